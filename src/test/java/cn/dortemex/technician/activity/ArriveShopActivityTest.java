package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An arrival record's linked orders and its pre-check, online check and quality check. */
@RunWith(RobolectricTestRunner.class)
public class ArriveShopActivityTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve(Collections.singletonMap("today", new SimpleDateFormat("yyyy-MM-dd").format(new Date())),
                "session", "arrival");
        app = new AppDriver().logIn("13800000001", "secret1").openShop().tap("relative_welcome")
                .tap("ll_welcoming_to_store_record").tapText("王先生");
        app.newToasts();
    }

    /**
     * Reads a status label's current text; the tests compare it before and after each check to see
     * the arrival screen update.
     */
    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** Types into the shared input screen that a field opens and confirms it. */
    private void input(String field, String value) {
        // The field tap opens the shared input screen, et_input takes the value and tv confirms
        // it, and the caller is left back on the check form.
        app.tap(field).type("et_input", value).tap("tv");
    }

    /** Photos go up on a thread of their own before the check is saved. */
    private JSONArray awaitRecords(String endpoint) throws InterruptedException {
        // Polls up to 200 times with 20 ms sleeps, about four seconds in all, and lets the app
        // settle each round. If nothing arrives, the empty array is returned and a caller's
        // getJSONObject(0) fails there.
        for (int i = 0; i < 200 && StubBackend.records(endpoint).isEmpty(); i++) {
            Thread.sleep(20);
            app.settle();
        }
        return StubBackend.records(endpoint);
    }

    @Test
    public void thePreCheckIsSavedWithItsPhotoAndMarksTheArrival() throws Exception {
        assertTrue(app.current() instanceof ArriveShopActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("TH01234567", "TH01234568", "沪A12345")));
        assertEquals("建议车辆到店后立即填写", text("tv_single_status"));

        // The quality check is refused while no online check exists, and the screen stays on the
        // arrival.
        app.tap("rll_qaorder");
        assertEquals(Arrays.asList("请先上传上线检查单"), app.newToasts());
        assertTrue(app.current() instanceof ArriveShopActivity);

        // Save checks the mileage first and the photos after, so each missing part gives its own
        // toast before anything is sent.
        app.tap("rll_preorder").tap("btn_save");
        assertEquals(Arrays.asList("请填写公里数"), app.newToasts());
        input("tv_arriveshop_mileage", "12345");
        input("tv_arriveshop_description", "右前轮异响");
        input("tv_arriveshop_suggest", "更换前轮胎");
        app.tap("btn_save");
        assertEquals(Arrays.asList("你还未添加照片"), app.newToasts());

        // The first grid cell takes a solid-colour camera image and opens the photo editor. Its tv
        // moves on to a preview, whose save still needs the confirm dialog.
        app.item("mGridView", 0).answer(app.cameraImage(0xFF4682B4));
        assertTrue(app.current() instanceof PhotoEdit2Activity);
        app.tap("tv");
        assertTrue(app.current() instanceof SinglePreviewActivity);
        app.tap("btn_save").tapText("确定");

        // recId 31 and PersonID 501 are never typed in, so they reach the record through the app
        // from the loaded data. The photo path is a URL rather than a local file, so the upload
        // ran before the save.
        JSONObject check = awaitRecords("shopReceiveCheckFirst").getJSONObject(0);
        assertEquals("31", check.getString("recId"));
        assertEquals("http://image.example/check-1.jpg", check.getString("PhotoPath"));
        assertEquals("右前轮异响", check.getString("Narration"));
        assertEquals("更换前轮胎", check.getString("Suggest"));
        assertEquals("12345", check.getString("totalMileage"));
        assertEquals("501", check.getString("PersonID"));
        assertTrue(app.newToasts().contains("保存成功"));

        app.back();
        assertTrue(app.current() instanceof ArriveShopActivity);
        // Back on the arrival screen, the pre-check status has changed from its prompt to the done
        // state.
        assertEquals("已预检", text("tv_single_status"));
    }

    @Test
    public void theQualityCheckFollowsTheOnlineCheckOfALinkedOrder() throws Exception {
        // Opening the online check first asks in a dialog which linked order to attach, and img_ok
        // on the first row picks it.
        app.tap("rll_onlineorder");
        assertTrue(app.current() instanceof OnlineCheckListActivity);
        assertTrue(app.dialog().contains("请选择要关联的订单号"));
        app.item("listView", 0).tap("img_ok");
        app.item("mGridView", 0).answer(app.cameraImage(0xFF2E8B57));
        app.tap("btn_save").tapText("确定");

        JSONObject online = awaitRecords("shopReceiveCheckSecond").getJSONObject(0);
        assertEquals("01234567", online.getString("OrderID"));
        assertEquals("31", online.getString("RecID"));
        assertEquals("沪A12345", online.getString("CarPlate"));
        assertEquals("李明", online.getString("PersonName"));
        assertEquals("http://image.example/check-1.jpg", online.getString("PhotoPath"));
        // A single record shows the online check was posted once, not once per step.
        assertEquals(1, StubBackend.records("shopReceiveCheckSecond").size());

        app.back();
        assertEquals("已上线检查", text("tv_online_status"));
        app.tap("rll_qaorder");
        assertTrue(app.current() instanceof QualityInspectionListActivity);
        app.item("mGridView", 0).answer(app.cameraImage(0xFFB22222));
        // cb_all is ticked before saving, and the record below then carries CheckStatus 1 for the
        // linked order.
        app.tap("cb_all").tap("btn_save").tapText("确定");

        JSONArray quality = awaitRecords("shopReceiveCheckThird");
        assertEquals(1, quality.size());
        assertEquals("01234567", quality.getJSONObject(0).getString("OrderID"));
        assertEquals(1, quality.getJSONObject(0).getIntValue("CheckStatus"));
        assertEquals("http://image.example/check-2.jpg", quality.getJSONObject(0).getString("PhotoPath"));
        app.back();
        assertEquals("已质检", text("tv_zhijian_status"));
    }

    @Test
    public void eachPhotoOfAnOnlineCheckIsSentWithItsOwnUrl() throws Exception {
        app.tap("rll_onlineorder").item("listView", 0).tap("img_ok");
        app.item("mGridView", 0).answer(app.cameraImage(0xFF2E8B57));
        app.item("mGridView", 1).answer(app.cameraImage(0xFFB22222));
        app.tap("btn_save").tapText("确定");

        // Two cells get two photos. PhotoPath is one comma-separated string, and two distinct
        // parts show that each photo kept its own URL instead of one repeated.
        String photos = awaitRecords("shopReceiveCheckSecond").getJSONObject(0).getString("PhotoPath");
        assertEquals(2, new HashSet<>(Arrays.asList(photos.split(","))).size());
    }
}
