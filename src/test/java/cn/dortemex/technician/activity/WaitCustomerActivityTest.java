/*
 * Two Robolectric tests of WaitCustomerActivity, reached from the shop tab's relative_rejust tile.
 * The first serves the waiting fixture and checks that only this shop's customers are listed. It
 * then finishes one customer through edit mode (tv, cut, ll_delete) and opens another row's order
 * with a real touch down and up. The second switches to another account whose shop has nobody
 * waiting and expects tv_noData.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The waiting room of a ShopType 1 shop, opened from the shop tab. */
@RunWith(RobolectricTestRunner.class)
public class WaitCustomerActivityTest {

    @Test
    public void theShopsWaitingCustomersAreListedFinishedAndOpenedForInstalling() {
        StubBackend.serve("session", "waiting");
        AppDriver app = new AppDriver().logIn("13800000001", "secret1").openShop().tap("relative_rejust");

        List<String> texts = app.texts();
        assertTrue(texts.containsAll(Arrays.asList("王先生", "沪A12345", "赵女士", "沪B54321")));
        // A customer of another shop in the fixture must be filtered out of the list.
        assertFalse(texts.contains("别店客户"));

        app.tap("tv").tap("cut").tap("ll_delete");
        assertTrue(app.newToasts().contains("操作成功"));
        assertEquals(2, StubBackend.records("waiting").size());
        assertFalse(app.texts().contains("王先生"));

        // A finger's tap on the row, outside edit mode, opens its order.
        View row = app.tap("tv").view("swipe");
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The tap point is the row's centre in window coordinates: the top-left location plus half
        // the width and height. For example, a row at (0, 300) that is 720 wide and 120 high gives
        // (360, 360).
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        // The 500 ms wait runs before current() is checked, so the opened activity is the one the
        // assert reads.
        app.touch(MotionEvent.ACTION_DOWN, x, y).touch(MotionEvent.ACTION_UP, x, y).waitMs(500);
        assertTrue(app.current() instanceof TireOrderDetailInstallActivityNew);
        assertEquals("1234568", app.current().getIntent().getStringExtra("orderNo"));
        // The int default of 0 would show if the activity had opened without the from extra.
        assertEquals(5105, app.current().getIntent().getIntExtra("from", 0));
    }

    @Test
    public void anEmptyWaitingRoomSaysSo() {
        StubBackend.serve("session", "shop-other");
        AppDriver app = new AppDriver().logIn("13800000001", "secret1").openShop();
        // In this fixture the first tap of the tile asks for an account instead of opening the
        // waiting room. Logging in there with a second account lets the second tap open it.
        app.tap("relative_rejust").type("edit_username", "13800000002").type("edit_password", "pw").tapText("确定");
        app.tap("relative_rejust");

        assertTrue(app.current() instanceof WaitCustomerActivity);
        // tv_noData shows only when the list came back empty.
        assertEquals(View.VISIBLE, app.view("tv_noData").getVisibility());
    }
}
