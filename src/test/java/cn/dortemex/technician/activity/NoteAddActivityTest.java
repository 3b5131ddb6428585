/*
 * Tests the rich-text note editor, whose body is a WebView. setUp logs in, starts NoteAddActivity
 * directly and calls the shadow WebView's client onPageFinished by hand, so the activity's
 * page-ready handling runs. The tests then read the shadow's last evaluated JavaScript, or call
 * the JavaScript interface object the activity registered, in the same way page script would.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.webkit.WebView;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rich-text note editor: a picked photo goes into the note, and a tapped image opens in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class NoteAddActivityTest {
    private AppDriver app;
    private WebView page;

    @Before
    public void setUp() {
        StubBackend.serve("session");
        app = new AppDriver().logIn("13800000001", "secret1");
        app.start(NoteAddActivity.class);
        page = app.view("editor");
        // The editor page has loaded, as it does on a device.
        shadowOf(page).getWebViewClient().onPageFinished(page, "file:///android_asset/editor.html");
    }

    @Test
    public void aPhotoFromTheGalleryIsInsertedIntoTheNote() throws Exception {
        // The 300 ms wait lets the picture menu open before its button is tapped. answer returns
        // the generated red gallery image to the pending activity result.
        app.tap("image_htmledit_pic").waitMs(300).tap("btn_bullet");
        app.answer(app.galleryImage(Color.RED));

        // Checks only that an insertImage call reached the page, not which path it carries.
        assertTrue(shadowOf(page).getLastEvaluatedJavascript().contains("RE.insertImage("));
    }

    @Test
    public void anImageTappedInTheNoteOpensInTheViewer() {
        ((NoteAddActivity.ImageJsInterface) shadowOf(page).getJavascriptInterface("imagelistener"))
                .openImage("http://image.example/note-1.jpg");
        // openImage is called on the object registered as "imagelistener". settle lets the started
        // viewer activity come up before it is checked.
        app.settle();

        assertTrue(app.current() instanceof WatchPictureActivity);
        // A single image URL gives the viewer a position counter of "1/1".
        assertTrue(app.texts().contains("1/1"));
    }
}
