/*
 * setUp logs in and reaches TechnicianInfoActivity through the drawer and the profile screen. The
 * main test edits the email, picks a gallery image as the avatar and saves. The image goes to
 * uploadImage as Base64 of the file's bytes, and the returned URL is sent as Avatar, together with
 * the new Email, in the tech JSON to updateTechnicianById. GlobalState's technician is updated,
 * and the app returns to PersonDataActivity. The other tests check that a second pick before
 * saving replaces the first, so only one upload is sent, and that an empty email is refused with a
 * toast and no request.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.util.Base64;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.util.GlobalState;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The technician edits the basic info and the avatar (drawer → 个人资料 → 基本信息). */
@RunWith(RobolectricTestRunner.class)
public class TechnicianInfoActivityTest {
    private AppDriver app;

    @Before
    public void setUp() {
        StubBackend.serve("session", "profile");
        app = new AppDriver().logIn("13800000001", "secret1");
        app.tap("rl_left").tap("relative_person").tap("rl_employee_info");
    }

    @Test
    public void aGalleryAvatarIsUploadedAsBase64AndSavedWithTheNewEmail() throws Exception {
        assertTrue(app.current() instanceof TechnicianInfoActivity);
        // The phone number is shown masked, with its middle four digits replaced by asterisks.
        assertTrue(app.texts().containsAll(Arrays.asList("138****0001", "liming@example.com")));

        // rl_head then btn_bullet start the image pick. galleryImage() returns a result Intent
        // whose data points at an image file of the given colour, and answer() delivers it as the
        // activity result.
        app.type("tv_email", "li.ming@example.com").tap("rl_head").tap("btn_bullet");
        Intent picked = app.galleryImage(Color.BLUE);
        app.answer(picked).tapText("保存");

        JSONObject upload = StubBackend.records("uploadImage").getJSONObject(0);
        // The upload carries "i" set to "1" and the user's PKID as Id.
        assertEquals("1", upload.getString("i"));
        assertEquals("1001", upload.getString("Id"));
        // The Base64 payload decodes to exactly the picked file's bytes, so the image is sent
        // unchanged.
        assertArrayEquals(Files.readAllBytes(new File(picked.getData().getPath()).toPath()),
                Base64.decode(upload.getString("base64ImgString"), Base64.DEFAULT));
        // The "tech" parameter is itself a JSON string, so it is parsed a second time.
        JSONObject tech = JSON.parseObject(StubBackend.records("updateTechnicianById").getJSONObject(0).getString("tech"));
        assertEquals("li.ming@example.com", tech.getString("Email"));
        assertEquals("http://image.example/upload/1.jpg", tech.getString("Avatar"));
        assertTrue(app.newToasts().contains("修改成功"));
        assertTrue(app.current() instanceof PersonDataActivity);
        // The saved avatar URL and email must also reach the technician held in GlobalState.
        assertEquals("http://image.example/upload/1.jpg", GlobalState.getTechnician().getAvatar());
        assertEquals("li.ming@example.com", GlobalState.getTechnician().getEmail());
    }

    @Test
    public void aSecondAvatarPickReplacesTheFirst() throws Exception {
        // The red image is picked and answered but never saved; the blue pick after it is the one
        // uploaded.
        app.tap("rl_head").tap("btn_bullet").answer(app.galleryImage(Color.RED));
        Intent picked = app.galleryImage(Color.BLUE);
        app.tap("rl_head").tap("btn_bullet").answer(picked).tapText("保存");

        // Exactly one upload is sent, and its bytes are those of the second image.
        assertEquals(1, StubBackend.records("uploadImage").size());
        assertArrayEquals(Files.readAllBytes(new File(picked.getData().getPath()).toPath()),
                Base64.decode(StubBackend.records("uploadImage").getJSONObject(0).getString("base64ImgString"), Base64.DEFAULT));
        JSONObject tech = JSON.parseObject(StubBackend.records("updateTechnicianById").getJSONObject(0).getString("tech"));
        assertEquals("http://image.example/upload/1.jpg", tech.getString("Avatar"));
    }

    @Test
    public void anEmptyEmailIsRefusedBeforeAnythingIsSent() {
        // The check runs before any request, so the screen stays open and nothing reaches
        // updateTechnicianById.
        app.type("tv_email", "").tapText("保存");

        assertTrue(app.newToasts().contains("请填写邮箱"));
        assertFalse(StubBackend.served().contains("updateTechnicianById"));
        assertTrue(app.current() instanceof TechnicianInfoActivity);
    }
}
