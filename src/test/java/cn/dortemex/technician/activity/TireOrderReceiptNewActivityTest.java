/*
 * Exercises the receiving screen, which takes a typed waybill, a scanned code or an order number.
 * Every test starts on that screen after login. It checks the detail screen that opens, the
 * wording of the confirmation dialog, and what the stub recorded as a signed waybill or a received
 * order. Today's history is then checked on the receiving screens.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Receive a tyre delivery by a typed or scanned waybill, or by the order number, with today's history. */
@RunWith(RobolectricTestRunner.class)
public class TireOrderReceiptNewActivityTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve("session", "receiving");
        app = new AppDriver().logIn("13800000001", "secret1").openShop().tap("relative_take_goods");
        // Drains toasts raised during login, so that later newToasts checks see only those caused
        // by the test.
        app.newToasts();
    }

    @Test
    public void aTypedWaybillIsReceivedAndStaysInTodaysHistory() {
        app.tap("btn_input_fast").type("et_search", "SF1000001").tap("btn_query");
        assertTrue(app.current() instanceof TireOrderDetailActivityNew);
        assertTrue(app.texts().containsAll(Arrays.asList("TH00090001", "王先生", "米其林 205/55R16")));

        app.tap("btn_confirm");
        // The dialog's texts come back joined with " | ", and the typed waybill number appears in
        // the message line.
        assertEquals("确认收货\n运单号：SF1000001 | 取消 | 确定", app.dialog());
        app.tapText("确定");

        assertTrue(app.current() instanceof TireOrderReceiptNewActivity);
        assertEquals(Arrays.asList("收货成功"), app.newToasts());
        // The stub records the signed waybill with the typed number under deliveryCode.
        assertEquals("SF1000001", StubBackend.records("signedWaybills").getJSONObject(0).getString("deliveryCode"));
        List<String> texts = app.texts();
        assertTrue(texts.containsAll(Arrays.asList("今日已签收1笔", "TH00090001", "1/1", "SF1000001")));

        // Leaving and reopening the screen checks that today's count and entry are loaded again,
        // not only kept by the screen that was closed.
        app.back().tap("relative_take_goods").tap("btn_input_fast");
        assertTrue(app.texts().containsAll(Arrays.asList("今日已签收1笔", "TH00090001", "SF1000001")));
    }

    @Test
    public void aScannedBarcodeIsLookedUpButAQrCodeIsNot() {
        TireOrderReceiptNewActivity scanner = (TireOrderReceiptNewActivity) app.current();
        // handleDecode is called directly with a zxing Result instead of a camera frame, and a QR
        // code carrying a URL must not trigger the order lookup.
        scanner.handleDecode(new Result("https://example.com/TH00090001", null, null, BarcodeFormat.QR_CODE), null);
        // settle runs the queued work, so the served list is complete before it is checked.
        app.settle();
        assertFalse(StubBackend.served().contains("shopOrderScan"));

        scanner.handleDecode(new Result("SF1000001", null, null, BarcodeFormat.CODE_128), null);
        app.settle();
        assertTrue(app.current() instanceof TireOrderDetailActivityNew);
        // The decoded text reaches the detail screen as the "string" intent extra.
        assertEquals("SF1000001", app.current().getIntent().getStringExtra("string"));
        assertTrue(app.texts().contains("TH00090001"));
    }

    @Test
    public void anOrderNumberWithItsWaybillsSignedIsReceivedByTheOrder() {
        // tv_change_to_order switches the input from waybill numbers to order numbers.
        app.tap("btn_input_fast").tap("tv_change_to_order").type("et_search", "00090003").tap("btn_query");
        assertTrue(app.current() instanceof TireOrderDetailActivityNew);

        app.tap("btn_confirm");
        // When receiving by order, the dialog has no waybill line.
        assertEquals("确认收货 | 取消 | 确定", app.dialog());
        app.tapText("确定");

        JSONObject received = StubBackend.records("receivedOrders").getJSONObject(0);
        // The typed number 00090003 is sent as orderId 90003, with its leading zeros dropped.
        assertEquals("90003", received.getString("orderId"));
        assertEquals("CheckReceipt", received.getString("CheckType"));
        // After confirming by order, the order-number screen stays open, and going back shows the
        // receipt in today's history.
        assertTrue(app.current() instanceof TireOrderReceiptByOrderNoActivity);
        app.back();
        assertTrue(app.texts().containsAll(Arrays.asList("今日已签收1笔", "TH00090003")));
    }

    @Test
    public void anEmptyUnknownOrReceivedOrderNumberIsRefused() {
        // A query on an empty field is refused with a toast.
        app.tap("btn_input_fast").tap("tv_change_to_order").tap("btn_query");
        assertEquals(Arrays.asList("订单号不能为空"), app.newToasts());

        app.type("et_search", "00099999").tap("btn_query");
        assertEquals("没有找到该订单 | 确定", app.dialog());
        // After an unknown number, the field's hint changes to ask for another number.
        assertEquals("请重新输入订单号", ((TextView) app.view("et_search")).getHint().toString());
        app.back();

        app.type("et_search", "00080001").tap("btn_query");
        assertEquals("该订单已经收货 | 确定", app.dialog());
        // The already-received case leaves the user on the order-number screen.
        assertTrue(app.current() instanceof TireOrderReceiptByOrderNoActivity);
    }
}
