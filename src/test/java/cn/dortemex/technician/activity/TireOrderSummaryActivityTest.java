/*
 * Covers the settlement ledger and paying a batch. The ledger lists open batches only, and paid
 * ones appear on the paid history screen, which opens each batch's orders. Paying a batch goes
 * through the payment screen with Alipay as the only method offered. PayTask's test result decides
 * whether the payment confirms through insertVerifyByPayOff or fails with a toast.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.pay.alipay.AlipayTradeResultActivity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settlement ledger, its paid history, a batch's orders, and paying a batch. */
@RunWith(RobolectricTestRunner.class)
public class TireOrderSummaryActivityTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve("session", "settlement");
        app = new AppDriver();
        app.logIn("13800000001", "secret1").openShop().tap("relative_myorder").tap("tire_history_order");
    }

    @Test
    public void theLedgerListsOpenBatchesAndThePaidHistoryOpensABatchsOrders() {
        assertTrue(app.current() instanceof TireOrderSummaryActivity);
        // Open batches show a payable or a receivable label with their amount.
        assertTrue(app.texts().containsAll(Arrays.asList("PO20260101", "本期应付金额", "¥1250.50",
                "PO20260102", "本期应收金额", "¥300.00")));
        // The paid batch PO20251201 is left out of the ledger.
        assertFalse(app.texts().contains("PO20251201"));

        app.tap("ll_popup_btn");
        // ll_popup_btn opens the paid history, which shows only the paid batch.
        assertTrue(app.current() instanceof TireOrderListSettlementedPaidActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("PO20251201", "已付款", "¥980.00")));
        assertFalse(app.texts().contains("PO20260101"));

        app.tapText("PO20251201");
        assertTrue(app.current() instanceof TireOrderListSettlementedBatchActivity);
        // The batch screen's title carries the batch number, and each order row shows its amount
        // and payment method.
        assertTrue(app.texts().containsAll(Arrays.asList("账簿-批次PO20251201", "TH00080001", "TH00080002",
                "¥490.00", "支付宝", "¥60.00")));
        app.tapText("TH00080002");
        assertTrue(app.current() instanceof TireOrderDetailActivityNew);
    }

    @Test
    public void payingABatchRunsToTheBillingStandInsUnpaidAnswer() {
        app.tapText("PO20260101").tapText("立即付款");
        assertTrue(app.current() instanceof TireOrderPaymentsActivity);
        // The payment screen shows the batch number and amount in place of an order.
        assertTrue(app.texts().containsAll(Arrays.asList("门店结算付款批次号", "PO20260101", "¥1250.50")));

        app.tap("btn_pay");
        assertTrue(app.dialog().contains("支付宝付款"));
        // Only Alipay is offered for a settlement batch, without cash collection.
        assertFalse(app.dialog().contains("现金收款"));
        app.tap("rb_alipay_bc").tap("ll_pay");

        // With no paid result set on PayTask, the order info is still fetched, then a failure
        // toast shows and no verification is recorded.
        assertTrue(StubBackend.served().contains("orderInfo"));
        assertTrue(TireOrderPaymentsActivityTest.toastShown(app, "支付失败"));
        assertTrue(StubBackend.records("insertVerifyByPayOff").isEmpty());
    }

    @Test
    public void aVerifiedPaymentConfirmsTheBatch() throws Exception {
        // Result code 9000 with a paid answer holding the trade number and amount makes the Alipay
        // call report success.
        PayTask.setTestResult("9000", "", TireOrderPaymentsActivityTest.paidAlipayAnswer("2026011588001", "1250.50"));
        app.tapText("PO20260101").tapText("立即付款").tap("btn_pay").tap("rb_alipay_bc").tap("ll_pay");
        // Waits for the verification post, which happens after the payment call returns.
        TireOrderPaymentsActivityTest.until(app, () -> !StubBackend.records("insertVerifyByPayOff").isEmpty());

        assertTrue(app.current() instanceof AlipayTradeResultActivity);
        JSONObject confirm = StubBackend.records("insertVerifyByPayOff").getJSONObject(0);
        // The verification carries the batch ID, plus the trade number and amount from the Alipay
        // answer.
        assertEquals("PO20260101", confirm.getString("ShopPayOffID"));
        assertEquals("2026011588001", confirm.getString("TranNum"));
        assertEquals("1250.50", confirm.getString("TranMoney"));
        assertTrue(app.texts().contains("付款成功"));
        app.tap("tv_check");
        // tv_check on the result screen opens the paid history.
        assertTrue(app.current() instanceof TireOrderListSettlementedPaidActivity);
    }
}
