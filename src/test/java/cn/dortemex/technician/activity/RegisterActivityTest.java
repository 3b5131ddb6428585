/*
 * Tests technician sign-up, started from LoginActivityNew's register link without logging in. The
 * flow passes through four screens in order: RegisterActivity (phone and code),
 * FinishSKillDataActivity (job, join time, city), SetPwdActivity (password) and
 * RegisterResultActivity. The first test checks the addTechnician and changePassword records
 * StubBackend kept and the saved username. The other tests cover going back from the password step
 * and a phone the server refuses.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.util.PreferenceUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Register as a technician, from the login screen's link to the result screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve("session", "account");
        app = new AppDriver();
        // Starts the login screen directly, so no session exists when registration begins.
        app.start(LoginActivityNew.class);
        app.tap("txt_register");
    }

    @Test
    public void aNewPhoneRegistersWithItsSkillDataAndPassword() {
        // Requests a code for a new phone, then types the code and submits.
        app.type("et_username", "13800000002").tap("btn_getValidate");
        app.type("et_validate", "246810").tap("btn_submitregister");
        assertTrue(app.current() instanceof FinishSKillDataActivity);

        // Picks a job, then confirms the join-time picker without changing it, so EntryDate holds
        // whatever the picker defaults to.
        app.tap("rl_job").tap("btn_kuaixiu").tap("rl_jointime").tap("btn_complete");
        // Province then city, shown joined by a hyphen.
        app.tap("rl_livecity").tapText("江苏").tapText("苏州");
        assertEquals("江苏-苏州", ((TextView) app.view("txt_city")).getText().toString());
        app.tap("tv");
        assertTrue(app.current() instanceof SetPwdActivity);

        app.type("et_password", "newpass1").type("et_rpassword", "newpass1").tap("btn_submitregister");

        assertTrue(app.current() instanceof RegisterResultActivity);
        assertEquals("提交注册完毕，等待审核中...", ((TextView) app.view("txt_registerresult")).getText().toString().trim());
        JSONObject technician = StubBackend.records("addTechnician").getJSONObject(0);
        assertEquals("13800000002", technician.getString("PhoneNo"));
        assertEquals("tec_0002", technician.getString("Name"));
        assertEquals("快修", technician.getString("JobTitle"));
        assertEquals("江苏-苏州", technician.getString("Residence"));
        // Only the yyyy-MM shape is checked, because the default join time is not fixed.
        assertTrue(technician.getString("EntryDate").matches("\\d{4}-\\d{2}"));
        // The second changePassword record (index 1) carries the new phone.
        assertEquals("13800000002", StubBackend.records("changePassword").getJSONObject(1).getString("mobile"));
        // The registered phone is stored in preferences under "username".
        assertEquals("13800000002", PreferenceUtils.getString(app.current(), "username", "", "TUHU_TECHNICIAN"));
    }

    @Test
    public void backFromThePasswordStepReturnsToSignUp() {
        app.type("et_username", "13800000002").tap("btn_getValidate");
        app.type("et_validate", "246810").tap("btn_submitregister");
        app.tap("rl_job").tap("btn_kuaixiu").tap("rl_jointime").tap("btn_complete");
        app.tap("rl_livecity").tapText("江苏").tapText("苏州").tap("tv");
        assertTrue(app.current() instanceof SetPwdActivity);

        // Back from the password step lands on RegisterActivity, so the skill-data screen is not
        // left on the back stack beneath it.
        app.back();
        assertTrue(app.current() instanceof RegisterActivity);
    }

    @Test
    public void aPhoneTheServerRefusesStopsTheCountdownWithItsMessage() {
        // An already registered phone makes the server refuse the code request. Exactly one toast
        // with the server's message appears, the button reverts to its retry text so the countdown
        // has stopped, and the screen stays put.
        app.type("et_username", "13800000001").tap("btn_getValidate");

        assertEquals(Arrays.asList("该手机号已注册"), app.newToasts());
        assertEquals("重新获取", ((TextView) app.view("btn_getValidate")).getText().toString());
        assertTrue(app.current() instanceof RegisterActivity);
    }
}
