/*
 * Shows a full-width dialog holding a grid password view and opens the soft keyboard as it is
 * built. The caller supplies the close image's click listener and a change listener for the grid.
 * It reads the entry through getEt_pass, or reaches the grid itself through getGPV.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dortemex.technician.R;
import cn.dortemex.technician.listener.GrayTouchListener;
import cn.dortemex.technician.view.GridPasswordView;

public class PasswordDialog extends Dialog
{
    private LinearLayout     dialogLayout;

    private ImageView        closeImage;

    private GridPasswordView passwordView;

    /**
     * Reads the current entry from the grid view at the moment of the call.
     */
    public String getEt_pass()
    {
        return passwordView.getPassWord();
    }

    public GridPasswordView getGPV()
    {
        return passwordView;
    }

    /**
     * The context must be an Activity, because its window manager supplies the display metrics
     * used for the width.
     */
    public PasswordDialog(Activity context, int theme, View.OnClickListener onClickListener, GridPasswordView.OnPasswordChangedListener onPasswordChangedListener)
    {
        super(context, theme);
        setContentView(R.layout.password_dialog);
        InputMethodManager imm = ( InputMethodManager ) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        closeImage = (ImageView) findViewById(R.id.iv_close);
        passwordView = (GridPasswordView) findViewById(R.id.gv);

        closeImage.setOnTouchListener(new GrayTouchListener());
        closeImage.setOnClickListener(onClickListener);
        passwordView.setOnPasswordChangedListener(onPasswordChangedListener);

        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The width is the full display width in pixels, and the height wraps the content.
        dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(metrics.widthPixels, LayoutParams.WRAP_CONTENT));
        // This asks for a visible keyboard when the window takes focus, and the toggle that
        // follows shows the input method right away if it is currently hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
