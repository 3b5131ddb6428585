/*
 * Builds a full-width dialog for entering total mileage, with OK and cancel routed to one caller
 * listener that tells them apart by view. The constructor inflates the layout, sizes the root to
 * the screen width and raises the soft keyboard. Callers read the typed value from the field
 * returned by getET.
 */
package cn.dortemex.technician.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.listener.GrayTouchListener;

public class AddMileageDialog extends Dialog
{
    /**
     * Package-visible; it is also returned by getET for callers outside the package.
     */
    EditText et_totalMileage;
    TextView tv_cancel, tv_ok, tv_title;
    private LinearLayout llDialog;
    
    public EditText getET()
    {
        return et_totalMileage;
    }
    
    public AddMileageDialog(Activity context, int theme, final View.OnClickListener listener)
    {
        super(context, theme);
        
        setContentView(R.layout.dialog_add_mileage);
        // Held only locally and used at the end of the constructor to toggle the keyboard.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        llDialog = (LinearLayout) findViewById(R.id.ll_dialog);
        et_totalMileage = (EditText) findViewById(R.id.et_totalMileage);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        
        tv_title = (TextView) findViewById(R.id.tv_title);
        
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        FrameLayout.LayoutParams dialogParmas =
            new FrameLayout.LayoutParams(dm.widthPixels, FrameLayout.LayoutParams.WRAP_CONTENT);
        llDialog.setLayoutParams(dialogParmas);
        
        tv_ok.setOnClickListener(listener);
        tv_cancel.setOnClickListener(listener);
        
        tv_cancel.setOnTouchListener(new GrayTouchListener());
        tv_ok.setOnTouchListener(new GrayTouchListener());
        // The window is asked to show the keyboard on focus. toggleSoftInput then flips the
        // current keyboard state, so it hides the keyboard if the keyboard is already up.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
