package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.util.PreferenceUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * VersionService asks for the current version when the home screen opens; its "Update"
 * broadcast reaches MainActivity.checkAppUpdate, which offers the update.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private AppDriver app;
    private MainActivity main;

    /**
     * Keeps the driver and the home activity in fields so the checks can read the same
     * MainActivity instance that showed the dialog, even after a later start.
     */
    private void logInWith(String versionData) {
        StubBackend.serve("session", versionData);
        app = new AppDriver();
        main = (MainActivity) app.logIn("13800000001", "secret1").current();
    }

    @Test
    public void anOptionalUpdateCanBeIgnoredAndIsNotOfferedAgain() {
        logInWith("update");
        assertEquals("更新提示 | 示例车服技师版（v1.1RC） | 新增到店接待 | 忽略此版本 | 关闭 | 立即更新", app.dialog());

        app.tap("cb_ignore").tap("tv_cancel");
        assertNull(app.dialog());
        assertFalse(main.isFinishing());
        // The ignored version is stored under ignoreVersion in the TUHU_TECHNICIAN preferences,
        // and the restart below must find it there to stay silent.
        assertEquals("1.1", PreferenceUtils.getString(main, "ignoreVersion", "", "TUHU_TECHNICIAN"));

        app.start(MainActivity.class);
        // served lists endpoints in request order, so lastIndexOf greater than indexOf means
        // appVersion was asked for at least twice: the restart checked again and still opened no
        // dialog.
        assertTrue(StubBackend.served().lastIndexOf("appVersion") > StubBackend.served().indexOf("appVersion"));
        assertNull(app.dialog());
    }

    @Test
    public void aForcedUpdateClosesTheAppUntilUpdatedAndIsOfferedAgainAtTheNextStart() {
        logInWith("update-forced");
        assertEquals("重要版本升级 | 示例车服技师版（v1.1RC） | 新增到店接待 | 关闭 | 立即更新", app.dialog());

        // Called once before the tap so that the list compared below holds only what closing the
        // forced dialog raised.
        app.newToasts();
        app.tap("tv_cancel");
        assertEquals(Arrays.asList("此版为强制更新版本，需更新后才能使用!"), app.newToasts());
        assertTrue(main.isDestroyed());

        // A fresh start must offer the forced update again, and backing out of that dialog ends
        // this instance too.
        main = app.start(MainActivity.class);
        assertEquals("重要版本升级 | 示例车服技师版（v1.1RC） | 新增到店接待 | 关闭 | 立即更新", app.dialog());
        app.back();
        assertTrue(main.isDestroyed());
    }

    @Test
    public void aForcedUpdateFromAnAddressOutsideTheWhitelistIsRefusedAndClosesTheApp() {
        logInWith("update-moved");

        // With a refused address no dialog opens at all, and a null current activity means nothing
        // is left open; contains is used because other toasts may come with the refusal.
        assertNull(app.dialog());
        assertTrue(app.newToasts().contains("下载地址被恶意更改，给您造成麻烦!"));
        assertNull(app.current());
    }
}
