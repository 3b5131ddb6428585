package cn.dortemex.technician.view;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.WindowManager;

import cn.dortemex.technician.util.ScreenUtils;

import cn.dortemex.technician.widget.StatusBarTintHelper;

/**
 * Status bar colouring by colour value: makes the bar translucent and tints it with
 * StatusBarTintHelper.
 */
public class StatusBarUtils {

    public static void setColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarTintHelper tintHelper = new StatusBarTintHelper(activity);
        tintHelper.setStatusBarTintEnabled(true);
        tintHelper.setStatusBarTintColor(color);
    }

    /**
     * alpha (0-255) darkens the colour, e.g. 255 gives black; the drawer gets the same colour
     * behind its status bar, and its content and drawer panel start below the bar.
     */
    public static void setColorForDrawerLayout(Activity activity, DrawerLayout drawerLayout, int color, int alpha) {
        float keep = 1 - alpha / 255f;
        int darkened = Color.rgb((int) (Color.red(color) * keep), (int) (Color.green(color) * keep),
                (int) (Color.blue(color) * keep));
        drawerLayout.setStatusBarBackgroundColor(darkened);
        setColor(activity, darkened);
        int statusHeight = Math.max(0, ScreenUtils.getStatusHeight(activity));
        for (int i = 0; i < drawerLayout.getChildCount(); i++) {
            View child = drawerLayout.getChildAt(i);
            child.setPadding(child.getPaddingLeft(), statusHeight, child.getPaddingRight(), child.getPaddingBottom());
        }
    }
}
