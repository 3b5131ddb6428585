/*
 * One Robolectric test of ImageUploader with upload type 3. A red image from AppDriver's gallery
 * is wrapped in an Img, and run() is called straight on the test thread. After settle(), the test
 * checks that the shopFileUpload record carries i = 3 and that the callback reported zero
 * failures.
 */
package cn.dortemex.technician.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;
import cn.dortemex.technician.model.Img;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop's photo uploader, with upload type 3. */
@RunWith(RobolectricTestRunner.class)
public class ImageUploaderTest {

    @Test
    public void typeThreeUploadsEachLocalImageAndReportsCompletion() throws Exception {
        StubBackend.serve("session", "arrival");
        AppDriver app = new AppDriver().logIn("13800000001", "secret1").openShop();
        ArrayList<Img> images = new ArrayList<Img>();
        images.add(new Img(app.galleryImage(Color.RED).getData().getPath(), false));
        // -1 shows that onUploadCompleted never ran, since a finished run overwrites it with its
        // error count.
        final int[] failed = {-1};

        new ImageUploader(app.current(), 3, images, new ImageUploader.UploadCallback() {
            @Override
            public void onUploadCompleted(ArrayList<Img> data, int errCount) {
                failed[0] = errCount;
            }

            @Override
            public void onUploadProgress(String info) {
            }
        }).run();
        // settle() comes before the asserts so that work posted by the upload has run and the
        // callback count is set.
        app.settle();

        assertEquals("3", StubBackend.records("shopFileUpload").getJSONObject(0).getString("i"));
        assertEquals(0, failed[0]);
    }
}
