/*
 * Opens settings from the drawer after login, compares every visible text in order, then quits.
 * The test keeps a reference to MainActivity so it can check that quitting destroyed it.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings page shows the installed version and the customer-service number, and quits. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void settingsShowVersionAndServiceNumberAndQuitLeavesForTheSplash() {
        StubBackend.serve("session");
        AppDriver app = new AppDriver();
        // MainActivity is captured before leaving it, since it is no longer current once settings
        // open.
        MainActivity main = (MainActivity) app.logIn("13800000001", "secret1").current();
        app.tap("rl_left").tap("linear_setting");
        assertTrue(app.current() instanceof SettingActivity);
        // Compared as an exact ordered list, so any added, removed or reordered text fails.
        assertEquals(Arrays.asList("高级选项", "当前版本：1.0", "版本信息", "客服电话：4001112222", "退出"), app.texts());

        app.tap("tv_quit");
        assertTrue(app.current() instanceof SplashActivity);
        // Quitting opens SplashActivity and destroys the main screen instead of leaving it on the
        // stack.
        assertTrue(main.isDestroyed());
    }
}
