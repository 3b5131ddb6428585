/*
 * Pairs the drop-down with a second popup that holds a click-catching view. showAtLocation shows
 * that view first, and dismiss closes both popups.
 */
package cn.dortemex.technician.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Drop-down that, while shown, darkens the screen behind it: the whole screen, or after
 * darkBelow only the part under the given anchor. A tap on the dark part closes it.
 */
public class DropdownPopupWindow extends PopupWindow {
    /**
     * Transparent until setDarkColor is called, so by default it only catches taps.
     */
    private final View darkView;
    private final PopupWindow darkPopup;
    private View darkAnchor;

    public DropdownPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
        darkView = new View(contentView.getContext());
        darkView.setBackgroundColor(Color.TRANSPARENT);
        darkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        darkPopup = new PopupWindow(darkView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** 遮罩的动画样式，-1 为系统默认 */
    public void setDarkStyle(int animationStyle) {
        darkPopup.setAnimationStyle(animationStyle);
    }

    public void setDarkColor(int color) {
        darkView.setBackgroundColor(color);
    }

    /** 遮罩恢复为全屏 */
    public void resetDarkPosition() {
        darkAnchor = null;
    }

    /** 遮罩只盖住anchor下方 */
    public void darkBelow(View anchor) {
        darkAnchor = anchor;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        int top = 0;
        if (darkAnchor != null) {
            int[] location = new int[2];
            darkAnchor.getLocationOnScreen(location);
            // The darkened area starts at the anchor's bottom edge, in screen coordinates.
            top = location[1] + darkAnchor.getHeight();
        }
        // Covers from top to the bottom of the root view and never takes a negative height.
        darkPopup.setHeight(Math.max(0, parent.getRootView().getHeight() - top));
        // The dark popup is shown first so that the drop-down, shown after it, stacks above it.
        darkPopup.showAtLocation(parent, Gravity.NO_GRAVITY, 0, top);
        super.showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void dismiss() {
        // Closing the dark popup here means a tap on the dark view, or any other call to dismiss,
        // removes both popups.
        darkPopup.dismiss();
        super.dismiss();
    }
}
