/*
 * Asks the user to pick one of two payment sources, shown as tappable rows with radio buttons,
 * using the AlertDialogStyle theme. Tapping a row checks its radio, clears the other, dismisses
 * the dialog and passes the row view to the caller's listener. The caller tells the choice apart
 * by the row id, ll_from_1 or ll_from_2. The close icon only dismisses and never calls the
 * listener.
 */
package cn.dortemex.technician.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.dortemex.technician.R;

public class PayFromDialog extends Dialog {
    RadioButton radioFrom1;
    RadioButton radioFrom2;
    ImageView closeIcon;
    private LinearLayout layoutFrom1, layoutFrom2;

    public PayFromDialog(Activity activity, final View.OnClickListener listener) {
        super(activity, R.style.AlertDialogStyle);
        setContentView(R.layout.pay_from_dialog);

        layoutFrom1 = (LinearLayout) findViewById(R.id.ll_from_1);
        layoutFrom2 = (LinearLayout) findViewById(R.id.ll_from_2);
        radioFrom1 = (RadioButton) findViewById(R.id.rb_from_1);
        radioFrom2 = (RadioButton) findViewById(R.id.rb_from_2);
        closeIcon = (ImageView) findViewById(R.id.iv_dialog_close);

        // 宽度为屏幕宽度的90%，高度自适应
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        View layout = findViewById(R.id.ll_layout);
        // For a 1080 px wide screen this gives (int) (1080 * 0.9) = 972 px, and the cast truncates
        // any fraction.
        layout.setLayoutParams(new FrameLayout.LayoutParams((int) (metrics.widthPixels * 0.9), FrameLayout.LayoutParams.WRAP_CONTENT));


        // Both rows share this one handler, which branches on the clicked view's id.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The radios are set by hand because the rows take the clicks. The dialog is
                // dismissed before the callback runs, and a click from any other view matches
                // neither branch and does nothing.
                if (v.getId() == R.id.ll_from_1) {
                    radioFrom1.setChecked(true);
                    radioFrom2.setChecked(false);
                    dismiss();
                    listener.onClick(v);
                } else if (v.getId() == R.id.ll_from_2) {
                    radioFrom1.setChecked(false);
                    radioFrom2.setChecked(true);
                    dismiss();
                    listener.onClick(v);
                }
            }
        };

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        layoutFrom1.setOnClickListener(onClickListener);
        layoutFrom2.setOnClickListener(onClickListener);

    }

}
