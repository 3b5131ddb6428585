/*
 * Tests answering an owner's question in three cases: a full answer with a photo, an empty answer,
 * and an account without ID papers. openQuestion loads the named data files, logs in and opens the
 * question from 社交圈. The last test adds the incomplete file; loaded last, it replaces the matching
 * endpoints of the earlier files.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Answering an owner's question with a photo (学习 → 社交圈 → question → 我来回答). */
@RunWith(RobolectricTestRunner.class)
public class CarOwnerForHelpAnswerQuestionsActivityTest {
    private AppDriver app;

    private void openQuestion(String... data) {
        StubBackend.serve(data);
        app = new AppDriver().logIn("13800000001", "secret1");
        app.tapText("社交圈").tapText("刹车异响怎么办");
    }

    @Test
    public void anAnswerWithAPhotoIsUploadedPostedAndListed() {
        openQuestion("session", "study", "qa");
        assertTrue(app.current() instanceof CarOwnerForHelpUserQuestionsActivity);
        assertTrue(app.texts().containsAll(Arrays.asList("大众-朗逸", "检查刹车片磨损")));

        // Types the answer, opens the photo choice, takes a photo, answers the camera with a solid
        // green image and confirms with tv.
        app.tap("btn_reply").type("edit_answer", "更换刹车片并打磨刹车盘").tap("iv_take_photo").tap("btn_take_photo");
        app.answer(app.cameraImage(Color.GREEN)).tap("tv");

        // The photo goes to uploadImage as base64 with i 4 and the user's Id 1001. The answer then
        // carries an image URL, so the upload finished before the answer was posted.
        JSONObject upload = StubBackend.records("uploadImage").getJSONObject(0);
        assertEquals(Arrays.asList("4", "1001"), Arrays.asList(upload.getString("i"), upload.getString("Id")));
        assertFalse(upload.getString("base64ImgString").isEmpty());
        JSONObject answer = StubBackend.records("questionDetail").getJSONObject(1);
        assertEquals(Arrays.asList("更换刹车片并打磨刹车盘", "http://image.example/answer/1.jpg", "2", "7001", "1001"),
                Arrays.asList(answer.getString("CommentContent"), answer.getString("CommentImage"),
                        answer.getString("Type"), answer.getString("QuestionId"), answer.getString("UserID")));
        // The question's vehicle, both its name and its id, is copied into the answer.
        assertEquals(Arrays.asList("大众-朗逸", "V1"), Arrays.asList(answer.getString("Vehicle"), answer.getString("VehicleId")));
        assertEquals("AnswerQuestion", StubBackend.records("addExperiencePoints").getJSONObject(0).getString("configType"));
        // Both the upload tally toast and the success toast must be raised, and the new answer
        // then shows on the question screen.
        assertTrue(app.newToasts().containsAll(Arrays.asList("图片上传成功1张,失败0张", "回复成功")));
        assertTrue(app.current() instanceof CarOwnerForHelpUserQuestionsActivity);
        assertTrue(app.texts().contains("更换刹车片并打磨刹车盘"));
    }

    @Test
    public void anEmptyAnswerIsRefusedBeforeAnythingIsSent() {
        openQuestion("session", "study", "qa");
        app.tap("btn_reply").tap("tv");

        assertTrue(app.newToasts().contains("请输入要回复的内容后提交"));
        // An empty answer never reaches submitDiscoveryComment, and the answer screen stays open.
        assertFalse(StubBackend.served().contains("submitDiscoveryComment"));
        assertTrue(app.current() instanceof CarOwnerForHelpAnswerQuestionsActivity);
    }

    @Test
    public void answeringAsksForTheIdNumberFirst() {
        openQuestion("session", "study", "qa", "incomplete");
        app.tap("btn_reply");

        // With incomplete papers the reply button leads to the certificate screen instead of the
        // answer form.
        assertTrue(app.newToasts().contains("请完善证件资料"));
        assertTrue(app.current() instanceof CertificateDataActivity);
    }
}
