/*
 * Checks the KPI screen's performance and service tabs for the logged-in employee. Fixtures are
 * served with a map of the current and previous month, so the data follows the clock. One test
 * reads the totals, the earnings breakdown, the rating figures and the per-service counts. Another
 * picks last month on each tab, reading each page separately, and the last shows the no-data label
 * for an empty month.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.R;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.view.NumberPicker;

import java.time.YearMonth;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The platform KPI of the logged-in employee: performance and service indicators. */
@RunWith(RobolectricTestRunner.class)
public class TuhuKPIActivityTest {
    /**
     * Computed once from the clock and used by both the month map and the month pickers.
     */
    private static final YearMonth LAST_MONTH = YearMonth.now().minusMonths(1);
    /**
     * The keys reach StubBackend.serve with YearMonth.toString values in YYYY-MM form.
     */
    private final Map<String, String> months = Map.of("month", YearMonth.now().toString(), "lastMonth", LAST_MONTH.toString());

    /**
     * Reads a view's text within one tab's page, so the two pages are not mixed up as they would
     * be in the screen-wide text list.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Picks last month in the month dialog of a tab's page. */
    private static void pickLastMonth(AppDriver app, View page) {
        // The click goes through the given page because both tab pages carry a month selector with
        // this id.
        page.findViewById(R.id.tv_select_month).performClick();
        ((NumberPicker) app.settle().view("np_year")).setValue(LAST_MONTH.getYear());
        ((NumberPicker) app.view("np_month")).setValue(LAST_MONTH.getMonthValue());
        // Confirms the picked year and month, which reloads that tab.
        app.tap("btn_complete");
    }

    @Test
    public void myPerformanceIsSummedAndMyServiceIndicatorsAreShown() {
        StubBackend.serve(months, "session", "kpi");
        AppDriver app = new AppDriver();
        app.logIn("13800000001", "secret1").openShop().tap("relative_tuhu_kpi");

        assertTrue(app.current() instanceof TuhuKPIActivity);
        // The total of 5 orders is 3 plus 2 by day, and 200.5 is 120.5 plus 80.
        assertTrue(app.texts().containsAll(Arrays.asList("总单量", "5", "总收益", "200.5",
                "2025-12-03", "3", "120.5", "2025-12-04", "2", "80")));
        app.tap("tv_total_profit");
        // The five earnings lines add up to the total: 100.0 + 50.0 + 20.5 + 25.0 + 5.0 = 200.5.
        assertEquals("收益合计 | 200.5 | 线上订单安装费 | 100.0 | U门店订单安装费 | 50.0 | U门店商品差价 | 20.5"
                + " | 外采差价 | 25.0 | 外采FU | 5.0 | 确定", app.dialog());
        app.tap("tv_ok").tapText("服务指标");
        assertTrue(app.texts().containsAll(Arrays.asList("本月订单", "10", "五星率", "50.00%", "80.00%", "4",
                "20.00%", "1", "历史评价", "40", "75.00%", "30", "25.00%")));

        app.tap("tv_service_num");
        // The per-service counts are summed, so 6 + 2 = 8.
        assertTrue(app.texts().containsAll(Arrays.asList("精致洗车", "6", "打蜡", "2", "合计", "8")));
    }

    @Test
    public void aMonthPickedOnEachTabShowsOnlyItsOwnFigures() {
        StubBackend.serve(months, "session", "kpi");
        AppDriver app = new AppDriver();
        TuhuKPIActivity screen = (TuhuKPIActivity) app.logIn("13800000001", "secret1").openShop()
                .tap("relative_tuhu_kpi").current();

        View performance = screen.performanceFragment.getView();
        pickLastMonth(app, performance);
        assertEquals("0", text(performance, R.id.tv_total_order_num));
        // Last month has no performance data, so the tab shows zero orders and 0.0 earnings.
        assertEquals("0.0", text(performance, R.id.tv_total_profit));

        app.tapText("服务指标");
        View service = screen.serviceFragment.getView();
        pickLastMonth(app, service);
        // Last month's service figures leave the five-star fields empty and show 100.00% four-star
        // with 2 reviews out of 6 orders, with no figures from the other tab or month.
        assertEquals(Arrays.asList("", "", "100.00%", "2", "6"), Arrays.asList(text(service, R.id.tv_proportion_5),
                text(service, R.id.tv_comment_5), text(service, R.id.tv_proportion_4), text(service, R.id.tv_comment_4),
                text(service, R.id.tv_order_total)));
    }

    @Test
    public void aMonthWithoutOrdersShowsNoData() {
        StubBackend.serve(months, "session", "kpi", "kpi-empty");
        AppDriver app = new AppDriver();
        app.logIn("13800000001", "secret1").openShop().tap("relative_tuhu_kpi");

        // The kpi-empty fixture gives a month without orders, so a zero total and the no-data
        // label show.
        assertTrue(app.texts().containsAll(Arrays.asList("总单量", "0", "暂无数据")));
    }
}
