/*
 * Checks the statement screen, reached from the unchecked tab and after a cash payment.
 * openStatement logs in and opens order TH00070001 from the unchecked list. The report tests read
 * the check opinion the client posted, or find that nothing was posted when the opinion is
 * incomplete. The last test serves its own fixtures and pays an installing order in cash to reach
 * its statement.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.util.GlobalState;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Reconcile an order and submit a check opinion. The "to check" tab and the statement after
 * a payment exist only while GlobalState.isPhoneMaskAllowed is false; the first commit starts it
 * true and nothing in this build sets it false, so each test sets it as that setting would.
 */
@RunWith(RobolectricTestRunner.class)
public class TireOrderStatementActivityTest {
    private AppDriver app;

    @Before
    public void setUp() {
        // The flag is static, so it is reset before each driver is created, and the screens read
        // false from the start of every test.
        GlobalState.isPhoneMaskAllowed = false;
        app = new AppDriver();
    }

    private void openStatement() {
        // The helper serves the statement fixture itself, because the payment test needs an extra
        // fixture and serves its own instead.
        StubBackend.serve("session", "statement");
        app.logIn("13800000001", "secret1").openShop().tap("relative_myorder").tap("tire_unchecked_order");
        assertTrue(app.texts().containsAll(Arrays.asList("TH00070001", "未核对", "¥100.00")));
        // The list row shows the order as unchecked with ¥100.00 before it is opened.
        app.tapText("TH00070001");
    }

    @Test
    public void aWrongOrderIsReportedWithTheShopsOpinion() {
        openStatement();
        assertTrue(app.current() instanceof TireOrderStatementActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("对账单TH00070001", "普通订单", "在线支付", "¥800.00", "¥100.00")));

        app.tap("btn_report").tapText("轮胎数量不符").type("et_input", "3").tapText("提交");
        // The dialog puts the order number and an error label before the opinion. The opinion
        // joins the chosen type with the typed count of 3 and ends with a semicolon.
        assertTrue(app.dialog().contains("TH00070001核对错误：轮胎数量不符,实收数量3条;"));
        app.tapText("确认提交");

        JSONObject sent = StubBackend.records("confirmAccountCheckNew").getJSONObject(0);
        assertEquals("TH00070001", sent.getString("OrderNo"));
        // For this report the stub expects orderMark 0 and metathesisNum 0.
        assertEquals("0", sent.getString("orderMark"));
        assertEquals("轮胎数量不符,实收数量3条;", sent.getString("orderBillComment"));
        assertEquals("0", sent.getString("metathesisNum"));
        // Confirming returns to the tyre order list.
        assertTrue(app.current() instanceof TireOrderActivity);
    }

    @Test
    public void anOpinionMissingItsValueOrDescriptionIsNotSent() {
        openStatement();
        app.tap("btn_report").tapText("提交");
        // Submitting with no opinion type chosen is refused with a description toast.
        assertTrue(app.newToasts().contains("请填写意见描述"));

        app.tapText("轮胎数量不符").tapText("提交");
        assertTrue(app.newToasts().contains("请填写实收数量"));
        // Choosing the count type without a count is refused separately, and no check was posted
        // in either case.
        assertTrue(StubBackend.records("confirmAccountCheckNew").isEmpty());
    }

    @Test
    public void aPaidOrderOpensItsStatement() {
        StubBackend.serve("session", "statement", "payment");
        // ll_from_1, rb_cash and ll_pay pick the source, choose cash and pay, after which the
        // statement opens for the paid order.
        app.logIn("13800000001", "secret1").openShop().tap("relative_myorder").tap("tire_installing_order")
                .tapText("TH00090011").tap("btn_pay").tap("ll_from_1").tap("rb_cash").tap("ll_pay");

        assertTrue(app.current() instanceof TireOrderStatementActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("对账单TH00090011", "现金", "¥680.00")));
    }
}
