/*
 * Checks the drawer's sign-in button and experience text, and the level dialog at login, against
 * StubBackend scenarios. The signin scenario answers the sign-in request, and leaving it out makes
 * that request fail. Each test logs in itself because the scenarios and stored preferences differ
 * from test to test.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The daily sign-in for experience points, and the level, in the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class DailySignInTest {
    private AppDriver app;

    /**
     * Reads the current text of the TextView with this id name.
     */
    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void signingInMarksTodayAndAddsAPoint() {
        StubBackend.serve("session", "login", "account", "signin");
        app = new AppDriver().logIn("13800000001", "secret1");
        app.tap("rl_left");
        assertEquals("经验值：12", text("tv_empirical"));
        assertTrue(app.view("txt_qiandao").isEnabled());
        // Drains earlier toasts so the later check sees only the sign-in toast.
        app.newToasts();

        app.tap("txt_qiandao");

        assertEquals("已签到", text("txt_qiandao"));
        assertFalse(app.view("txt_qiandao").isEnabled());
        // The experience text goes from 12 to 13 after one sign-in.
        assertEquals("经验值：13", text("tv_empirical"));
        assertEquals(Arrays.asList("签到成功"), app.newToasts());
        assertEquals("1001", StubBackend.records("todaySignInByUserId").getJSONObject(0).getString("UserID"));
    }

    @Test
    public void aSignInTheNetworkLostCanBeTriedAgain() {
        // Without the signin scenario the sign-in request fails, and the button must stay usable
        // for another try.
        StubBackend.serve("session", "login", "account");
        app = new AppDriver().logIn("13800000001", "secret1");
        app.tap("rl_left").tap("txt_qiandao");

        assertTrue(app.newToasts().contains("请检查的您的网络并重新签到！"));
        assertEquals("签到", text("txt_qiandao"));
        assertTrue(app.view("txt_qiandao").isEnabled());
    }

    @Test
    public void aReturningTechnicianSeesTheLevelUpAndTodaysSignIn() {
        StubBackend.serve("session", "login", "account", "signed");
        // Stores level 2 for this phone number before login, so the level 3 now reported shows as
        // a promotion dialog.
        RuntimeEnvironment.getApplication().getSharedPreferences("TUHU_TECHNICIAN", Context.MODE_PRIVATE).edit()
                .putString("level_user", "13800000001").putString("level", "2").commit();
        app = new AppDriver().logIn("13800000001", "secret1");

        assertEquals("晋升至Lv3", app.dialog());
        assertEquals("3级专家", text("tv_my_level_name"));
        // back() leaves the dialog before the drawer is opened. The signed scenario has today
        // already marked as signed.
        app.back().tap("rl_left");
        assertEquals("已签到", text("txt_qiandao"));
        assertFalse(app.view("txt_qiandao").isEnabled());
    }
}
