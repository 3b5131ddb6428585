/*
 * Two Robolectric tests that open a waiting-to-install order from the shop's order list and switch
 * to its owner tab in TireOrderDetailInstallActivityNew. The first taps tv_call, confirms the dial
 * dialog and checks the intent that lastOutside returns. The second checks what the tab shows for
 * an order without a plate.
 */
package cn.dortemex.technician.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.activity.TireOrderDetailInstallActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Calling the customer of an order to install. Without the VoIP service (nothing here sets
 * isYuntongxunCanUse) the order's customer tab offers the phone-call dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class TireOrderDetailUserInfoFragmentTest {

    @Test
    public void theCustomerOfAnOrderToInstallIsDialled() {
        StubBackend.serve("session", "calls");
        AppDriver app = new AppDriver();
        app.logIn("13800000001", "secret1").openShop().tap("relative_myorder").tap("tire_wait_instal_order");
        app.tapText("TH00090021").tapText("车主信息");
        assertTrue(app.current() instanceof TireOrderDetailInstallActivityNew);

        app.tap("tv_call");
        // dialog() joins the dialog's texts with ' | ': the title, the number, then both buttons.
        assertEquals("确定拨号吗？ | 13911112222 | 取消 | 确定", app.dialog());
        app.tapText("确定");

        Intent call = app.lastOutside();
        // Confirming sends ACTION_CALL with a tel: URI built from the customer's number, which
        // places the call without opening the dialer first.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13911112222", call.getDataString());
    }

    @Test
    public void anOrderWithNoCarPlateShowsADash() {
        StubBackend.serve("session", "calls");
        AppDriver app = new AppDriver();
        app.logIn("13800000001", "secret1").openShop().tap("relative_myorder").tap("tire_wait_instal_order");
        app.tapText("TH00090022").tapText("车主信息");

        // An empty plate shows '--', while the car type joins brand and model with a space.
        assertEquals("--", app.<TextView>view("tv_customer_carNo").getText().toString());
        assertEquals("丰田 卡罗拉", app.<TextView>view("tv_customer_carType").getText().toString());
    }
}
