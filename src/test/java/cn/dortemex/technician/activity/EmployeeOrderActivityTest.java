/*
 * Opens the shop's order hub after login with the order-hub scenario. It checks that each tile
 * opens its order screen at the right pager page, with the shop's orders in it.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop's order hub, tyre orders by state and beauty and service orders by period. */
@RunWith(RobolectricTestRunner.class)
public class EmployeeOrderActivityTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve("session", "order-hub");
        app = new AppDriver().logIn("13800000001", "secret1").openShop().tap("relative_myorder");
    }

    @Test
    public void eachTyreTileOpensItsStateWithTheShopsOrders() {
        // The hub shows no 待对账 tile for this shop.
        assertFalse(app.texts().contains("待对账"));

        app.tap("tire_new_order");
        assertTrue(app.current() instanceof TireOrderActivity);
        // The new-order tile opens page 0, 新订单.
        assertEquals(0, ((ViewPager) app.view("pager")).getCurrentItem());
        assertTrue(app.texts().containsAll(Arrays.asList("新订单", "待安装", "安装中", "TH00090002", "运输中", "YT2000001",
                "TH00080002", "签收时间")));

        app.back().tap("tire_installing_order");
        // The pages run 新订单, 待安装, 安装中, so the installing tile lands on index 2.
        assertEquals(2, ((ViewPager) app.view("pager")).getCurrentItem());
        assertTrue(app.texts().containsAll(Arrays.asList("TH00070001", "钱先生", "沪C33333")));
    }

    @Test
    public void beautyAndServiceTilesOpenTheirPeriod() {
        app.tap("beaty_today_order");
        assertTrue(app.current() instanceof BeautyOrderActivity);
        // The today tile opens the beauty screen at page 0, 今日.
        assertEquals(0, ((ViewPager) app.view("pager")).getCurrentItem());
        assertTrue(app.texts().containsAll(Arrays.asList("今日", "TH00040001", "精致洗车", "¥45.00")));

        app.back().tap("service_yesterday_order");
        assertTrue(app.current() instanceof ServiceOrderActivity);
        // The yesterday tile opens the service screen at page 1, which shows 昨日.
        assertEquals(1, ((ViewPager) app.view("pager")).getCurrentItem());
        List<String> texts = app.texts();
        assertTrue(texts.containsAll(Arrays.asList("昨日", "TH00050002", "四轮定位", "¥80.00")));
    }
}
