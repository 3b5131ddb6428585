/*
 * One Robolectric test: CameraPopup, shown at the bottom of LoginActivityNew with a null dismiss
 * listener, must set the window alpha back to 1 when btn_cancel is tapped.
 */
package cn.dortemex.technician.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;

import cn.dortemex.technician.AppDriver;
import cn.dortemex.technician.activity.LoginActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera or gallery popup dims its screen while it shows. */
@RunWith(RobolectricTestRunner.class)
public class CameraPopupTest {

    @Test
    public void cancelWithoutADismissListenerUndimsTheScreen() {
        AppDriver app = new AppDriver();
        Activity screen = app.start(LoginActivityNew.class);
        new CameraPopup(screen, null).showAtLocation(screen.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        app.settle().tap("btn_cancel");

        // Alpha 1 with zero tolerance means fully undimmed, even though no dismiss listener was
        // given.
        assertEquals(1f, screen.getWindow().getAttributes().alpha, 0f);
    }
}
