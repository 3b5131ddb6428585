/*
 * Opens 我的收藏 from the drawer and checks the list, and what happens on leaving an opened favourite.
 * With the study scenario the list holds one article that opens StudyDetailActivity. With
 * favourites added the list pages, and returning from a detail screen reloads only the first page.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** My favourite articles (drawer → 我的收藏) and one of them opened. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

    @Test
    public void aFavouriteIsListedAndOpens() {
        StubBackend.serve("session", "study");
        AppDriver app = new AppDriver().logIn("13800000001", "secret1");
        app.tap("rl_left").tap("linear_mycollect");

        assertTrue(app.current() instanceof MyCollectActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("我的收藏", "机油更换周期", "多久换一次机油")));
        // The empty-list hint stays hidden while the list has rows.
        assertEquals(View.GONE, app.view("linear_noanswer").getVisibility());

        app.tapText("机油更换周期");
        assertTrue(app.current() instanceof StudyDetailActivity);
        assertEquals("机油更换周期", ((TextView) app.view("txt_studydetail_title")).getText().toString());
    }

    @Test
    public void returningFromAFavouriteAfterAPullUpReloadsTheFirstPageOnly() {
        StubBackend.serve("session", "study", "favourites");
        AppDriver app = new AppDriver().logIn("13800000001", "secret1");
        // pull with true pulls the list up, which loads the next page.
        app.tap("rl_left").tap("linear_mycollect").pull("listView", true);
        // The widget wraps a ListView, reached through its getRefreshableView by reflection so its
        // rows can be counted.
        ListView list = ReflectionHelpers.callInstanceMethod(app.view("listView"), "getRefreshableView");
        // getCount includes the header and footer views, so they are taken off to count only
        // article rows.
        int around = list.getHeaderViewsCount() + list.getFooterViewsCount();
        // After the pull-up the list holds 11 articles: a first page of 10 and one more.
        assertEquals(11, list.getCount() - around);

        app.tapText("收藏10").back();
        assertTrue(app.current() instanceof MyCollectActivity);
        // Back from the detail screen the list holds 10: the first page, reloaded without the
        // pulled row.
        assertEquals(10, list.getCount() - around);
    }
}
