/*
 * Converts dp and sp sizes to whole pixels using the screen density, rounding half up: 3dp at
 * density 1.5 gives 4.5 + 0.5, which truncates to 5 px.
 */
package cn.dortemex.technician.util;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int sp2px(Context context, float sp) {
		return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	/** 无 Context 时按系统屏幕密度换算 */
	public static int dip2px(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
