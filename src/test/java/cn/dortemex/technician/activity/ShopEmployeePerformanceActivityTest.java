/*
 * Tests the staff performance list and one employee's monthly and daily orders. The serve helper
 * loads JSON data files, replaces @YEAR@ with the current year and merges them before handing them
 * to StubBackend.serveJson, so dated data falls in the year the screens ask for. The year is fixed
 * once per test instance.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.view.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop's staff with their certificates, and one employee's orders by month and day. */
@RunWith(RobolectricTestRunner.class)
public class ShopEmployeePerformanceActivityTest {
    private final String year = new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date());

    @Test
    public void staffAreListedAndAnEmployeesMonthLeadsToTheOrdersOfADay() {
        serve("session", "staff");
        AppDriver app = new AppDriver();
        app.logIn("13800000001", "secret1").openShop().tap("relative_kpi");

        List<String> texts = app.texts();
        // Compares the slice from "我" through the first "1". Texts before the list are ignored,
        // but an earlier "1" elsewhere would cut the slice short.
        assertEquals(Arrays.asList("我", "E501", "安驰·高级", "今日接单", "3", "张强", "E502", "今日接单", "1"),
                texts.subList(texts.indexOf("我"), texts.indexOf("1") + 1));

        app.tapText("张强");
        assertTrue(app.current() instanceof ShopEmployeeOrderSummaryActivity);
        assertTrue(app.texts().contains("暂无数据"));
        // Opens the monthly orders view, then taps the current yyyy-MM label to open the month
        // picker.
        app.tapText("当月订单").tapText(new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date()));
        // Sets month 12 on the picker directly and confirms, so the December data served for this
        // year is shown.
        app.<NumberPicker>view("np_month").setValue(12);
        app.tap("btn_complete");
        assertTrue(app.texts().containsAll(Arrays.asList(year + "-12", "3", "23.5", "12-05", "2", "15.5", "12-08", "8.0")));

        // Tapping "2" opens the day's orders. An order without a value shows "--".
        app.tapText("2");
        texts = app.texts();
        assertTrue(texts.containsAll(Arrays.asList(year + "-12-05", "TH00080001", "米其林 205/55R16 ×4", "10.5",
                "TH00080002", "四轮定位", "--")));
    }

    @Test
    public void withTheShopsPerformanceSwitchOffNoStaffAreAskedFor() {
        serve("session", "staff", "staff-off");
        AppDriver app = new AppDriver();
        app.logIn("13800000001", "secret1").openShop().tap("relative_kpi");

        assertTrue(app.current() instanceof ShopEmployeePerformanceActivity);
        // With "staff-off" merged in, shopEmployeeList is never requested and the staff list is
        // GONE.
        assertFalse(StubBackend.served().contains("shopEmployeeList"));
        assertEquals(View.GONE, app.view("lv_employee").getVisibility());
    }

    /** The data files with their dates in this year, as the screens ask for this year's months. */
    private void serve(String... names) {
        // An ordered JSONObject, together with OrderedField parsing, keeps each file's key order
        // in the merged result.
        JSONObject merged = new JSONObject(true);
        for (String name : names) {
            // The "\A" delimiter makes the Scanner return the whole stream as one token. A missing
            // data file gives a null stream, and the Scanner constructor then throws.
            String text = new Scanner(getClass().getResourceAsStream("/data/" + name + ".json"), "UTF-8").useDelimiter("\\A").next();
            // putAll replaces top-level keys whole, so a later file such as "staff-off" overrides
            // any key it shares with an earlier one.
            merged.putAll(JSON.parseObject(text.replace("@YEAR@", year), Feature.OrderedField));
        }
        StubBackend.serveJson(merged.toJSONString());
    }
}
