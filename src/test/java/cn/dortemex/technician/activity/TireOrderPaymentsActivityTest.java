/*
 * Tests the cashier slip opened from an order in the shop's installing list, across payment
 * routes, with the "payment" responses. Cash and receivable orders confirm at once through
 * shopOrderInstallNew, and an order with an install code checks the code first. The Alipay, WeChat
 * and Yi Pay routes end on their result screens, and when the customer has not paid, no install is
 * confirmed. paidAlipayAnswer() signs a trade with the RSA key held in this class, whose public
 * half the orderInfo response gives the app. Because payment and upload threads post back to the
 * main looper, until() and toastShown() settle repeatedly rather than once. Big-customer orders go
 * through TireOrderPhotoConfirmActivity and send accedOrderInstall or accedOrderUpdate.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.pay.alipay.AlipayTradeResultActivity;
import cn.dortemex.technician.pay.wxpay.WXPayGetBarCodeActivity;
import cn.dortemex.technician.pay.wxpay.WXPayScanResultActivity;
import cn.dortemex.technician.pay.yipay.YiPayResultActivity;
import cn.dortemex.technician.scancode.MipcaActivityCapture;
import cn.dortemex.technician.scancode.YiPayScanActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Take payment for a tyre order at the cashier slip, from the shop's installing list (the
 * screen is tall enough to show all its rows).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class TireOrderPaymentsActivityTest {
    /** The private half of the key whose public half payment.json's orderInfo hands the app. */
    private static final String ALIPAY_PRIVATE_KEY = ""
            + "MIICvCEFBNKULtcdrqsP6d1DLNBMHTJFTgUypiQdKhLURpXVWWO6zvzLrtfzuGVrae3Iy6PQHaTpOXs/+v8UtXzV"
            + "TfmmwJ8/6GhC2LQhVtx+hQp066dfyo0rqyiU9Igf4iNuojaXFfeDepPHmMhP6jOloRwnA+rudiS00/Wplg641GDh"
            + "fD55zVSJ211kBG297qcdu/1xl8WlA3sZ+N25D7JAu2FTBuKCUYNHaQXDdUxoyoqa+A1Xb3KhrT+p2zmR/oT7aDd0"
            + "xcuFj5ReFNWXZptVRQtqok+ISs4YIL2llz9gix/umv+6QUbnXxh1m/N0Xu8VEidXvi8lc3rSRO2M0RyPOZB0cGYf"
            + "9+6SZF9V++n18MuZ9/4HDf3wGoABxTW/dGdlpwIsAV2qiSU5XLITLScGvgHv/QzehPVAlNPDF0Bg4gA6XqNF2MLp"
            + "rUV3ogLBack2caCuThsd981lEHxeuL1piMscbFPdFA3vVucxOXkGPSTSmv7iRunMWriv4TuyQxgJNjzKq7Nb2wwU"
            + "ocQJQ+suKjQBEucz05iMk7+8st8Y93dpsEDHqD0YEDW5b7l6UwiXQyIGhjbnNbvb4BsGG5agsyxxBX8tk/d1vhFb"
            + "zDzi5rTjI/iIhavc2Mh1RGqXXOu5GxNfvLradLLjCRcrbU781Ple+WOHHBqKSXGIVlWWvq3zBzwPLsZoOdM0GRVX"
            + "sw69N+a3VtmH1QjnPS9Ay95ZsUdTIm6SIiRkQoCl20z7dgx7fOzlLctGLMVAkGFBihJGseWekB/08S1PdOwDzhz2"
            + "b5q3VW50LusesO2KEbXkMy4oDdKh6lIhcu47ZF18iFeLX2uI0uDn70VL";

    private AppDriver app;

    @Before
    public void setUp() {
        // Tests needing more response sets call serve again themselves before acting.
        StubBackend.serve("session", "payment");
        app = new AppDriver();
    }

    private void openOrder(String orderNo) {
        // Logs in, opens the shop, the order menu and the installing list, then taps the row whose
        // text is the order number.
        app.logIn("13800000001", "secret1").openShop().tap("relative_myorder").tap("tire_installing_order").tapText(orderNo);
    }

    /** Settles until the condition holds: payment and upload threads post to the main looper. */
    static void until(AppDriver app, BooleanSupplier done) {
        // At most 200 settle rounds, stopping as soon as done holds. If it never holds, the method
        // returns quietly and the caller's assertion reports the failure.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            app.settle();
        }
    }

    /** Whether the toast shows once the payment thread's answer is handled. */
    static boolean toastShown(AppDriver app, String text) {
        // newToasts() returns only toasts not seen before, so each round's toasts are gathered in
        // seen. The same list answers both the loop's condition and the result.
        List<String> seen = new ArrayList<>();
        until(app, () -> {
            seen.addAll(app.newToasts());
            return seen.contains(text);
        });
        return seen.contains(text);
    }

    private static JSONObject lastInstall() {
        JSONArray all = StubBackend.records("shopOrderInstallNew");
        // With no records, the index is -1 and the lookup fails, so this is called only where an
        // install is expected.
        return all.getJSONObject(all.size() - 1);
    }

    @Test
    public void cashFromTheInstallingListConfirmsTheInstall() {
        openOrder("TH00090011");
        assertTrue(app.texts().contains("¥680.00"));

        // ll_from_1 leads to payer "user" here, while ll_from_2 in the Alipay test leads to
        // "shop".
        app.tap("btn_pay").tap("ll_from_1").tap("rb_cash").tap("ll_pay");

        JSONObject install = lastInstall();
        assertEquals("TH00090011", install.getString("orderNo"));
        // payMothed is the request parameter's own spelling.
        assertEquals("现金", install.getString("payMothed"));
        assertEquals("user", install.getString("payer"));
        assertTrue(app.newToasts().contains("确认安装成功"));
        assertTrue(app.current() instanceof TireOrderActivity);
    }

    @Test
    public void aReceivableOrderIsConfirmedWithTheOrdersOwnPayMethod() {
        openOrder("TH00090012");

        app.tap("btn_pay");
        // A receivable order shows its own method, and confirming sends it without any choice
        // being made.
        assertTrue(app.dialog().contains("月结挂账"));
        app.tap("ll_pay");

        assertEquals("月结挂账", lastInstall().getString("payMothed"));
        assertEquals("TH00090012", lastInstall().getString("orderNo"));
    }

    @Test
    public void theInstallCodeIsCheckedBeforeTheInstall() {
        openOrder("TH00090013");

        // Typing six digits into gv submits the code. A wrong code gives a toast and no install.
        // The right code is sent as InstallCode, with 在线支付 as the method.
        app.tap("btn_pay").type("gv", "135790");
        assertTrue(app.newToasts().contains("安装确认码不正确，请重新输入！"));
        assertTrue(StubBackend.records("shopOrderInstallNew").isEmpty());

        app.tap("btn_pay").type("gv", "246810");
        JSONObject install = lastInstall();
        assertEquals("246810", install.getString("InstallCode"));
        assertEquals("在线支付", install.getString("payMothed"));
    }

    @Test
    public void theShopPaysByAlipayAndTheStandInAnswersUnpaid() {
        openOrder("TH00090011");

        app.tap("btn_pay").tap("ll_from_2").tap("rb_alipay_bc").tap("ll_pay");

        // No test result has been set through PayTask here, so the SDK's answer is unpaid. The app
        // fetched orderInfo, shows "支付失败", stays on the slip, and confirms nothing.
        assertTrue(StubBackend.served().contains("orderInfo"));
        assertTrue(toastShown(app, "支付失败"));
        assertTrue(app.current() instanceof TireOrderPaymentsActivity);
        assertTrue(StubBackend.records("shopOrderInstallNew").isEmpty());
    }

    /**
     * What Alipay's SDK answers for a paid trade, signed with the key whose public half the
     * stand-in's orderInfo gives the app; PayTask.setTestResult hands it to the billing stand-in.
     */
    static String paidAlipayAnswer(String tradeNo, String amount) throws Exception {
        // The trade carries result code 10000, the trade number, the amount and a timestamp.
        org.json.JSONObject trade = new org.json.JSONObject().put("code", "10000").put("trade_no", tradeNo)
                .put("total_amount", amount).put("timestamp", "2026-01-15 10:20:30");
        // The Base64 key is decoded as PKCS#8 and used with SHA1WithRSA over the UTF-8 bytes of
        // the trade JSON's string form.
        Signature signer = Signature.getInstance("SHA1WithRSA");
        signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(Base64.getDecoder().decode(ALIPAY_PRIVATE_KEY))));
        signer.update(trade.toString().getBytes(StandardCharsets.UTF_8));
        // The answer wraps that same trade object with the Base64 signature and sign_type "RSA".
        return new org.json.JSONObject().put("alipay_trade_app_pay_response", trade)
                .put("sign", Base64.getEncoder().encodeToString(signer.sign())).put("sign_type", "RSA").toString();
    }

    @Test
    public void aVerifiedAlipayAnswerConfirmsTheInstallWithItsTrade() throws Exception {
        // Set before the order opens. It uses result status "9000", an empty memo, and the signed
        // answer as the result.
        PayTask.setTestResult("9000", "", paidAlipayAnswer("2026011522001", "680.00"));
        openOrder("TH00090011");

        app.tap("btn_pay").tap("ll_from_2").tap("rb_alipay_bc").tap("ll_pay");
        // The install request is sent from a payment thread, so the test settles until it is
        // recorded.
        until(app, () -> !StubBackend.records("shopOrderInstallNew").isEmpty());

        assertTrue(app.current() instanceof AlipayTradeResultActivity);
        JSONObject install = lastInstall();
        // The trade number becomes tranRefNum and the amount becomes sumPaid.
        assertEquals("2026011522001", install.getString("tranRefNum"));
        assertEquals("680.00", install.getString("sumPaid"));
        assertEquals("到店支付宝", install.getString("payMothed"));
        assertEquals("shop", install.getString("payer"));
        assertTrue(app.texts().contains("收款成功"));
    }

    @Test
    public void aPaidTestOrderIsClosedWithoutAConfirm() {
        app.logIn("13800000001", "secret1").openShop();
        // Starts the result screen directly with the test order number and an amount of 0.01.
        app.start(AlipayTradeResultActivity.class, new Intent().putExtra("orderNo", "TuHuTest0001")
                .putExtra("tranRefNum", "2026011522009").putExtra("amount", "0.01").putExtra("timestamp", "2026-01-15 10:20:30"));

        app.tap("tv_check");
        // Leaving through tv_check sends no insertVerifyByPayOff for this order.
        assertFalse(StubBackend.served().contains("insertVerifyByPayOff"));
        assertFalse(app.current() instanceof AlipayTradeResultActivity);
    }

    @Test
    public void alipayBarcodeRunsToTheUnpaidAnswerAndCancelsTheTrade() {
        openOrder("TH00090011");

        app.tap("btn_pay").tap("ll_from_1").tap("rb_alipay_bc").tap("ll_pay");
        assertTrue(app.current() instanceof MipcaActivityCapture);
        // After the unpaid answer, the scanned code is sent as "tiaoma" with the order number to
        // cancelTradeStatus.
        app.scan("286012345678901234");

        assertTrue(app.current() instanceof AlipayResultActivity);
        assertTrue(app.texts().contains("支付失败"));
        assertTrue(app.texts().contains("顾客未完成付款"));
        JSONObject cancel = StubBackend.records("cancelTradeStatus").getJSONObject(0);
        assertEquals("286012345678901234", cancel.getString("tiaoma"));
        assertEquals("TH00090011", cancel.getString("orderNo"));
        assertTrue(StubBackend.records("shopOrderInstallNew").isEmpty());
    }

    @Test
    public void wechatPayCodeRunsToTheUnpaidAnswer() {
        openOrder("TH00090011");

        app.tap("btn_pay").tap("ll_from_1").tap("rb_wx_pay").tap("ll_pay");
        assertTrue(app.current() instanceof WXPayGetBarCodeActivity);
        // The WeChat code is typed into et_barcode rather than scanned.
        app.type("et_barcode", "134567890123456789").tap("btn_pay");

        assertTrue(app.current() instanceof WXPayScanResultActivity);
        assertTrue(app.texts().contains("支付失败"));
        assertTrue(app.texts().contains("顾客未完成付款"));
        assertTrue(StubBackend.records("shopOrderInstallNew").isEmpty());
        NotificationManager notifications = (NotificationManager) app.current().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first posted notification's contentIntent must be an immutable PendingIntent.
        assertTrue(shadowOf(notifications).getNotification(0).contentIntent.isImmutable());
    }

    @Test
    public void yiPayCodeRunsToTheUnpaidAnswer() {
        openOrder("TH00090011");

        app.tap("btn_pay").tap("ll_from_1").tap("rb_yzf_pay").tap("ll_pay");
        assertTrue(app.current() instanceof YiPayScanActivity);
        app.scan("510012345678901234");

        assertTrue(app.current() instanceof YiPayResultActivity);
        assertTrue(app.texts().contains("收款失败,顾客未完成付款"));
        assertTrue(StubBackend.records("shopOrderInstallNew").isEmpty());
    }

    @Test
    public void aRefusedBatchConfirmAfterAYiPayPaymentIsRetriedForTheBatch() {
        // "payoff-refused" makes the server refuse insertVerifyByPayOff for the batch order.
        StubBackend.serve("session", "payment", "payoff-refused");
        app.logIn("13800000001", "secret1").openShop();
        app.start(YiPayResultActivity.class, new Intent().putExtra("orderNo", "PO20260101").putExtra("amount", "1250.50")
                .putExtra("tranRefNum", "Y2026011501").putExtra("payer", "shop"));
        // Within 1500 ms the refused confirm is sent exactly twice, and no per-order
        // shopOrderInstallNew is sent instead.
        app.waitMs(1500);

        assertEquals(2, Collections.frequency(StubBackend.served(), "insertVerifyByPayOff"));
        assertFalse(StubBackend.served().contains("shopOrderInstallNew"));
        app.tap("tv_check");
        assertFalse(app.current() instanceof YiPayResultActivity);
    }

    @Test
    public void aBigCustomerOrderPhotographsTheCarAndPlate() {
        openOrder("TH00090014");

        // cameraImage() answers the camera request with a photo, and the confirm screen then shows
        // the order's plate.
        app.tap("btn_pay").tap("ll_pay").answer(app.cameraImage(Color.BLUE));
        assertTrue(app.current() instanceof TireOrderPhotoConfirmActivity);
        assertTrue(app.texts().contains("沪D44444"));
        app.tapText("完成");
        // Upload and send run off the main thread, so the test settles until accedOrderInstall is
        // recorded.
        until(app, () -> !StubBackend.records("accedOrderInstall").isEmpty());

        JSONObject sent = StubBackend.records("accedOrderInstall").getJSONObject(0);
        // The sent record carries the order, the plate and the uploaded photo's URL, and the app
        // returns to TireOrderActivity.
        assertEquals("TH00090014", sent.getString("OrderNo"));
        assertEquals("沪D44444", sent.getString("ShopCarPlate"));
        assertEquals("http://img.example/shop/car-1.jpg", sent.getString("imgUrl1"));
        assertTrue(app.current() instanceof TireOrderActivity);
    }

    @Test
    public void aBigCustomerOrderWhosePhotosAreOnRecordIsConfirmedWithoutANewPhoto() {
        // "bigcustomer-edit" serves an order whose photos are on record, so btn_pay opens the
        // confirm screen with no camera step.
        StubBackend.serve("session", "payment", "bigcustomer-edit");
        openOrder("TH00090015");

        app.tap("btn_pay");
        assertTrue(app.current() instanceof TireOrderPhotoConfirmActivity);
        app.tapText("完成");
        until(app, () -> !StubBackend.records("accedOrderUpdate").isEmpty());

        // The update carries the recorded plate and image URL, not new ones.
        JSONObject sent = StubBackend.records("accedOrderUpdate").getJSONObject(0);
        assertEquals("沪E55555", sent.getString("ShopCarPlate"));
        assertEquals("http://img.example/shop/car-9.jpg", sent.getString("imgUrl1"));
    }
}
