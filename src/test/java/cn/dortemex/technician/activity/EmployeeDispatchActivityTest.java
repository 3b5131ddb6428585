/*
 * Checks a ShopType 2 employee's dispatch board. setUp serves the dispatch scenario with today's
 * date and the 28th of the current month filled in, logs in, and opens the board from the shop
 * screen. board() turns the board's views into lists of car plates, so a whole layout is compared
 * in one assertion. One test picks another day through DateVActivity; the other flips the on-duty
 * switch and reads the staffLeaveStatus requests.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.view.WorkstationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A ShopType 2 employee's own dispatch board, its date and the on-duty switch. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeDispatchActivityTest {
    private AppDriver app;
    private String day28;

    @Before
    public void setUp() {
        // Both dates come from the same Calendar: today first, then the same month with the day
        // set to 28. If today is the 28th, both keys hold the same date.
        Calendar c = Calendar.getInstance();
        Map<String, String> days = new HashMap<>();
        days.put("today", new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()));
        c.set(Calendar.DAY_OF_MONTH, 28);
        day28 = new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
        days.put("day28", day28);
        // The days map fills the today and day28 dates into the scenarios, so the bookings fall on
        // the dates the test picks.
        StubBackend.serve(days, "session", "dispatch");
        app = new AppDriver().logIn("13800000001", "secret1").openShop().tap("relative_rejust");
    }

    /** The plates of the board's rows: row 0 holds the bookings not yet on a station. */
    private List<List<String>> board() {
        List<List<String>> rows = new ArrayList<>();
        rows.add(plates(app.view("ll_top_body")));
        ViewGroup body = app.view("ll_body");
        for (int i = 0; i < body.getChildCount(); i++) {
            rows.add(plates((ViewGroup) body.getChildAt(i)));
        }
        return rows;
    }

    private static List<String> plates(ViewGroup row) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            // Each child of a row is a WorkstationView, and its data's CarPlate is the plate it
            // shows.
            out.add(((WorkstationView) row.getChildAt(i)).getData().CarPlate);
        }
        return out;
    }

    @Test
    public void myBookingsOfTheDayStandOnTheirStationsAndAnotherDayCanBeChosen() {
        assertTrue(app.current() instanceof EmployeeDispatchActivity);
        assertEquals("我的调度室（2辆）", ((TextView) app.view("title")).getText().toString());
        assertTrue(app.texts().containsAll(Arrays.asList("待调度预约", "1号工位", "2号工位")));
        // 沪B54321 waits in row 0, 沪A12345 stands on station 1, and station 2 is empty.
        assertEquals(Arrays.asList(Arrays.asList("沪B54321"), Arrays.asList("沪A12345"), Arrays.asList()), board());

        app.tap("ll_title");
        assertTrue(app.current() instanceof DateVActivity);
        // Tapping 28 picks that day, and txt_datev_num shows its count of one booking before
        // ll_popup_btn confirms.
        app.tapText("28");
        assertEquals("1单", ((TextView) app.view("txt_datev_num")).getText().toString());
        app.tap("ll_popup_btn");

        assertTrue(app.current() instanceof EmployeeDispatchActivity);
        assertEquals("我的调度室（1辆）", ((TextView) app.view("title")).getText().toString());
        // On the 28th the one booking, 沪C88888, is on station 2 and none waits.
        assertEquals(Arrays.asList(Arrays.asList(), Arrays.asList(), Arrays.asList("沪C88888")), board());
    }

    @Test
    public void theSwitchPutsMeOnLeaveAndBackOnDutyOnceTheServerTakesIt() {
        assertEquals("开工中", ((TextView) app.view("tv_state")).getText().toString());

        // The first tap puts the employee on leave: IsActived 2 is sent for PKID 501.
        app.tap("mCheckSwithcButton");
        assertEquals("挂起", ((TextView) app.view("tv_state")).getText().toString());
        assertEquals("2", StubBackend.records("staffLeaveStatus").getJSONObject(0).getString("IsActived"));
        assertEquals("501", StubBackend.records("staffLeaveStatus").getJSONObject(0).getString("PKID"));

        // Both checks read entry 0 of the records, which after the second tap must hold IsActived
        // 0, the on-duty value.
        app.tap("mCheckSwithcButton");
        assertEquals("开工中", ((TextView) app.view("tv_state")).getText().toString());
        assertEquals("0", StubBackend.records("staffLeaveStatus").getJSONObject(0).getString("IsActived"));
    }
}
