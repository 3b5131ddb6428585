/*
 * Checks the order hub's search and history. Typed text produces suggestions by category, and
 * tapping a category shows the orders that match it. A result opens the order detail in a mode
 * without the confirm button. The history screen lists both of the shop's orders with their
 * states.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Search the shop's tyre orders by phone, product or order number, and its order history. */
@RunWith(RobolectricTestRunner.class)
public class TireOrderSearchActivityTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve("session", "order-hub");
        app = new AppDriver().logIn("13800000001", "secret1").openShop().tap("relative_myorder");
        // Drains login toasts, so the format-refusal check below sees only its own toast.
        app.newToasts();
    }

    @Test
    public void aPhoneFindsItsOrderWhoseDetailOnlyShows() {
        // focusWindow comes before typing so the search field takes the text. The same digits are
        // offered both as a phone number and, with a TH prefix, as an order number.
        app.tap("ll_search_tire_order").focusWindow().type("et_search", "13900004444");
        assertTrue(app.texts().containsAll(Arrays.asList("搜索手机号：", "13900004444", "搜索订单号：", "TH13900004444")));
        app.tap("ll_phone");
        List<String> texts = app.texts();
        assertTrue(texts.contains("TH00080001"));
        // The phone result holds only that customer's order, not the other order of the shop.
        assertFalse(texts.contains("TH00060001"));

        app.tapText("TH00080001");
        assertTrue(app.current() instanceof TireOrderDetailActivityNew);
        assertTrue(app.texts().containsAll(Arrays.asList("孙先生", "马牌 205/55R16")));
        // Detail opened from search hides the confirm button, so the order can only be viewed
        // there.
        assertFalse(app.view("btn_confirm").isShown());
    }

    @Test
    public void aProductOrOrderNumberFindsItsOrderAndOtherTextIsRefused() {
        app.tap("ll_search_tire_order").focusWindow().type("et_search", "米其林 205/55R16").tap("ll_goods");
        assertTrue(app.texts().contains("TH00060001"));

        // A lower-case prefix with no zero padding still finds TH00060001.
        app.type("et_search", "th60001").tap("ll_orderNo");
        assertTrue(app.texts().contains("TH00060001"));

        app.type("et_search", "thx").tap("ll_orderNo");
        // Text that is not an order number is refused with a format toast, and the earlier result
        // is no longer shown.
        assertEquals(Arrays.asList("您输入的内容不符合格式"), app.newToasts());
        assertFalse(app.texts().contains("TH00060001"));
    }

    @Test
    public void theHistoryListsEveryOrderOfTheShop() {
        app.tap("tire_order_history");
        assertTrue(app.current() instanceof TireOrderHistoryActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("TH00080001", "已安装", "TH00060001", "已完成", "创建时间")));

        app.tapText("TH00080001");
        assertTrue(app.current() instanceof TireOrderDetailActivityNew);
        assertTrue(app.texts().contains("孙先生"));
    }
}
