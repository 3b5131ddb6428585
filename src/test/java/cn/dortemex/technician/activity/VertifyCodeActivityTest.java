/*
 * Robolectric tests that drive the app through AppDriver against fixtures that StubBackend serves.
 * Each test starts from setUp, which serves the session and receiving fixtures, logs in, opens the
 * shop tab and taps the relative_vertify_code tile. A query with both phone and order number
 * should open TireOrderDetailInstallActivityNew flagged to check the install code, and store the
 * order in the welcome_history preference. An empty number gives a toast and an unfound order a
 * dialog. The change_to_scan choice should last, so the tile opens MipcaActivityCapture next time.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.scancode.MipcaActivityCapture;
import cn.dortemex.technician.util.PreferenceUtils;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Verify a customer's install code by phone and order number, and open the install step. */
@RunWith(RobolectricTestRunner.class)
public class VertifyCodeActivityTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve("session", "receiving");
        app = new AppDriver().logIn("13800000001", "secret1").openShop().tap("relative_vertify_code");
        // The result is dropped so that the toast asserts in each test compare only against toasts
        // raised after this point.
        app.newToasts();
    }

    @Test
    public void aPhoneAndOrderNumberOpenTheOrderToInstall() {
        app.type("et_phone", "13900004444").type("et_search", "00080001").tap("btn_query");

        assertTrue(app.current() instanceof TireOrderDetailInstallActivityNew);
        assertTrue(app.current().getIntent().getBooleanExtra("IsCheckInstallCode", false));
        assertTrue(app.texts().containsAll(Arrays.asList("TH00080001", "孙先生", "马牌 205/55R16", "确认安装")));
        // The stored entry starts with the full order number, the TH prefix plus the typed digits,
        // then '&' and whatever the activity appends after it.
        assertTrue(PreferenceUtils.getString(app.current(), "welcome_history", "", "TUHU_technician")
                .startsWith("TH00080001&"));
    }

    @Test
    public void anEmptyOrUnknownOrderNumberIsRefused() {
        app.tap("btn_query");
        assertEquals(Arrays.asList("订单号不能为空"), app.newToasts());

        // The order number that the first test finds is refused here, where et_phone stays empty,
        // so the lookup needs the phone as well as the number.
        app.type("et_search", "00080001").tap("btn_query");
        assertEquals("没有找到可安装的订单 | 确定", app.dialog());
        assertTrue(app.current() instanceof VertifyCodeActivity);
    }

    @Test
    public void choosingToScanMakesTheShopTileOpenTheScannerNextTime() throws InterruptedException {
        app.tap("change_to_scan");
        assertTrue(app.current() instanceof MipcaActivityCapture);

        Thread.sleep(700);
        app.settle().back();
        // The tile is tapped again with no new choice made, and it must open the scanner rather
        // than VertifyCodeActivity, so the scan choice outlives the back press.
        app.tap("relative_vertify_code");
        assertTrue(app.current() instanceof MipcaActivityCapture);
    }
}
