/*
 * Logs in through the login screen with the password remembered, then uses the drawer's exit
 * button. It checks that the password is cleared, the login flag is off, and the login screen is
 * the only one left.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log out from the drawer back to the login (the settings screen's quit: SettingActivityTest). */
@RunWith(RobolectricTestRunner.class)
public class LogOutTest {
    @Test
    public void theDrawersExitForgetsThePasswordAndOpensTheLogin() {
        StubBackend.serve("session", "login", "account");
        AppDriver app = new AppDriver();
        app.start(LoginActivityNew.class);
        app.type("et_username", "13800000001").type("et_password", "secret1").tap("cb_rember_pass").tap("btn_login");
        // The ticked box stored the password, which gives the clearing below something to undo.
        assertEquals("secret1", PreferenceUtils.getString(app.current(), "password", "", "TUHU_TECHNICIAN"));

        app.tap("rl_left").tap("btn_exit");

        assertTrue(app.current() instanceof LoginActivityNew);
        assertEquals("", PreferenceUtils.getString(app.current(), "password", "", "TUHU_TECHNICIAN"));
        assertFalse(GlobalState.isLogin);
        // Back from the login leaves no screen, so the main screen was closed.
        app.back();
        assertEquals(null, app.current());
    }
}
