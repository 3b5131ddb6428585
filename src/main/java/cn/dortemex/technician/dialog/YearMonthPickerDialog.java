/*
 * Provides a year-and-month picker dialog with two NumberPicker wheels that share the screen width
 * in halves, plus cancel and complete buttons. The two-argument constructor inflates
 * select_time_dialog2. The longer one inflates select_time_dialog and also attaches year and month
 * value listeners. Both stretch the root to the full screen width before sizing the wheels.
 * Callers read the choice through getYear and getMonth and attach actions through the setters,
 * each of which replaces the earlier listener on its view.
 */
package cn.dortemex.technician.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.dortemex.technician.R;
import cn.dortemex.technician.listener.GrayTouchListener;
import cn.dortemex.technician.util.DensityUtil;
import cn.dortemex.technician.util.ScreenUtils;
import cn.dortemex.technician.view.NumberPicker;

public class YearMonthPickerDialog extends Dialog {

    private LinearLayout dialogLayout;
    private NumberPicker yearPicker, monthPicker;
    private Button cancelButton, completeButton;

    public NumberPicker getYearPicker() {
        return yearPicker;
    }

    public NumberPicker getMonthPicker() {
        return monthPicker;
    }

    public int getYear() {
        return yearPicker.getValue();
    }

    public int getMonth() {
        return monthPicker.getValue();
    }

    public Button getButtonCancel() {
        return cancelButton;
    }

    public Button getButtonComplete() {
        return completeButton;
    }

    public YearMonthPickerDialog(Context context, int style) {
        super(context, style);
        setContentView(R.layout.select_time_dialog2);
        // Lookups follow inflation directly, so the chosen layout must contain each id with the
        // matching view type, or the cast throws.
        dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        yearPicker = (NumberPicker) findViewById(R.id.np_year);
        monthPicker = (NumberPicker) findViewById(R.id.np_month);
        completeButton = (Button) findViewById(R.id.btn_complete);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        // These attach touch handling only; the click actions come from setOncompleteListener and
        // setOnCancelListener.
        cancelButton.setOnTouchListener(new GrayTouchListener());
        completeButton.setOnTouchListener(new GrayTouchListener());

        FrameLayout.LayoutParams dialogParams = new FrameLayout.LayoutParams(
                ScreenUtils.getScreenWidth(context),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        dialogLayout.setLayoutParams(dialogParams);

        layoutPickers(context, yearPicker, monthPicker);
    }

    /**
     * Does the same setup as the two-argument constructor but from select_time_dialog, then
     * attaches the year and month listeners.
     */
    public YearMonthPickerDialog(Context context, int style,
                                 NumberPicker.OnValueChangeListener yearListener,
                                 NumberPicker.OnValueChangeListener monthListener,
                                 NumberPicker.OnValueChangeListener dayListener) {
        super(context, style);
        setContentView(R.layout.select_time_dialog);
        dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        yearPicker = (NumberPicker) findViewById(R.id.np_year);
        monthPicker = (NumberPicker) findViewById(R.id.np_month);
        completeButton = (Button) findViewById(R.id.btn_complete);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnTouchListener(new GrayTouchListener());
        completeButton.setOnTouchListener(new GrayTouchListener());

        FrameLayout.LayoutParams dialogParams = new FrameLayout.LayoutParams(
                ScreenUtils.getScreenWidth(context),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        dialogLayout.setLayoutParams(dialogParams);
        layoutPickers(context, yearPicker, monthPicker);

        yearPicker.setOnValueChangedListener(yearListener);
        monthPicker.setOnValueChangedListener(monthListener);
    }

    /**
     * Gives each wheel half of the screen width minus 119dp. On a 1080 px screen where dp2px
     * returns 357, each gets (1080 - 357) / 2 = 361 px, and integer division drops the half pixel.
     */
    private void layoutPickers(Context context, NumberPicker yearPicker,
                               NumberPicker monthPicker) {
        int width;// 年月的宽度
        width = (ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(
                        context, 119)) / 2;
        yearPicker.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        monthPicker.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Nothing here dismisses the dialog, so the listener must do it if the dialog should close on
     * completion.
     */
    public void setOncompleteListener(View.OnClickListener listener) {
        completeButton.setOnClickListener(listener);
    }

    /**
     * Overloads Dialog.setOnCancelListener by parameter type and sets only the cancel button's
     * click action, not the dialog's cancel callback.
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    /**
     * Replaces any year listener attached by the constructor; the month setter below works the
     * same way.
     */
    public void setOnYearChangedListener(
            NumberPicker.OnValueChangeListener listener) {
        yearPicker.setOnValueChangedListener(listener);
    }

    public void setOnMonthChangedListener(
            NumberPicker.OnValueChangeListener listener) {
        monthPicker.setOnValueChangedListener(listener);
    }

}
