/*
 * An EditText limited to six digits that draws its own grid in place of its text, while a
 * TextWatcher forwards each edit to the listener. The length filter and the numeric password input
 * type restrict what can be typed. onDraw reads only length(), so the digits themselves are never
 * painted.
 */
package cn.dortemex.technician.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Six-digit code entry drawn as a row of boxes with a dot per digit typed. The listener hears
 * every change, and the whole code once the last box is filled.
 */
public class GridPasswordView extends EditText {
    private static final int PASSWORD_LENGTH = 6;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Longer input, such as pasted text, is cut to six characters.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        setCursorVisible(false);
        // With the text and cursor hidden, only the grid and dots are visible.
        setTextColor(Color.TRANSPARENT);
        setBackgroundColor(Color.WHITE);
        setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.GRAY);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        dotPaint.setColor(Color.BLACK);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, edits are not reported.
                if (listener == null) {
                    return;
                }
                listener.onChanged(s.toString());
                // onChanged runs first; this fires each time the text reaches six characters, so
                // deleting and retyping the last digit reports the code again.
                if (s.length() == PASSWORD_LENGTH) {
                    listener.onMaxLength(s.toString());
                }
            }
        });
    }

    public String getPassWord() {
        return getText().toString();
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float boxWidth = (float) getWidth() / PASSWORD_LENGTH;
        float half = linePaint.getStrokeWidth() / 2;
        // The outer border is inset by half the stroke width so that the whole stroke stays inside
        // the view.
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, linePaint);
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            canvas.drawLine(boxWidth * i, 0, boxWidth * i, getHeight(), linePaint);
        }
        // E.g. width 600 and height 96 give boxes 100 wide, dots centered at 50, 150 and so on,
        // and a radius of min(100, 96)/8 = 12.
        float radius = Math.min(boxWidth, getHeight()) / 8;
        // super.onDraw is not called, so the typed characters are never drawn, only one dot per
        // character.
        for (int i = 0; i < length(); i++) {
            canvas.drawCircle(boxWidth * i + boxWidth / 2, getHeight() / 2f, radius, dotPaint);
        }
    }

    public interface OnPasswordChangedListener {
        void onMaxLength(String psw);

        void onChanged(String psw);
    }
}
