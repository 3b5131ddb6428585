/*
 * Bottom sheet with camera and second-photo-source buttons that share one click listener from the
 * caller, plus a cancel button that closes the sheet. The host activity is dimmed to half alpha as
 * soon as the popup is built, and dismiss() restores full alpha after notifying the optional
 * dismiss listener. The popup's height is measured on its first layout pass and returned by
 * getHeight().
 */
package cn.dortemex.technician.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.dortemex.technician.R;
import cn.dortemex.technician.util.Logger;

public class CameraPopup extends PopupWindow {
    private Button bulletButton;
    private Button cameraButton;
    private Button cancelButton;

    /**
     * Kept so dismiss() can restore this activity's window alpha.
     */
    Activity activity;

    private CameraDismissListener dismissListener;

    private View popupView;
    private int popupHeight;

    public CameraPopup(Activity activity, View.OnClickListener listener) {
        super(activity);
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        popupView = inflater.inflate(R.layout.camera, null);
        popupView.setVisibility(View.VISIBLE);
        this.activity = activity;

        cameraButton = (Button) popupView.findViewById(R.id.btn_camera);
        bulletButton = (Button) popupView.findViewById(R.id.btn_bullet);
        cancelButton = (Button) popupView.findViewById(R.id.btn_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraPopup.this.dismiss();
            }
        });

        // Both buttons share one listener, so the caller tells them apart by the clicked view.
        cameraButton.setOnClickListener(listener);

        bulletButton.setOnClickListener(listener);

        // 设置弹出窗体的View
        this.setContentView(popupView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // Dimming happens here in the constructor, not on show. A popup that is built but never
        // shown or dismissed leaves the activity at alpha 0.5.
        backgroundAlpha(activity, (float)0.5);
        // 抬起时若触点在面板上方，则不消费该事件
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Compares the touch y with the top of the panel view inside the popup. For
                // example, with the panel top at 300 a release at y=120 returns false and is not
                // consumed. A release at y=400, or any action other than a release, returns true.
                int height = popupView.findViewById(R.id.camera).getTop();
                int y = (int) event.getY();
                return event.getAction() != MotionEvent.ACTION_UP || y >= height;
            }
        });

        // Runs once: the listener removes itself on the first layout, using the method name that
        // matches the API level.
        getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    popupView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Stays 0 until this first layout has run.
                popupHeight = popupView.getHeight(); //获取View的高度
                Logger.i("height="+popupHeight);
            }
        });
    }

    /**
     * Changes the alpha of the given activity's whole window and adds the dim-behind flag. The
     * alpha range is 0.0 to 1.0.
     */
    public void backgroundAlpha(Activity context, float bgAlpha)
    {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    /**
     * Returns the measured content height, not the value set with setHeight. It is 0 if called
     * before the first layout.
     */
    @Override
    public int getHeight() {

        return this.popupHeight;
    }

    public void setDismissListener(CameraDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * The order is: close the window, notify the listener, then restore the activity to full
     * alpha.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(dismissListener != null) {
            dismissListener.onDismiss();
        }
        backgroundAlpha(activity, (float)1.0);
    }

    public interface CameraDismissListener {
        public void onDismiss();
    }

}
