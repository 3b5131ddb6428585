/*
 * Builds a date picker dialog from three NumberPicker wheels for year, month and day, a text view
 * for the weekday, and cancel and complete buttons. Both constructors inflate select_time_dialog,
 * stretch the root layout to the full screen width and size the wheels through layoutPickers. The
 * longer constructor also attaches value-change listeners when the dialog is built. Callers read
 * the chosen date through getYear, getMonth and getDay and set the weekday label through setWeek.
 * The setters attach button and wheel listeners, and each call replaces the listener set earlier
 * on the same view.
 */
package cn.dortemex.technician.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.listener.GrayTouchListener;
import cn.dortemex.technician.util.DensityUtil;
import cn.dortemex.technician.util.ScreenUtils;
import cn.dortemex.technician.view.NumberPicker;

public class DateSelectDialog extends Dialog {

    private TextView weekView;
    private LinearLayout dialogLayout;
    private NumberPicker yearPicker, monthPicker, dayPicker;
    private Button cancelButton, completeButton;

    /**
     * Returns the text the weekday view shows now, so it reflects the last setWeek call or the
     * text the layout starts with.
     */
    public String getWeek() {
        return weekView.getText().toString();
    }

    public void setWeek(String week) {
        weekView.setText(week);
    }

    public NumberPicker getYearPicker() {
        return yearPicker;
    }

    public NumberPicker getMonthPicker() {
        return monthPicker;
    }

    public NumberPicker getDayPicker() {
        return dayPicker;
    }

    /**
     * Each getter returns the wheel's current value directly with no range check, so the range is
     * whatever the caller configured on the picker.
     */
    public int getYear() {
        return yearPicker.getValue();
    }

    public int getMonth() {
        return monthPicker.getValue();
    }

    public int getDay() {
        return dayPicker.getValue();
    }

    public Button getButtonCancel() {
        return cancelButton;
    }

    public Button getButtonComplete() {
        return completeButton;
    }

    /**
     * Views are looked up right after setContentView, so the layout must contain each id with the
     * matching view type, or the cast throws.
     */
    public DateSelectDialog(Context context, int style) {
        super(context, style);
        setContentView(R.layout.select_time_dialog);
        dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        yearPicker = (NumberPicker) findViewById(R.id.np_year);
        monthPicker = (NumberPicker) findViewById(R.id.np_month);
        dayPicker = (NumberPicker) findViewById(R.id.np_day);
        weekView = (TextView) findViewById(R.id.tv1);
        completeButton = (Button) findViewById(R.id.btn_complete);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        // Only touch handling is attached here; the click actions come later through
        // setOncompleteListener and setOnCancelListener.
        cancelButton.setOnTouchListener(new GrayTouchListener());
        completeButton.setOnTouchListener(new GrayTouchListener());

        // FrameLayout params are used because setContentView places the layout inside the window's
        // content frame; width is the full screen width and height wraps the content.
        FrameLayout.LayoutParams dialogParams = new FrameLayout.LayoutParams(
                ScreenUtils.getScreenWidth(context),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        dialogLayout.setLayoutParams(dialogParams);

        layoutPickers(context, yearPicker, monthPicker, dayPicker, weekView);
    }

    /**
     * Does the same setup as the two-argument constructor, then attaches one listener per wheel.
     */
    public DateSelectDialog(Context context, int style,
                            NumberPicker.OnValueChangeListener yearListener,
                            NumberPicker.OnValueChangeListener monthListener,
                            NumberPicker.OnValueChangeListener dayListener) {
        super(context, style);
        setContentView(R.layout.select_time_dialog);
        dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
        yearPicker = (NumberPicker) findViewById(R.id.np_year);
        monthPicker = (NumberPicker) findViewById(R.id.np_month);
        dayPicker = (NumberPicker) findViewById(R.id.np_day);
        weekView = (TextView) findViewById(R.id.tv1);
        completeButton = (Button) findViewById(R.id.btn_complete);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnTouchListener(new GrayTouchListener());
        completeButton.setOnTouchListener(new GrayTouchListener());

        FrameLayout.LayoutParams dialogParams = new FrameLayout.LayoutParams(
                ScreenUtils.getScreenWidth(context),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        dialogLayout.setLayoutParams(dialogParams);
        layoutPickers(context, yearPicker, monthPicker, dayPicker, weekView);

        // These are set last; a later setOnYearChangedListener, setOnMonthChangedListener or
        // setOnDayChangedListener call replaces them.
        yearPicker.setOnValueChangedListener(yearListener);
        monthPicker.setOnValueChangedListener(monthListener);
        dayPicker.setOnValueChangedListener(dayListener);
    }

    /**
     * Splits the screen width minus 119dp equally across the three wheels. On a 1080 px screen
     * where dp2px returns 357, each wheel gets (1080 - 357) / 3 = 241 px, and integer division
     * drops the remainder.
     */
    private void layoutPickers(Context context, NumberPicker yearPicker,
                               NumberPicker monthPicker, NumberPicker dayPicker, TextView week) {
        int width;// 年月日的宽度
        width = (ScreenUtils.getScreenWidth(context) - DensityUtil.dp2px(
                        context, 119)) / 3;
        // LinearLayout params assume each wheel sits directly in a LinearLayout; the height wraps
        // the wheel's own content.
        yearPicker.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        monthPicker.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
        dayPicker.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Nothing in this class dismisses the dialog on complete or cancel, so the listener decides
     * whether to close it.
     */
    public void setOncompleteListener(View.OnClickListener listener) {
        completeButton.setOnClickListener(listener);
    }

    /**
     * This overloads Dialog.setOnCancelListener by parameter type; it sets the cancel button's
     * click action, not the dialog's back-key cancel callback.
     */
    public void setOnCancelListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    public void setOnYearChangedListener(
            NumberPicker.OnValueChangeListener listener) {
        yearPicker.setOnValueChangedListener(listener);
    }

    public void setOnMonthChangedListener(
            NumberPicker.OnValueChangeListener listener) {
        monthPicker.setOnValueChangedListener(listener);
    }

    public void setOnDayChangedListener(NumberPicker.OnValueChangeListener listener) {
        dayPicker.setOnValueChangedListener(listener);
    }

}
