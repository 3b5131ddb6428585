/*
 * Opens feedback from the drawer and sends a message through the SDK page that FeedBackActivity
 * hosts. Because the page's text box is not reached by an id name here, input() searches the
 * content view for it.
 */
package cn.dortemex.technician.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Feedback from the drawer, sent through the feedback SDK's page that FeedBackActivity hosts. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /**
     * Searches depth-first for the first EditText under v, v included. Children are tried in
     * order, and null comes back when none is found.
     */
    private static EditText input(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText found = input(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void feedbackTypedOnThePageIsSentAndListed() {
        StubBackend.serve("session");
        AppDriver app = new AppDriver();
        app.logIn("13800000001", "secret1").tap("rl_left").tap("linear_reback");
        assertTrue(app.current() instanceof FeedBackActivity);

        // Types straight into the field with setText, because AppDriver.type takes an id name.
        input(app.view("content")).setText("扫码页面偶尔卡住");
        app.tapText("发送");

        assertTrue(app.texts().contains("扫码页面偶尔卡住"));
        // The field is emptied after a send.
        assertEquals("", input(app.view("content")).getText().toString());
    }
}
