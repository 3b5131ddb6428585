package cn.dortemex.technician.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root layout that reports the soft keyboard: a height loss at the same width means it was
 * shown, a gain that it was hidden. The last loss is kept as the keyboard height.
 */
public class KeyboardListenerLinearLayout extends LinearLayout {
    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    private KeyboardStateListener listener;
    private int keyboardHeight = 0;

    public KeyboardListenerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardStateChangedListener(KeyboardStateListener listener) {
        this.listener = listener;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h == 0 || oldh == 0 || h == oldh) {
            return;
        }
        if (h < oldh) {
            keyboardHeight = oldh - h;
        }
        if (listener != null) {
            listener.onKeyboardStateChanged(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
        }
    }

    public interface KeyboardStateListener {
        void onKeyboardStateChanged(int state);
    }
}
