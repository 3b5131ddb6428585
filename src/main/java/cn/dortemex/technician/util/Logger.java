/*
 * Wraps android.util.Log and drops every message unless enabled is true. One-argument methods log
 * under the fixed tag FIELD_APP, and two-argument ones append a colon and the title to that tag.
 * The logX methods only forward to the short-named methods.
 */
package cn.dortemex.technician.util;

import android.util.Log;

public class Logger {

	/**
	 * Starts from ApiConfig.debugLogging but is public and non-final, so it can be changed at
	 * runtime. Every call reads it again.
	 */
	public static boolean enabled = ApiConfig.debugLogging;

	public static void i(String content) {

		if (enabled)
			Log.i("FIELD_APP", content);
	}

	public static void d(String content) {

		if (enabled)
			Log.d("FIELD_APP", content);
	}

	public static void e(String content) {

		if (enabled)
			Log.e("FIELD_APP", content);
	}

	public static void v(String content) {

		if (enabled)
			Log.v("FIELD_APP", content);
	}

	public static void i(String title, String content) {

		if (enabled)
			Log.i("FIELD_APP:" + title, content);
	}

	public static void d(String title, String content) {

		if (enabled)
			Log.i("FIELD_APP:" + title, content);
	}

	public static void e(String title, String content) {

		if (enabled)
			Log.e("FIELD_APP:" + title, content);
	}

	public static void v(String title, String content) {

		if (enabled)
			Log.e("FIELD_APP:" + title, content);
	}

	public static void w(String title, String msg, Exception ex) {

		if (enabled)
			Log.w("FIELD_APP:" + title, msg, ex);
	}

	public static void logInfo(String content) { i(content); }

	public static void logInfo(String title, String content) { i(title, content); }

	public static void logError(String content) { e(content); }

	public static void logError(String title, String content) { e(title, content); }

	public static void logDebug(String content) { d(content); }

	public static void logDebug(String title, String content) { d(title, content); }
}
