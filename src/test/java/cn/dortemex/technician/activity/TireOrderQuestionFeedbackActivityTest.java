/*
 * Drives the tyre-order problem report through the shared AppDriver against StubBackend fixtures,
 * starting from the cashier slip of order TH00090011. Each test first adds a photo: it answers the
 * camera intent and saves it on the annotation screen. Two tests then submit the report and read
 * back the JSON the client posted to the question-list endpoint. The third deletes the photo in
 * the preview and checks that the report is refused before any upload. Because submission
 * completes asynchronously, the polling helper from TireOrderPaymentsActivityTest is reused to
 * wait for the post.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Report a problem with a tyre order, with photos, from its cashier slip. */
@RunWith(RobolectricTestRunner.class)
public class TireOrderQuestionFeedbackActivityTest {
    private AppDriver app;

    @Before
    public void setUp() {
        // The fixtures are served before the driver is created, so login, the order list and the
        // report screen all find their answers.
        StubBackend.serve("session", "payment", "feedback");
        app = new AppDriver();
        app.logIn("13800000001", "secret1").openShop().tap("relative_myorder").tap("tire_installing_order")
                .tapText("TH00090011").tap("tv_report");
    }

    /** Adds a photo, taken and saved from the annotation screen, to the first problem type. */
    private void addPhoto() {
        // The camera is answered with a solid red image, and the check that follows proves the
        // photo went through the annotation screen instead of returning directly.
        app.tap("iv_add").tap("btn_take_photo").answer(app.cameraImage(Color.RED));
        assertTrue(app.current() instanceof PhotoEdit2Activity);
        app.tapText("保存");
    }

    @Test
    public void aProblemIsReportedWithItsUploadedPhoto() {
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("轮胎规格不符", "已安装", "未安装，待退回")));

        addPhoto();
        app.type("et_detail", "到货规格为205/60R16，与订单不符").tapText("提交");
        // Waits until the stub has recorded the post, because the upload and the submission finish
        // after the tap returns, so reading the records at once would find them empty.
        TireOrderPaymentsActivityTest.until(app, () -> !StubBackend.records("upQuestionJsonList").isEmpty());

        // The recorded request holds a JsonData string that is itself a JSON array, and its first
        // element is the reported problem.
        JSONObject sent = JSON.parseArray(StubBackend.records("upQuestionJsonList").getJSONObject(0)
                .getString("JsonData")).getJSONObject(0);
        // The order ID sent is the slip number TH00090011 without its letter prefix.
        assertEquals("00090011", sent.getString("OrderID"));
        assertEquals("轮胎规格不符", sent.getString("ImgType"));
        // The URL is the one the stub's upload answer returns, which shows that the uploaded
        // address is sent and not a local file path.
        assertEquals("http://img.example/shop/feedback-1.jpg", sent.getString("ImgURL"));
        assertEquals("未安装，待退回", sent.getString("OrderFieldResult"));
        assertEquals("到货规格为205/60R16，与订单不符", sent.getString("Remark"));
        assertTrue(app.current() instanceof TireOrderPaymentsActivity);
    }

    @Test
    public void aProblemIsReportedWhenTheServerOffersNoResultToChoose() {
        // Serving again replaces the fixtures, so backing out and reopening the report screen
        // makes it load its result options anew, this time with none to pick.
        StubBackend.serve("session", "payment", "feedback", "feedback-noresult");
        app.back().tap("tv_report");
        addPhoto();
        app.type("et_detail", "外观破损").tapText("提交");
        TireOrderPaymentsActivityTest.until(app, () -> !StubBackend.records("upQuestionJsonList").isEmpty());

        JSONObject sent = JSON.parseArray(StubBackend.records("upQuestionJsonList").getJSONObject(0)
                .getString("JsonData")).getJSONObject(0);
        // With no result to choose, the field is still sent, as an empty string.
        assertEquals("", sent.getString("OrderFieldResult"));
        assertTrue(app.current() instanceof TireOrderPaymentsActivity);
    }

    @Test
    public void aPhotoDeletedInThePreviewLeavesNothingToSubmit() {
        addPhoto();
        app.item("sGridView", 0);
        assertTrue(app.current() instanceof TireOrderQuestionFeedbackPreviewActivity);
        app.tap("ll_popup_btn").tapText("删除");

        assertTrue(app.current() instanceof TireOrderQuestionFeedbackActivity);
        app.type("et_detail", "外观破损").tapText("提交");
        assertTrue(app.newToasts().contains("请至少选择一张照片"));
        // The list of served endpoints shows that the refusal comes before any upload call.
        assertFalse(StubBackend.served().contains("shopFileUpload"));
    }
}
