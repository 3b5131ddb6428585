/*
 * Starts the login screen with the session and login scenarios and checks three outcomes. A known
 * phone reaches MainActivity and fills GlobalState and the stored PKID. An unknown phone stays on
 * the login with the server's message. An empty phone is refused locally.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.PreferenceUtils;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in from the login screen against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityNewTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve("session", "login");
        app = new AppDriver();
        app.start(LoginActivityNew.class);
    }

    @Test
    public void aKnownAccountLogsInAndOpensTheMainScreen() {
        app.type("et_username", "13800000001").type("et_password", "secret1").tap("btn_login");

        assertTrue(app.current() instanceof MainActivity);
        assertTrue(app.newToasts().contains("登录成功"));
        // The sign key and the phone number from the login are kept in GlobalState.
        assertEquals("sign-key-1001", GlobalState.sign);
        assertEquals("13800000001", GlobalState.phoneNo);
        // The user's PKID 1001 is saved in the TUHU_TECHNICIAN preferences.
        assertEquals("1001", PreferenceUtils.getString(app.current(), "PKID", "", "TUHU_TECHNICIAN"));
    }

    @Test
    public void anUnknownPhoneStaysOnLoginWithTheServersMessage() {
        // 13900000009 is not an account in the login scenario.
        app.type("et_username", "13900000009").type("et_password", "secret1").tap("btn_login");

        assertTrue(app.current() instanceof LoginActivityNew);
        assertEquals(Arrays.asList("用户名或密码错误"), app.newToasts());
        assertFalse(GlobalState.isLogin);
    }

    @Test
    public void anEmptyPhoneIsRefusedBeforeAnythingIsSent() {
        app.type("et_password", "secret1").tap("btn_login");

        assertEquals(Arrays.asList("请输入您的手机号"), app.newToasts());
        // served() is empty, so no request at all went out before the check refused the login.
        assertTrue(StubBackend.served().isEmpty());
        assertTrue(app.current() instanceof LoginActivityNew);
    }
}
