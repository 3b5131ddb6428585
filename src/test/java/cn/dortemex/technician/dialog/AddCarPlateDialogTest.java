/*
 * One Robolectric test of AddCarPlateDialog on a bare activity. It hands the dialog a single click
 * listener, clicks tv_ok and then tv_car_brand, and checks that the listener got both view ids in
 * that order. It also checks that the dialog stays open, so tv_ok does not dismiss it by itself,
 * and that the typed plate is kept.
 */
package cn.dortemex.technician.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.dortemex.technician.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddCarPlateDialogTest {

    @Test
    public void everyClickReachesTheOneListenerByViewId() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<Integer> clicked = new ArrayList<Integer>();
        AddCarPlateDialog dialog = new AddCarPlateDialog(activity, R.style.AlertDialogStyle,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicked.add(v.getId());
                    }
                });
        dialog.show();
        // A plate is typed before the clicks so the last assert shows that the clicks left it in
        // place.
        dialog.getEt_carPlate().setText("沪A12345");
        dialog.findViewById(R.id.tv_ok).performClick();
        dialog.getTv_car_brand().performClick();

        assertTrue(dialog.isShowing());
        assertEquals(2, clicked.size());
        assertEquals(R.id.tv_ok, (int) clicked.get(0));
        assertEquals(R.id.tv_car_brand, (int) clicked.get(1));
        assertEquals("沪A12345", dialog.getEt_carPlate().getText().toString());
    }
}
