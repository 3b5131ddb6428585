/*
 * Robolectric tests of WelcomingListActivity, which shows one day's arrival records in two
 * fragment tabs, open and finished. StubBackend.serve gets a map naming today's date and the 28th
 * of this month, formatted yyyy-MM-dd. The first test lists both tabs, cancels an open record
 * through a confirm dialog and checks the posted status, then picks day 28 in the date popup. The
 * second scrolls to the end, pulls up and expects eleven rows. names reads each tab fragment's
 * arriveList.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.fragment.WelcomingListFragment;
import cn.dortemex.technician.model.ArriveShopListModel;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshListView;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The shop's arrival records of a day, and cancelling one. */
@RunWith(RobolectricTestRunner.class)
public class WelcomingListActivityTest {

    @Test
    public void theDaysOpenArrivalsAreListedOneIsCancelledAndAnotherDayChosen() {
        Calendar c = Calendar.getInstance();
        Map<String, String> days = new HashMap<>();
        days.put("today", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        // This is day 28 of the current month. If today is the 28th, both keys hold the same date.
        c.set(Calendar.DAY_OF_MONTH, 28);
        String day28 = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        days.put("day28", day28);
        StubBackend.serve(days, "session", "arrival");
        AppDriver app = new AppDriver().logIn("13800000001", "secret1").openShop().tap("relative_welcome")
                .tap("ll_welcoming_to_store_record");
        assertTrue(app.current() instanceof WelcomingListActivity);
        // Tab 0 holds the open records and tab 1 the finished one.
        assertEquals(Arrays.asList("王先生", "赵女士"), names(app, 0));
        assertEquals(Arrays.asList("钱先生"), names(app, 1));
        assertTrue(app.texts().containsAll(Arrays.asList("沪A12345", "接待人：", "李明", "未完结", "已完结")));

        app.tap("btn_cancel");
        assertTrue(app.dialog().startsWith("您确定取消吗？"));
        app.tapText("确定");
        assertTrue(app.newToasts().contains("操作成功"));
        JSONObject cancelled = StubBackend.records("arriveRecordList").getJSONObject(0);
        // The cancel posts the row's PKID with status 1Cancel to arriveRecordList. Only the other
        // open record stays in tab 0.
        assertEquals("31", cancelled.getString("PKID"));
        assertEquals("1Cancel", cancelled.getString("Status"));
        assertEquals(Arrays.asList("赵女士"), names(app, 0));

        app.tap("ll_popup_btn");
        // Child 1 of the day picker is its edit text. Setting 28 and sending IME_ACTION_DONE
        // commits the value as typing would, before btn_complete applies the date.
        EditText day = (EditText) ((ViewGroup) app.view("np_day")).getChildAt(1);
        day.setText("28");
        day.onEditorAction(EditorInfo.IME_ACTION_DONE);
        app.tap("btn_complete");
        // The title carries the chosen date, and tab 0 reloads with that day's single open record.
        assertEquals("到店记录(" + day28 + ")", ((TextView) app.view("title")).getText().toString());
        assertEquals(Arrays.asList("孙女士"), names(app, 0));
    }

    @Test
    public void aPullUpAddsTheNextPageOfArrivalsBelowTheFirst() {
        Map<String, String> days = new HashMap<>();
        days.put("today", new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()));
        StubBackend.serve(days, "session", "arrivals-many");
        AppDriver app = new AppDriver().logIn("13800000001", "secret1").openShop().tap("relative_welcome")
                .tap("ll_welcoming_to_store_record");
        // The first page holds ten records.
        assertEquals(10, names(app, 0).size());

        ListView rows = ((PullToRefreshListView) app.view("lv_order")).getRefreshableView();
        // getCount() scrolls of one list height each pass at least one row per step, so the list
        // ends at its last row before the pull.
        for (int i = 0; i < rows.getCount(); i++) {
            rows.scrollListBy(rows.getHeight()); // the rows are tall: scrolled to the end first
        }
        app.pull("lv_order", true);
        List<String> names = names(app, 0);
        assertEquals(11, names.size());
        // The new record is appended, not swapped in: index 0 still holds the first page's first
        // customer and index 10 the new one.
        assertEquals(Arrays.asList("客户1", "客户11"), Arrays.asList(names.get(0), names.get(10)));
    }

    /** The customers of the records that a tab's list holds (0 open, 1 finished). */
    private static List<String> names(AppDriver app, int tab) {
        // get(tab) expects the fragment manager to list the tab fragments in tab order, 0 then 1.
        WelcomingListFragment page = (WelcomingListFragment) ((WelcomingListActivity) app.current())
                .getSupportFragmentManager().getFragments().get(tab);
        List<String> out = new ArrayList<>();
        // arriveList is a private field of the fragment, read by reflection.
        for (ArriveShopListModel record : ReflectionHelpers.<List<ArriveShopListModel>>getField(page, "arriveList")) {
            out.add(record.getUserName());
        }
        return out;
    }
}
