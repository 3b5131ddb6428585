package cn.dortemex.technician.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.dortemex.technician.R;

/**
 * EditText with a clear icon at its right end, shown while it has focus and text; tapping the
 * icon empties it. canLookPwd only records whether the owner may reveal the password.
 */
public class ClearEditText extends EditText {
    private Drawable mClearDrawable;
    private boolean focused;
    private boolean detached;
    private boolean canLookPwd = true;
    private ClearPhoneListener clearPhoneListener;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Drawable right = getCompoundDrawables()[2];
        setmClearDrawable(right != null ? right : getResources().getDrawable(R.drawable.notice_search_delete));
    }

    public void setmClearDrawable(Drawable drawable) {
        mClearDrawable = drawable;
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        mClearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(focused && length() > 0);
    }

    public void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only a change is applied: each call lays the field out again.
        if (drawables[2] != (visible ? mClearDrawable : null)) {
            setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
            if (clearPhoneListener != null) {
                clearPhoneListener.clearphone();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        this.focused = focused;
        // A list that lays its rows out again moves the focus away and back while the row is
        // temporarily detached; the icon stays as it is then, or each pass would start another.
        if (!detached) {
            setClearIconVisible(focused && length() > 0);
        }
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        detached = true;
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        detached = false;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (focused) {
            setClearIconVisible(text.length() > 0);
        }
    }

    public boolean isCanLookPwd() {
        return canLookPwd;
    }

    public void setCanLookPwd(boolean canLookPwd) {
        this.canLookPwd = canLookPwd;
    }

    public void setClearPhoneListener(ClearPhoneListener listener) {
        clearPhoneListener = listener;
    }

    public interface ClearPhoneListener {
        void clearphone();
    }
}
