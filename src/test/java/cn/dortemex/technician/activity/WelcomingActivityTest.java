/*
 * Robolectric tests of the welcoming flow from the shop tab's relative_welcome tile. A phone
 * search opens WelcomingSearchResultActivity. Picking a car, or adding one in the add-car dialog,
 * posts an arrival and lands on ArriveShopActivity. StubBackend.serve picks the fixtures,
 * records(name) gives the JSON objects recorded for an endpoint and served() lists the endpoints
 * requested, so each test checks both the request and the next screen. addCarDialog is the shared
 * start for the dialog tests, and the last test starts the car picker on its own.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Welcoming a known customer from the shop tab, found by phone, and recording the arrival. */
@RunWith(RobolectricTestRunner.class)
public class WelcomingActivityTest {

    @Test
    public void aCustomerFoundByPhoneArrivesWithTheCarPicked() {
        StubBackend.serve("session", "arrival", "welcoming");
        AppDriver app = new AppDriver().logIn("13800000001", "secret1").openShop().tap("relative_welcome");
        app.newToasts();

        // An empty search is refused with a toast, and four digits get a different toast. Neither
        // reaches the owner lookup, as the served() check below confirms.
        app.tap("btn_welcoming_search");
        assertEquals(Arrays.asList("请输入11位数字的手机号或者车牌号末尾5位"), app.newToasts());
        app.type("et_welcoming_search", "1234").tap("btn_welcoming_search");
        assertEquals(Arrays.asList("请输入完整的手机号或者车牌号末尾5位"), app.newToasts());
        assertFalse(StubBackend.served().contains("usersAndCarByTaoBaoIdOrMobile"));

        app.type("et_welcoming_search", "13911112222").tap("btn_welcoming_search");
        assertTrue(app.current() instanceof WelcomingSearchResultActivity);
        // The result header counts one owner, and that owner's row lists both plates.
        assertTrue(app.texts().containsAll(Arrays.asList("共搜到1位车主", "王先生", "沪A12345", "沪B54321")));

        // Tapping the second plate selects that car, so the arrival carries that car's CarID, c-2,
        // rather than the first car's.
        app.tapText("沪B54321").tap("btn_add_to_store_record");
        assertTrue(app.current() instanceof ArriveShopActivity);
        JSONArray arrivals = StubBackend.records("shopReceiveDataByRecId");
        // The list is read from its end, since the newest arrival is the one this tap posted.
        JSONObject arrival = arrivals.getJSONObject(arrivals.size() - 1);
        assertEquals("c-2", arrival.getString("CarID"));
        assertEquals("u-9001", arrival.getString("UserID"));
        assertEquals("501", arrival.getString("ReceiveByID"));
        assertEquals("李明", arrival.getString("ReceiveBy"));
        assertEquals("沪B54321", ((TextView) app.view("txt_adjust_carNo")).getText().toString());
        assertEquals("王先生", ((TextView) app.view("txt_adjust_username")).getText().toString());
    }

    @Test
    public void aCustomerWithoutCarsGetsACarWhoseBrandIsTappedInTheListAndArrives() {
        AppDriver app = addCarDialog();
        // The brand comes from tapping a row in the brand list and then a model row. As the next
        // test shows, a plate alone is refused.
        app.type("et_carPlate", "沪D66666").tap("tv_car_brand").tapText("A - 奥迪").tapText("A4L-一汽奥迪");
        // Item 1 of lv_car_type sets the tire size that is saved as u_tire_history.
        app.tap("tv_tire_size").item("lv_car_type", 1).tap("tv_ok");

        // The first customerCars record is the car saved from the dialog, and its brand is the
        // text of the tapped brand row.
        JSONObject car = StubBackend.records("customerCars").getJSONObject(0);
        assertEquals("沪D66666", car.getString("u_carno"));
        assertEquals("A - 奥迪", car.getString("brand"));
        assertEquals("225/55R16", car.getString("u_tire_history"));
        assertTrue(app.current() instanceof ArriveShopActivity);
        assertEquals("沪D66666", ((TextView) app.view("txt_adjust_carNo")).getText().toString());
    }

    @Test
    public void aCarWithoutABrandIsRefused() {
        AppDriver app = addCarDialog();
        app.type("et_carPlate", "沪D66666").tap("tv_ok");

        assertEquals(Arrays.asList("车牌品牌不能为空"), app.newToasts());
        // The dialog stays open with the typed plate still in it, and no car is posted.
        assertTrue(app.dialog().contains("沪D66666"));
        assertFalse(StubBackend.served().contains("carObjectToAdd"));
    }

    @Test
    public void aCarAddedFromTheSecondOfTwoOwnersGoesToThatOwner() {
        StubBackend.serve("session", "arrival", "welcoming", "newcar", "newcar-two");
        AppDriver app = new AppDriver().logIn("13800000001", "secret1").openShop().tap("relative_welcome")
                .type("et_welcoming_search", "13977778888").tap("btn_welcoming_search");
        // The owners list is scrolled so the second owner is laid out, and show() draws its row.
        ListView owners = app.view("lv_search_result");
        owners.setSelection(1);
        app.show();
        // getChildAt counts from the first visible row, so 1 minus getFirstVisiblePosition picks
        // the second owner. For example, if row 1 is the first one visible, that gives child 0.
        owners.getChildAt(1 - owners.getFirstVisiblePosition()).findViewById(app.id("iv_add_car")).performClick();
        app.settle().type("et_carPlate", "沪E22222").tap("tv_car_brand").tapText("A - 奥迪").tapText("A4L-一汽奥迪");
        app.tap("tv_tire_size").item("lv_car_type", 1).tap("tv_ok");

        JSONArray arrivals = StubBackend.records("shopReceiveDataByRecId");
        // The arrival goes to the second owner's UserID, and the arrive screen shows that owner's
        // name.
        assertEquals("u-9006", arrivals.getJSONObject(arrivals.size() - 1).getString("UserID"));
        assertTrue(app.current() instanceof ArriveShopActivity);
        assertEquals("钱女士", ((TextView) app.view("txt_adjust_username")).getText().toString());
    }

    @Test
    public void aModelPickedInTheCarPickerIsReturnedWithItsLiYangId() {
        StubBackend.serve("session");
        // The picker is started on its own with type 4 and a one-model JSON list in brands, with
        // no search before it.
        Intent models = new Intent().putExtra("type", 4)
                .putExtra("brands", "[{\"SalesName\": \"2015款 35 TFSI\", \"LiYangID\": \"LY-7\"}]");
        AppDriver app = new AppDriver();
        WelcomingSelectCarInfoActivity picker = app.start(WelcomingSelectCarInfoActivity.class, models);
        app.item("lv_car_type", 0);

        // Tapping row 0 sets the activity result: selectText is the entry's SalesName and carId
        // its LiYangID.
        assertEquals("2015款 35 TFSI", shadowOf(picker).getResultIntent().getStringExtra("selectText"));
        assertEquals("LY-7", shadowOf(picker).getResultIntent().getStringExtra("carId"));
    }

    /**
     * Serves the newcar fixture besides the welcoming ones and searches a phone. It then taps
     * btn_add_to_store_record on the result, which opens the add-car dialog in these tests. Toasts
     * so far are dropped so each test sees only its own.
     */
    private static AppDriver addCarDialog() {
        StubBackend.serve("session", "arrival", "welcoming", "newcar");
        AppDriver app = new AppDriver().logIn("13800000001", "secret1").openShop().tap("relative_welcome")
                .type("et_welcoming_search", "13955556666").tap("btn_welcoming_search").tap("btn_add_to_store_record");
        app.newToasts();
        return app;
    }
}
