/*
 * Shows or hides the soft keyboard for an EditText through the InputMethodManager system service.
 */
package cn.dortemex.technician.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtil {

    //打开键盘

    public static void openKeybord(EditText mEditText, Context mContext) {

        InputMethodManager imm = (InputMethodManager)

        mContext.getSystemService(Context.INPUT_METHOD_SERVICE);


        imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);

        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,

                InputMethodManager.HIDE_IMPLICIT_ONLY);

    }

    //关闭键盘

    public static void closeKeybord(EditText mEditText, Context mContext) {

        InputMethodManager imm = (InputMethodManager) mContext

                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // Uses the field's window token, so the field must be attached to a window. A flags value
        // of 0 adds no condition to the hide.
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

    }

}
