/*
 * Index bar drawn as equal rows, one per entry of letters. onTouchEvent maps the finger's y onto
 * the same rows. choose is the highlighted row and is shared by drawing and touch. The listener
 * fires only when the row under the finger changes. Lifting or cancelling clears the highlight and
 * hides the dialog TextView. Subclasses may swap letters in their constructor, and both drawing
 * and touch follow the new length.
 */
package cn.dortemex.technician.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.dortemex.technician.R;

/**
 * Vertical index bar (A-Z, #). Touching or sliding over it reports the letter under the finger
 * and shows it in the given TextView until the finger lifts.
 */
public class SideBar extends View {
    /**
     * Protected and non-final so a subclass can replace the whole array.
     */
    protected String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint();
    /**
     * -1 means no row is highlighted.
     */
    private int choose = -1;
    private TextView textDialog;
    private LetterChangedListener listener;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(LetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: 540px tall with 27 entries gives 20px rows.
        float itemHeight = (float) getHeight() / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? getResources().getColor(R.color.seltextColor) : Color.GRAY);
            // Text is centred across the width, with its baseline at 70% of the row's height.
            canvas.drawText(letters[i], getWidth() / 2f, itemHeight * i + itemHeight * 0.7f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: y 105 of 540 with 27 entries gives 105 / 540 * 27 = 5.25, which becomes row 5,
        // "F". Truncation toward zero also maps a y slightly above the top to row 0.
        int index = (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textDialog != null) {
                textDialog.setVisibility(View.INVISIBLE);
            }
        } else if (index != choose && index >= 0 && index < letters.length) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(letters[index]);
            }
            if (textDialog != null) {
                textDialog.setText(letters[index]);
                textDialog.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Returning true claims the whole gesture, so the moves and the lift keep arriving here.
        return true;
    }

    public interface LetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
