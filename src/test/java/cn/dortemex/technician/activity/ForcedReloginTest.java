/*
 * setUp logs in through the login screen with the remember-password box ticked and opens the
 * drawer, with the relogin scenario in effect. Each test triggers one kicked reply and answers its
 * dialog. 重新登录 leaves the login as the only screen, while 退出 closes the app and clears both the
 * login flag and the saved password.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A reply with Code 10005 (the account is used elsewhere) offers a new login or the exit. */
@RunWith(RobolectricTestRunner.class)
public class ForcedReloginTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve("session", "login", "account", "relogin");
        app = new AppDriver();
        app.start(LoginActivityNew.class);
        // cb_rember_pass makes the password stored, which the exit test then expects to be
        // cleared.
        app.type("et_username", "13800000001").type("et_password", "secret1").tap("cb_rember_pass").tap("btn_login");
        app.tap("rl_left");
    }

    @Test
    public void aScreensKickedReplyLeadsToANewLogin() {
        // Opening the system messages sends a request whose reply brings up the dialog.
        app.tap("relative_systeminfo");
        assertTrue(app.current() instanceof SystemMsgActivity);
        assertTrue(app.dialog().startsWith("您的账号异地登录"));

        app.tapText("重新登录");

        assertTrue(app.current() instanceof LoginActivityNew);
        // Backing out of the login leaves no screen, so the earlier screens were closed.
        app.back();
        assertEquals(null, app.current());
    }

    @Test
    public void theMainScreensKickedReplyCanExitAndForgetThePassword() {
        app.tap("txt_qiandao");
        assertTrue(app.dialog().startsWith("您的账号异地登录"));

        app.tapText("退出");

        assertEquals(null, app.current());
        assertFalse(GlobalState.isLogin);
        Application context = RuntimeEnvironment.getApplication();
        // The password stored at login has been cleared.
        assertEquals("", PreferenceUtils.getString(context, "password", "", "TUHU_TECHNICIAN"));
    }
}
