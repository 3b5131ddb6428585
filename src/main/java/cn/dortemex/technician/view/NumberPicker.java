/*
 * Vertical number control with a + button, a numeric EditText and a - button. Every change goes
 * through setValue, which clamps the value to [minValue, maxValue] and rewrites the text. User
 * actions (the buttons, an editor action, losing focus) go through changeValue, which also calls
 * the listener when the clamped value really changed. The range starts as 0..0, so the buttons
 * keep the value at 0 until setMinValue or setMaxValue widens it.
 */
package cn.dortemex.technician.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 数字选择器：上下按钮加一减一（超出范围时循环），中间的输入框也可直接输入数字。
 */
public class NumberPicker extends LinearLayout {
    /**
     * Rewritten by showValue after each change, so any text that was typed but not committed is
     * replaced.
     */
    private final EditText valueText;
    /**
     * After every setter, minValue <= value <= maxValue holds.
     */
    private int minValue = 0;
    private int maxValue = 0;
    private int value = 0;
    private OnValueChangeListener listener;

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        Button upButton = new Button(context);
        upButton.setText("+");
        valueText = new EditText(context);
        valueText.setGravity(Gravity.CENTER);
        valueText.setInputType(InputType.TYPE_CLASS_NUMBER);
        valueText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        valueText.setSingleLine(true);
        Button downButton = new Button(context);
        downButton.setText("-");

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(upButton, params);
        addView(valueText, params);
        addView(downButton, params);
        // Shows the starting 0 before any range is set.
        showValue();

        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps at the top: with range 1..5, 5 goes to 1. Otherwise value + 1 cannot pass
                // maxValue, because value < maxValue here.
                changeValue(value >= maxValue ? minValue : value + 1);
            }
        });
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps at the bottom: with range 1..5, 1 goes to 5.
                changeValue(value <= minValue ? maxValue : value - 1);
            }
        });
        valueText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Runs for any action id, not only Done.
                commitInput();
                // Returning false lets the EditText's default handling of the action still run.
                return false;
            }
        });
        valueText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Committing on focus loss applies typed text even when no editor action is sent.
                if (!hasFocus) {
                    commitInput();
                }
            }
        });
    }

    /**
     * Typed text outside the range is clamped to it; text that is not a number restores the
     * current value.
     */
    private void commitInput() {
        try {
            // changeValue clamps the parsed number: with range 1..5, a typed 9 becomes 5.
            changeValue(Integer.parseInt(valueText.getText().toString().trim()));
        } catch (NumberFormatException e) {
            // Empty text, non-digits and numbers too large for an int all land here and show the
            // current value again.
            showValue();
        }
    }

    private void changeValue(int newValue) {
        // The comparison uses the value after clamping, so input that clamps back to the current
        // value sends no event.
        int oldValue = value;
        setValue(newValue);
        if (oldValue != value && listener != null) {
            listener.onValueChange(this, oldValue, value, valueText);
        }
    }

    private void showValue() {
        valueText.setText(String.valueOf(value));
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        // Raising the minimum past the maximum drags the maximum with it: range 0..3 followed by
        // setMinValue(5) gives 5..5 and value 5.
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        // Re-clamps the current value to the new range without notifying the listener.
        setValue(value);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        // Lowering the maximum below the minimum drags the minimum down the same way.
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        setValue(value);
    }

    /**
     * Sets the shown value, clamped to the range, without calling the listener.
     */
    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        showValue();
    }

    public int getValue() {
        return value;
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public interface OnValueChangeListener {
        void onValueChange(NumberPicker picker, int oldVal, int newVal, EditText editText);
    }
}
