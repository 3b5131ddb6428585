/*
 * Turns SoftInputJustLayout's boolean size callback into the int keyboard states used by
 * KeyboardListenerLinearLayout, so one listener type can serve both layouts.
 */
package cn.dortemex.technician.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SoftInputJustLayout that reports the keyboard with the states of KeyboardListenerLinearLayout
 * (-3 shown, -2 hidden).
 */
public class KeyboardListenRelativeLayout extends SoftInputJustLayout {
    public KeyboardListenRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener must be non-null: it is captured here and called on each size report.
     */
    public void setOnKeyboardStateChangedListener(final OnKeyboardStateChangedListener listener) {
        setOnSizeChangedListener(new OnSizeChangedListener() {
            @Override
            public void onSizeChange(boolean shown) {
                listener.onKeyboardStateChanged(shown ? KeyboardListenerLinearLayout.KEYBOARD_STATE_SHOW
                        : KeyboardListenerLinearLayout.KEYBOARD_STATE_HIDE);
            }
        });
    }

    /**
     * Adds no methods, so any instance is also a
     * KeyboardListenerLinearLayout.KeyboardStateListener and can be given to that layout as well.
     */
    public interface OnKeyboardStateChangedListener extends KeyboardListenerLinearLayout.KeyboardStateListener {
    }
}
