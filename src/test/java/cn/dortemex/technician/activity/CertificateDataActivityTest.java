/*
 * Drives the certificate-data screen through AppDriver and checks what reaches StubBackend. setUp
 * serves the session, profile and newtech scenarios, logs in and walks the drawer to the screen.
 * Each test types a name and ID number, picks photos with photo(), then taps 保存. Uploads are
 * matched back to their photos by comparing base64 text with base64() of the picked files, so the
 * checks do not depend on upload order. The technicianInfoById record must then carry the URLs
 * built from each upload's No.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.util.Base64;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A technician who has not given a real name and ID number yet fills them in with the ID card,
 * career and qualification photos (drawer → 个人资料 → 证件资料).
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateDataActivityTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve("session", "profile", "newtech");
        app = new AppDriver().logIn("13800000001", "secret1");
        // newToasts() drains the toasts of the login and the navigation, so later calls see only
        // the toasts the test itself causes.
        app.tap("rl_left").tap("relative_person").tap("rl_cer_data").newToasts();
    }

    /**
     * Taps the photo slot, then the source button, and answers the screen with a one-colour camera
     * image for btn_camera or a gallery image for any other source. The returned Intent lets
     * callers find the picked file.
     */
    private Intent photo(String slot, String source, int color) throws Exception {
        app.tap(slot).tap(source);
        Intent answer = source.equals("btn_camera") ? app.cameraImage(color) : app.galleryImage(color);
        app.answer(answer);
        return answer;
    }

    /**
     * Encodes the picked file with NO_WRAP, which gives one string without line breaks, so it can
     * equal the base64ImgString recorded by uploadImage.
     */
    private static String base64(Intent picked) throws Exception {
        return Base64.encodeToString(Files.readAllBytes(new File(picked.getData().getPath()).toPath()), Base64.NO_WRAP);
    }

    @Test
    public void thePhotosAreUploadedAndSavedWithTheNameAndIdNumber() throws Exception {
        app.type("et_realname", "李明").type("et_idnumber", "310101199001011234");
        photo("take_photo_idnumber", "btn_camera", Color.RED);
        Intent back = photo("take_photo_unidnumber", "btn_bullet", Color.GREEN);
        Intent career = photo("take_photo_cercareer", "btn_bullet", Color.YELLOW);
        Intent qualification = photo("take_photo_qua", "btn_bullet", Color.BLUE);
        app.tapText("保存");

        Map<String, String> urlOf = new HashMap<>();
        JSONArray uploads = StubBackend.records("uploadImage");
        // There is one upload per photo: front, back, career and qualification.
        assertEquals(4, uploads.size());
        String front = null;
        for (int i = 0; i < uploads.size(); i++) {
            JSONObject u = uploads.getJSONObject(i);
            String url = "http://image.example/upload/" + u.getString("No") + ".jpg";
            urlOf.put(u.getString("base64ImgString"), url);
            // Both ID-card sides upload with i equal to 2, so the front is the i=2 upload whose
            // image is not the back photo. The front came from the camera, and its Intent is not
            // kept.
            if (u.getString("i").equals("2") && !u.getString("base64ImgString").equals(base64(back))) {
                front = url;
            }
        }
        JSONObject tech = StubBackend.records("technicianInfoById").getJSONObject(0);
        assertEquals("李明", tech.getString("Name"));
        assertEquals("310101199001011234", tech.getString("IDNumber"));
        assertEquals(front, tech.getString("IDCardFront"));
        assertEquals(urlOf.get(base64(back)), tech.getString("IDCardBack"));
        assertEquals(urlOf.get(base64(qualification)), tech.getString("CertificatePhoto"));
        JSONObject picture = tech.getJSONArray("Picture").getJSONObject(0);
        assertEquals(urlOf.get(base64(career)), picture.getString("Url"));
        // The career photo goes in the Picture array rather than in a field of its own, with
        // PictureType 3.
        assertEquals("3", picture.getString("PictureType"));
        assertTrue(app.newToasts().contains("修改成功"));
        assertTrue(app.current() instanceof PersonDataActivity);
    }

    @Test
    public void previewingTheFrontPhotoKeepsTheBackPhotoForTheSave() throws Exception {
        app.type("et_realname", "李明").type("et_idnumber", "310101199001011234");
        photo("take_photo_idnumber", "btn_camera", Color.RED);
        Intent back = photo("take_photo_unidnumber", "btn_bullet", Color.GREEN);
        // Opening image_idNumber previews the front and back() returns; the save must still send
        // the back photo chosen before the preview.
        app.tap("image_idNumber").back().tapText("保存");

        JSONArray uploads = StubBackend.records("uploadImage");
        // Only the two ID-card photos were picked, so there are two uploads.
        assertEquals(2, uploads.size());
        // The two uploads may come in either order, so the one holding the back photo is chosen by
        // its content.
        JSONObject backUpload = uploads.getJSONObject(0).getString("base64ImgString").equals(base64(back))
                ? uploads.getJSONObject(0) : uploads.getJSONObject(1);
        assertEquals(base64(back), backUpload.getString("base64ImgString"));
        assertEquals("http://image.example/upload/" + backUpload.getString("No") + ".jpg",
                StubBackend.records("technicianInfoById").getJSONObject(0).getString("IDCardBack"));
    }

    @Test
    public void anIllegalIdNumberIsRefusedAndNothingIsUploaded() throws Exception {
        // 310101199001019999 differs from the accepted 310101199001011234 only in its last four
        // digits, and it must be refused.
        app.type("et_realname", "李明").type("et_idnumber", "310101199001019999");
        // A photo is picked so that a save which passed validation would have something to upload.
        photo("take_photo_qua", "btn_bullet", Color.BLUE);
        app.tapText("保存");

        assertEquals(Arrays.asList("请输入正确的身份证号码！"), app.newToasts());
        // Validation runs before any upload is sent.
        assertFalse(StubBackend.served().contains("uploadImage"));
        assertTrue(app.current() instanceof CertificateDataActivity);
    }
}
