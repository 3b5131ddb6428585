/*
 * Shows a font-size panel whose plus and minus labels both call one listener from the caller. The
 * size label is updated through setWordSize(). The window height is given by the caller, while
 * getHeight() returns the content height measured on the first layout pass. dismiss() closes the
 * window and then notifies the optional dismiss listener.
 */
package cn.dortemex.technician.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.util.Logger;

import com.github.mr5.icarus.b_2;
import com.github.mr5.icarus.c_2;

public class WordSizePopup extends PopupWindow {

    protected b_2 editor;
    c_2 editorActions;

    LinearLayout wordContainer;
    TextView wordSizeText, wordAddText, wordMinusText;

    private PopupDismissListener dismissListener;
    Activity activity;
    private int popupHeight;
    private View contentView;

    /**
     * The same listener handles both plus and minus, so it must check which view was clicked. The
     * height argument sets the window height directly.
     */
    public WordSizePopup(Activity a, b_2 edit, c_2 editorActions2, View.OnClickListener listener, int height) {
        super(a);
        activity = a;
        this.editor = edit;
        this.editorActions = editorActions2;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.editornoteword, null);
        wordContainer = ((LinearLayout) contentView.findViewById(R.id.linear_pop));

        wordSizeText = (TextView) contentView.findViewById(R.id.txt_word_size);
        wordAddText = ((TextView) contentView.findViewById(R.id.txt_word_jia));
        wordMinusText = ((TextView) contentView.findViewById(R.id.txt_word_jian));

        wordAddText.setOnClickListener(listener);
        wordMinusText.setOnClickListener(listener);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
        Logger.i("popheight="+height);
        // Not focusable, so focus and key input stay with the window underneath.
        setFocusable(false);

        setAnimationStyle(R.style.AnimBottom);// 设置动画
        setBackgroundDrawable(null);

        // Removes itself on the first layout, using the method name that matches the API level,
        // and records the measured height.
        getContentView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                popupHeight = contentView.getHeight(); //获取View的高度
                Logger.i("height="+popupHeight);
            }
        });
    }

    /**
     * Returns the measured content height, not the height passed to the constructor. It is 0 until
     * the first layout.
     */
    @Override
    public int getHeight() {
        return this.popupHeight;
    }

    public void setDismissListener(PopupDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Closes the window first, then calls the listener if one is set.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Shows the number as plain decimal text. For example, 16 is shown as "16".
     */
    public void setWordSize(int size){
        wordSizeText.setText(""+size);
    }

    public interface PopupDismissListener {
        public void onDismiss();
    }
}
