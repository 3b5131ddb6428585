/*
 * Shows a registration warning with cancel and continue buttons, sized to the screen width minus
 * 50dp. Continue dismisses the dialog and then forwards the click to the caller's listener; cancel
 * only dismisses.
 */
package cn.dortemex.technician.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.dortemex.technician.R;
import cn.dortemex.technician.listener.GrayTouchListener;
import cn.dortemex.technician.util.DensityUtil;
import cn.dortemex.technician.util.ScreenUtils;

public class RegisterWarnDialog extends Dialog {

    Button cancelButton;
    Button continueButton;
    private LinearLayout dialogLayout;

    public RegisterWarnDialog(Activity activity, int style, final View.OnClickListener listener) {
        super(activity, style);
        setContentView(R.layout.registertec_warn);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        continueButton = (Button) findViewById(R.id.btn_continueregister);
        cancelButton.setOnTouchListener(new GrayTouchListener());
        continueButton.setOnTouchListener(new GrayTouchListener());
        dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        // If the screen is 1080 px wide and dp2px(50) returns 150, the dialog is 1080 - 150 = 930
        // px wide, and the height wraps the content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(activity) - DensityUtil.dp2px(activity, 50.0F), FrameLayout.LayoutParams.WRAP_CONTENT);
        dialogLayout.setLayoutParams(params);
        
        continueButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Dismissal happens before the callback, so the listener runs with the dialog
                // already closing.
                dismiss();
                listener.onClick(v);
            }
        });
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
                
            }
        });
    }

}
