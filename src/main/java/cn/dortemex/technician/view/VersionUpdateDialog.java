/*
 * Builds a fixed, non-dismissable update prompt from the version_layout resource, exposing its
 * views as public fields so callers can fill and drive them. Each of the three constructors stores
 * the context and then calls init, which sets the content view, looks up the views, sizes the
 * dialog and turns off cancelling. The setters only change text and click listeners, so closing
 * the dialog is left to the listeners the caller supplies through setOkListener and
 * setCancelListener.
 */
package cn.dortemex.technician.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dortemex.technician.R;

public class VersionUpdateDialog extends Dialog {

    private Context context;
    private Display display;
    public LinearLayout treeLayout;
    public LinearLayout progressLayout;
    public ProgressBar progressBar;
    public ScrollView scrollView;
    public TextView versionNameText;
    public TextView progressPercentText;
    public TextView titleText;
    public TextView sizeText;
    public TextView versionInfoText;
    public TextView okText;
    public TextView cancelText;
    public CheckBox ignoreCheckBox;


    public VersionUpdateDialog(Context context) {
        super(context);
        this.context = context;

        init();
    }

    public VersionUpdateDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;

        init();
    }

    public VersionUpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;

        init();
    }

    /**
     * setContentView must come before the findViewById calls, because they search the layout it
     * inflates.
     */
    public void init() {
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        this.setContentView(R.layout.version_layout);

        treeLayout = (LinearLayout) findViewById(R.id.ll_tree);
        progressLayout = (LinearLayout) findViewById(R.id.jindutiao);
        progressBar = (ProgressBar) findViewById(R.id.pb_download_progress);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        versionNameText = (TextView) findViewById(R.id.update_name);
        progressPercentText = (TextView) findViewById(R.id.tv_progress_percent);
        titleText = (TextView) findViewById(R.id.tv_dialog_title);
        sizeText = (TextView) findViewById(R.id.tv_size);
        versionInfoText = (TextView) findViewById(R.id.update_content);
        okText = (TextView) findViewById(R.id.tv_ok);
        cancelText = (TextView) findViewById(R.id.tv_cancel);
        ignoreCheckBox = (CheckBox) findViewById(R.id.cb_ignore);

        // 调整dialog布局为宽度为屏幕的85%
        treeLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // 禁止返回和点击其他处隐藏
        this.setCancelable(false);
        // With both back and outside taps disabled, the dialog goes away only when caller code
        // dismisses it.
        this.setCanceledOnTouchOutside(false);
    }

    public void setDialogTitle(String title) {
        titleText.setText(title);
    }

    public void setVersionName(String version) {
        versionNameText.setText(version);
    }

    public void setVersionInfo(String versionInfo) {
        versionInfoText.setText(versionInfo);
    }

    public void setOkListener(String okText, View.OnClickListener listener) {
        // The parameter shadows the field of the same name, so the field is reached through this.
        this.okText.setText(okText);
        this.okText.setOnClickListener(listener);
    }

    public void setCancelListener(String cancelText, View.OnClickListener listener) {
        this.cancelText.setText(cancelText);
        this.cancelText.setOnClickListener(listener);
    }

}
