/*
 * Looks up the app's own package info to read the installed versionName.
 */
package cn.dortemex.technician.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionUtil {

	/** 已安装版本的 versionName，取不到时为空串 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
