/*
 * setUp logs in, opens the shop and the new-orders list, opens order TH00090002, and drains the
 * toasts. The order arrived in three waybills, one already received, so the button reads
 * "确认收货(1/3)". Confirming opens a dialog in which waybills still waiting are masked in their last
 * four characters. Signing needs both a chosen waybill and those four characters typed into
 * et_fast. The last test serves an extra response set with a free item that has no price and
 * expects it listed at ¥0.00.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Confirm receipt of a new order that came in several waybills, one waybill at a time. */
@RunWith(RobolectricTestRunner.class)
public class TireOrderDetailActivityNewTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve("session", "receiving");
        app = new AppDriver().logIn("13800000001", "secret1").openShop()
                .tap("relative_myorder").tap("tire_new_order").tapText("TH00090002");
        app.newToasts();
    }

    @Test
    public void aWaybillCompletedByItsLastFourCharactersIsSigned() {
        assertTrue(app.current() instanceof TireOrderDetailActivityNew);
        assertTrue(app.texts().containsAll(Arrays.asList("赵女士", "普利司通 215/60R16", "确认收货(1/3)")));

        app.tap("btn_confirm");
        // dialog() joins the dialog's texts with " | ": the title, each waybill with its state,
        // then the two buttons.
        assertEquals("选择要签收的运单 | YT2000001 | 已收货 | YT200**** | 待签收 | YT200**** | 待签收 | 取消 | 确定", app.dialog());
        // tapText picks the first masked row, and typing "0002" completes YT200**** to YT2000002,
        // the code sent to signedWaybills.
        app.tapText("YT200****").type("et_fast", "0002").tap("tv_ok");

        assertEquals(Arrays.asList("收货成功"), app.newToasts());
        assertEquals("YT2000002", StubBackend.records("signedWaybills").getJSONObject(0).getString("deliveryCode"));
        assertTrue(app.current() instanceof TireOrderDetailActivityNew);
    }

    @Test
    public void nothingIsSignedWithoutAChosenWaybillAndItsLastFourCharacters() {
        // Validation runs in order. With no waybill chosen, the first toast appears. With a
        // waybill but no characters, the second toast appears. Neither case records a signature.
        app.tap("btn_confirm").tap("tv_ok");
        assertEquals(Arrays.asList("请先选择你要签收的运单号！"), app.newToasts());

        app.tapText("YT200****").tap("tv_ok");
        assertEquals(Arrays.asList("请输入补全运单号末尾4位！"), app.newToasts());
        assertTrue(StubBackend.records("signedWaybills").isEmpty());
    }

    @Test
    public void aFreeItemWithNoPriceIsListedAtNoCost() {
        StubBackend.serve("session", "receiving", "receiving-free");
        // With the "receiving-free" set served, going back and reopening the order makes its
        // detail be fetched again.
        app.back().tapText("TH00090002");

        assertTrue(app.current() instanceof TireOrderDetailActivityNew);
        // indexOfSubList requires the three texts to be adjacent: the item name, unit price times
        // quantity, then the line total.
        assertTrue(Collections.indexOfSubList(app.texts(), Arrays.asList("免费全车检测服务", "¥0.00*1=", "¥0.00")) >= 0);
    }
}
