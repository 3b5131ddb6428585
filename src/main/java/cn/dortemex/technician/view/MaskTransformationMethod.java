/*
 * Shows text as a run of the first character of the mask string, one per source character. This
 * keeps the displayed length equal to the real text length.
 */
package cn.dortemex.technician.view;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

public class MaskTransformationMethod extends PasswordTransformationMethod {

    /**
     * Only its first character is ever used.
     */
    String mask;

    public MaskTransformationMethod(String maskChars){
        mask = maskChars;
    }

    public CharSequence getTransformation(CharSequence source, View v) {
        return new MaskedCharSequence(source);
    }


    private class MaskedCharSequence implements CharSequence {

        private CharSequence source;

        public MaskedCharSequence(CharSequence source){
            this.source = source;
        }

        public int length() { return source.length(); }

        /**
         * Ignores the index and the source, so every position shows mask.charAt(0).
         */
        public char charAt(int i) {
            return mask.charAt(0);
        }

        public CharSequence subSequence(int i, int j) {
            return source.subSequence(i,j);
        }
    }

}
