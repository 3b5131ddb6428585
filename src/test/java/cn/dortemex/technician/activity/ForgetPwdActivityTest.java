/*
 * Resets a password from the login screen's forgot link. setUp requests an SMS code for the phone,
 * and each test then submits a code. The right code leads to SetPwdActivity, whose submit sends
 * changePassword and returns to the login. A wrong code keeps the screen open with the server's
 * message.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.util.PreferenceUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reset a forgotten password with the SMS code, from the login screen's link. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve("session", "account");
        app = new AppDriver();
        app.start(LoginActivityNew.class);
        app.tap("txt_forgetpwd");
        // Asking for the code comes first, so both tests start from the code field.
        app.type("et_username", "13800000001").tap("btn_getValidate");
    }

    @Test
    public void theRightCodeSetsANewPasswordAndReturnsToTheLogin() {
        // 135790 is the code the account scenario takes as right.
        app.type("et_validate", "135790").tap("btn_submitregister");
        assertTrue(app.current() instanceof SetPwdActivity);

        // The new password is typed twice, once in each field.
        app.type("et_password", "newpass2").type("et_rpassword", "newpass2").tap("btn_submitregister");

        assertTrue(app.current() instanceof LoginActivityNew);
        assertEquals(Arrays.asList("设置密码成功"), app.newToasts());
        JSONObject account = StubBackend.records("changePassword").getJSONObject(0);
        assertEquals("13800000001", account.getString("mobile"));
        // The password sent is checked only to differ from old.
        assertNotEquals("old", account.getString("password"));
        // The phone number is kept as the saved username.
        assertEquals("13800000001", PreferenceUtils.getString(app.current(), "username", "", "TUHU_TECHNICIAN"));
    }

    @Test
    public void aWrongCodeStaysWithTheServersMessage() {
        // The server rejects 000000, and its text 验证码错误 becomes the only toast.
        app.type("et_validate", "000000").tap("btn_submitregister");

        assertEquals(Arrays.asList("验证码错误"), app.newToasts());
        assertTrue(app.current() instanceof ForgetPwdActivity);
    }
}
