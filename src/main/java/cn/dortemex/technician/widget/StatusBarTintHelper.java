package cn.dortemex.technician.widget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.dortemex.technician.util.ScreenUtils;

/**
 * Colours the area under a translucent status bar: a status-bar-high view laid over the top of
 * the window's decor.
 */
public class StatusBarTintHelper {
    private final Activity activity;
    private final View tintView;

    public StatusBarTintHelper(Activity activity) {
        this.activity = activity;
        tintView = new View(activity);
        // getStatusHeight gives -1 when unknown, which as a height would fill the window.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, Math.max(0, ScreenUtils.getStatusHeight(activity)));
        params.gravity = Gravity.TOP;
        tintView.setVisibility(View.GONE);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(tintView, params);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int colorRes) {
        setStatusBarTintColor(activity.getResources().getColor(colorRes));
    }

    public void setStatusBarTintColor(int color) {
        tintView.setBackgroundColor(color);
    }
}
