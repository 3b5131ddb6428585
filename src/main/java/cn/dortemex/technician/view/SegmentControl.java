/*
 * Builds its segments once, in the constructor, from the texts attribute. Each segment is an
 * equal-width TextView. A tap recolours all segments through setCurrentIndex, then notifies the
 * listener. The current segment gets the head_colors background with white text; the others are
 * white with head_colors text.
 */
package cn.dortemex.technician.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;

/**
 * Row of segments (labels from the texts attribute, separated by |); one is current. A tap makes
 * the tapped segment current and reports its index.
 */
public class SegmentControl extends LinearLayout {
    private SegmentClickListener listener;
    private int currentIndex = 0;

    public SegmentControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.SegmentControl);
        String texts = array.getString(R.styleable.SegmentControl_texts);
        // The TypedArray is recycled right after the one string is read.
        array.recycle();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        // With no texts attribute there are no segments. The separator is a regex-escaped bar, so
        // "a||b" gives three segments with an empty middle one, and trailing empty pieces are
        // dropped.
        String[] labels = texts == null ? new String[0] : texts.split("\\|");
        for (int i = 0; i < labels.length; i++) {
            final int index = i;
            TextView segment = new TextView(context);
            segment.setText(labels[i]);
            segment.setGravity(Gravity.CENTER);
            segment.setPadding(padding, padding, padding, padding);
            segment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recolouring comes before the listener, and both run even when the tapped
                    // segment was already current.
                    setCurrentIndex(index);
                    if (listener != null) {
                        listener.onSegmentControlClick(index);
                    }
                }
            });
            // Width 0 with weight 1 gives every segment an equal share of the row.
            addView(segment, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        // Marks the first segment current; with no segments the loop does nothing.
        setCurrentIndex(0);
    }

    public void setCurrentIndex(int index) {
        // The index is not range-checked; a value outside 0..count-1 leaves every segment in the
        // unselected colours.
        currentIndex = index;
        int selectedColor = getResources().getColor(R.color.head_colors);
        for (int i = 0; i < getChildCount(); i++) {
            TextView segment = (TextView) getChildAt(i);
            segment.setBackgroundColor(i == currentIndex ? selectedColor : Color.WHITE);
            segment.setTextColor(i == currentIndex ? Color.WHITE : selectedColor);
        }
    }

    public void setOnSegmentControlClickListener(SegmentClickListener listener) {
        this.listener = listener;
    }

    public interface SegmentClickListener {
        void onSegmentControlClick(int index);
    }
}
