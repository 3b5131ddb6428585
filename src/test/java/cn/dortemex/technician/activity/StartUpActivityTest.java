/*
 * Robolectric tests of the launch screen. Each test writes a remembered login into the
 * "TUHU_TECHNICIAN" preferences, starts StartUpActivity through AppDriver, and waits before
 * checking which screen is current. With a saved password, the app lands on MainActivity, and
 * GlobalState holds the sign, the user id taken from the stored technician's PKID, and the login
 * flag. With an empty password, it shows LoginActivityNew and the flag stays false.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.util.GlobalState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher restores a saved login after its countdown. */
@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {
    private AppDriver app;

    @Before
    public void setUp() {
        // The "session" responses are registered before the driver exists, so requests the
        // launcher sends already find their answers.
        StubBackend.serve("session");
        app = new AppDriver();
    }

    /** What a remembered login leaves in the preferences. */
    private static void saveLogin(String password) {
        // commit() writes synchronously, so the values are stored before the activity starts. The
        // Technician JSON supplies PKID 1001, which the first test expects as userId, and the
        // Nickname shown in txt_name.
        RuntimeEnvironment.getApplication().getSharedPreferences("TUHU_TECHNICIAN", Context.MODE_PRIVATE).edit()
                .putString("username", "13800000001").putString("password", password).putString("sign", "sign-key-1001")
                .putString("Technician", "{\"PKID\":1001,\"UserGuid\":\"u-1001\",\"PhoneNo\":\"13800000001\","
                        + "\"Name\":\"李明\",\"Nickname\":\"小李\",\"IDNumber\":\"310101199001011234\"}")
                .commit();
    }

    @Test
    public void aSavedAccountOpensTheMainScreenWithItsSession() {
        saveLogin("secret1");
        app.start(StartUpActivity.class);
        // The 4000 ms wait lets the launcher's countdown run out before the current screen is
        // checked.
        app.waitMs(4000);

        assertTrue(app.current() instanceof MainActivity);
        assertEquals("sign-key-1001", GlobalState.sign);
        assertEquals("1001", GlobalState.userId);
        assertTrue(GlobalState.isLogin);
        assertEquals("小李", ((TextView) app.view("txt_name")).getText().toString());
        // The restored session also sends an isShopEmployee request, which StubBackend.served()
        // lists.
        assertTrue(StubBackend.served().contains("isShopEmployee"));
    }

    @Test
    public void aSavedNameWithoutPasswordAsksForTheLogin() {
        // A username with an empty password is not enough to restore the login.
        saveLogin("");
        app.start(StartUpActivity.class);
        app.waitMs(4000);

        assertTrue(app.current() instanceof LoginActivityNew);
        assertEquals(false, GlobalState.isLogin);
    }
}
