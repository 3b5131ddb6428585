/*
 * Maps a string to an index label from its first character. An ASCII letter gives that letter in
 * upper case, "1" gives 热门, and empty input, "0" or anything else gives 定位.
 */
package cn.dortemex.technician.util;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class LetterUtils {

    public static String getFirstLetter(String letter) {
        String str = "";
        if (TextUtils.isEmpty(letter)) {
            str = "定位";
        } else {
            String firstLetter = letter.substring(0, 1);

            if (Pattern.compile("^[A-Za-z]+$").matcher(firstLetter).matches()) {
                str = firstLetter.toUpperCase();
            } else if ("0".equals(firstLetter)) {
                str = "定位";
            } else if ("1".equals(firstLetter)) {
                str = "热门";
            } else {
                str = "定位";
            }
        }
        return str;
    }
}
