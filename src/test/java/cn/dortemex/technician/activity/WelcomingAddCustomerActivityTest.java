/*
 * One Robolectric test of adding a customer when a phone search finds no owner. The not-found
 * dialog offers to add one, and WelcomingAddCustomerActivity opens with the searched phone filled
 * in and locked. Saving without a plate for the first car is refused. The car is then chosen step
 * by step (brand, output, year, model, tire size), and each choice lands in the customerCars
 * record. The arrival screen shows the new customer's name, plate and phone.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A phone that finds nobody adds a new customer with a car chosen step by step, then the arrival. */
@RunWith(RobolectricTestRunner.class)
public class WelcomingAddCustomerActivityTest {

    @Test
    public void aNewCustomerAndCarAreSavedAndTheirArrivalRecorded() {
        StubBackend.serve("session", "arrival", "welcoming");
        AppDriver app = new AppDriver().logIn("13800000001", "secret1").openShop().tap("relative_welcome")
                .type("et_welcoming_search", "13966667777").tap("btn_welcoming_search");
        assertTrue(app.dialog().startsWith("未搜索到相关车主"));
        app.tapText("新增客户");
        assertTrue(app.current() instanceof WelcomingAddCustomerActivity);
        assertEquals("13966667777", ((TextView) app.view("et_phone")).getText().toString());
        // The phone comes from the search and cannot be edited here.
        assertFalse(app.view("et_phone").isEnabled());
        app.newToasts();

        app.type("et_name", "赵女士").tap("btn_add_to_store_record");
        // A name alone is refused with a toast naming car 1, since no plate was typed.
        assertEquals(Arrays.asList("请填写第1辆车的车牌"), app.newToasts());

        // Item 0 of country_lvcountry is the first brand row, and the brand saved below is that
        // row's text.
        app.type("et_car_no", "沪C88888").tap("tv_car_brand").item("country_lvcountry", 0).tapText("A4L-一汽奥迪");
        app.tap("tv_output").tapText("2.0T").tap("ll_productive_year").tapText("2015")
                .tap("tv_car_type").tapText("2015款 35 TFSI").tap("tv_tire_size").tapText("225/55R16");
        app.tap("btn_add_to_store_record");

        JSONObject car = StubBackend.records("customerCars").getJSONObject(0);
        assertEquals("沪C88888", car.getString("u_carno"));
        assertEquals("A - 奥迪", car.getString("brand"));
        assertEquals("A4L-一汽奥迪", car.getString("vehicle"));
        assertEquals("2.0T", car.getString("u_PaiLiang"));
        assertEquals("2015", car.getString("u_Nian"));
        // u_car_liyangid holds the id of the model picked under tv_car_type, not its name.
        assertEquals("LY-7", car.getString("u_car_liyangid"));
        assertEquals("225/55R16", car.getString("u_tire_history"));
        assertTrue(app.current() instanceof ArriveShopActivity);
        assertEquals("赵女士", ((TextView) app.view("txt_adjust_username")).getText().toString());
        assertEquals("沪C88888", ((TextView) app.view("txt_adjust_carNo")).getText().toString());
        assertEquals("13966667777", ((TextView) app.view("txt_adjust_phonenum")).getText().toString());
    }
}
