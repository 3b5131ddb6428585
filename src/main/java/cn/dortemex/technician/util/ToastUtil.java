/*
 * Shows Android toasts. The short, long and custom-duration helpers obey the static showEnabled
 * switch, while the centered and custom-layout toasts always show. The two layout variants inflate
 * their own view, put the message into its text view only when it is non-empty, and end up with a
 * long duration even though they are created as short.
 */
package cn.dortemex.technician.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.dortemex.technician.R;

public class ToastUtil {

	/**
	 * Setting this to false silences only the six basic helpers; showCenterToast and the layout
	 * toasts ignore it.
	 */
	public static boolean showEnabled = true;

	public static void showShort(Context context, CharSequence text) {
		if (showEnabled) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showShort(Context context, int resId) {
		if (showEnabled) {
			Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showLong(Context context, CharSequence text) {
		if (showEnabled) {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}
	}

	public static void showLong(Context context, int resId) {
		if (showEnabled) {
			Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
		}
	}

	public static void show(Context context, CharSequence text, int duration) {
		if (showEnabled) {
			Toast.makeText(context, text, duration).show();
		}
	}

	public static void show(Context context, int resId, int duration) {
		if (showEnabled) {
			Toast.makeText(context, resId, duration).show();
		}
	}

	/**
	 * 居中显示
	 */
	public static  void showCenterToast(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		// CENTER | CENTER is just CENTER; the toast is placed at the screen centre, shifted 10
		// pixels on the y axis.
		toast.setGravity(Gravity.CENTER | Gravity.CENTER, 0, 10);
		toast.show();
	}

	public static void showVerificationResultToast(Context context, String msg){
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Inflated with a null parent, so the layout's root layout parameters are not applied.
		View layout = layoutInflater.inflate(R.layout.toast_verification_success, null);
		toast.setGravity(Gravity.CENTER|Gravity.CENTER, 0, 10);
		TextView tv_Msg = (TextView) layout.findViewById(R.id.tv_msg);
		if (msg != null && msg.length()>0){
			tv_Msg.setText(msg);
		}
		toast.setView(layout);
		// Set after makeText, so this long duration replaces the short one the toast was created
		// with.
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();

	}
	public static void showTradeResultToast(Context context, String msg , boolean is_success){
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View layout = layoutInflater.inflate(R.layout.toast_trade_success, null);
		toast.setGravity(Gravity.CENTER|Gravity.CENTER, 0, 10);
		ImageView iv_state = (ImageView) layout.findViewById(R.id.iv_state);
		TextView tv_msg = (TextView) layout.findViewById(R.id.tv_msg);
		// On failure the icon changes and the text turns white; on success the text keeps the
		// layout's own color.
		if (!is_success){
			iv_state.setImageResource(R.drawable.result_faile);
			tv_msg.setTextColor(context.getResources().getColor(R.color.white));
		}else{
			iv_state.setImageResource(R.drawable.result_success);
		}
		if (msg != null && msg.length()>0){
			tv_msg.setText(msg);
		}
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}
}
