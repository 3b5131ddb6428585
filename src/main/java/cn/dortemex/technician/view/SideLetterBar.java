/*
 * SideBar for the city list. It swaps in 28 entries (two labels before A–Z, and no "#") and
 * exposes SideBar's setters under the city list's names.
 */
package cn.dortemex.technician.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The city list's index bar: a SideBar whose entries start with the located and hot cities.
 */
public class SideLetterBar extends SideBar {
    public SideLetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replaced after SideBar's constructor and before any drawing, so rows become height / 28.
        letters = new String[]{"定位", "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
                "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    }

    public void setOverlay(TextView overlay) {
        setTextView(overlay);
    }

    public void setOnLetterChangedListener(final OnLetterChangedListener listener) {
        setOnTouchingLetterChangedListener(new LetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The wrapped listener must be non-null; it runs only when the touched entry
                // changes.
                listener.onLetterChanged(s);
            }
        });
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
