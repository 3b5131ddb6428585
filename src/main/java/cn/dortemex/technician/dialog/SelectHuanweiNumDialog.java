/*
 * Offers two mutually exclusive choices, each shown as a row with a checkbox; the constructor
 * routes clicks on both rows to the caller's listener. setViewClick, given the clicked row's id,
 * checks that row, unchecks the other and returns the matching label. The autoDismiss flag is
 * state shared between initClick and setViewClick and decides whether a selection closes the
 * dialog.
 */
package cn.dortemex.technician.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.util.DensityUtil;
import cn.dortemex.technician.view.InertCheckBox;

public class SelectHuanweiNumDialog extends Dialog {
    private LinearLayout llDialog;

    private RelativeLayout rlOne,rlTwo;

    private InertCheckBox cbSelectOne,cbSelectTwo;

    private TextView tvTitle;

    /**
     * True by default, so a normal selection closes the dialog.
     */
    boolean autoDismiss = true;

    public TextView getTvTitle() {
        return tvTitle;
    }

    public SelectHuanweiNumDialog(Activity context, int theme, final View.OnClickListener listener) {
        super(context, theme);

        setContentView(R.layout.dialog_select_huanwei_num);
        llDialog = (LinearLayout) findViewById(R.id.ll_dialog);

        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is the screen width minus 40dp converted to pixels, which leaves a margin at
        // the sides; the height wraps its content.
        FrameLayout.LayoutParams dialogParmas = new FrameLayout.LayoutParams((dm.widthPixels-DensityUtil.dp2px(context,40.0F)), FrameLayout.LayoutParams.WRAP_CONTENT);
        llDialog.setLayoutParams(dialogParmas);
        tvTitle = (TextView)findViewById(R.id.tv_title);
        rlOne = (RelativeLayout)findViewById(R.id.rl_one);
        rlTwo = (RelativeLayout)findViewById(R.id.rl_two);
        cbSelectOne = (InertCheckBox)findViewById(R.id.cb_select_one);
        cbSelectTwo = (InertCheckBox)findViewById(R.id.cb_select_two);

        rlOne.setOnClickListener(listener);
        rlTwo.setOnClickListener(listener);
    }

    /**
     * Preselects the first row without closing the dialog. It clears autoDismiss and then fires a
     * click on the first row, so if the listener passes that id to setViewClick, that single call
     * skips the dismiss.
     */
    public void initClick(){
        autoDismiss = false;
        rlOne.performClick();
    }

    /**
     * An id that matches neither row leaves both checkboxes unchanged and returns an empty string,
     * but still dismisses the dialog when autoDismiss is set.
     */
    public String setViewClick(int id){
        String str = "";
        switch (id){
            case R.id.rl_one:
                cbSelectOne.setChecked(true);
                cbSelectTwo.setChecked(false);
                str = "一个换位";
                break;
            case R.id.rl_two:
                cbSelectOne.setChecked(false);
                cbSelectTwo.setChecked(true);
                str = "二个换位";
                break;
        }
        if(autoDismiss){
            dismiss();
        }
        // Restores the flag so that only the one call following initClick stays open; later taps
        // on a row dismiss again.
        autoDismiss = true;

        return str;
    }
}
