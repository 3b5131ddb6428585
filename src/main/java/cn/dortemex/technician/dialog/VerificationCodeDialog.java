/*
 * Shows a full-width dialog for typing a code. The constructor sizes the layout to the display
 * width, gives one caller listener to both the OK and cancel buttons, and opens the soft keyboard.
 * The caller tells the buttons apart by the clicked view and reads the text through getInputValue.
 */
package cn.dortemex.technician.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.dortemex.technician.R;
import cn.dortemex.technician.listener.GrayTouchListener;

public class VerificationCodeDialog extends Dialog
{
    EditText verificationCodeInput;
    Button   okButton;
    Button   cancelButton;

    public VerificationCodeDialog(Activity activity, View.OnClickListener listener)
    {
        super(activity, R.style.AlertDialogStyle);
        setContentView(R.layout.input_order_channel_dialog);
        InputMethodManager imm = ( InputMethodManager ) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        verificationCodeInput = (EditText) findViewById(R.id.et_verification_code);
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The width is the full display width in pixels, and the height wraps the content.
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(metrics.widthPixels, LayoutParams.WRAP_CONTENT));

        // Both buttons share one listener, so it must check the clicked view's id and dismiss the
        // dialog itself, since neither button dismisses on its own.
        cancelButton.setOnClickListener(listener);
        okButton.setOnClickListener(listener);
        cancelButton.setOnTouchListener(new GrayTouchListener());
        okButton.setOnTouchListener(new GrayTouchListener());
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Toggling the input method right away shows it if it is hidden, on top of the visible
        // soft input mode set just before.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public String getInputValue()
    {
        // Returns an empty string rather than null when the field was not found in the layout.
        return verificationCodeInput != null ? verificationCodeInput.getText().toString() : "";
    }
}
