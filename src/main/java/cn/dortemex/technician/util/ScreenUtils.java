/*
 * Reads the display size and status bar height, and captures the window content as bitmaps. The
 * getters query the display on each call, while getScreenInfo stores width, height and status bar
 * height in the static fields for later reads; those fields hold 0 until it runs. Both snapshot
 * methods render the decor view's drawing cache and crop it to the screen size, and one of them
 * also cuts the status bar off the top.
 */
package cn.dortemex.technician.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class ScreenUtils {
	public static int screenWidth;
	public static int screenHeight;
	public static int statusBarHeight;

	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}

	/**
	 * Reads the status bar height through the internal dimen resource; -1 on failure.
	 */
	public static int getStatusHeight(Context context) {

		int statusHeight = -1;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusHeight;
	}

	public static Bitmap snapShotWithStatusBar(Activity activity) {
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bmp = view.getDrawingCache();
		int width = getScreenWidth(activity);
		int height = getScreenHeight(activity);
		Bitmap bp = null;
		// The crop size comes from the WindowManager display metrics, not from the size of the
		// cached bitmap.
		bp = Bitmap.createBitmap(bmp, 0, 0, width, height);
		view.destroyDrawingCache();
		return bp;

	}

	public static Bitmap snapShotWithoutStatusBar(Activity activity) {
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap bmp = view.getDrawingCache();
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// Uses the top of the window's visible frame as the status bar height. For example, a
		// 1920-pixel screen with a frame top of 72 gives 1848 rows starting at row 72.
		int statusBarHeight = frame.top;

		int width = getScreenWidth(activity);
		int height = getScreenHeight(activity);
		Bitmap bp = null;
		bp = Bitmap.createBitmap(bmp, 0, statusBarHeight, width, height
				- statusBarHeight);
		view.destroyDrawingCache();
		return bp;

	}

	// pic_size by screen width: 0 up to 640, 1 up to 750, 2 up to 1242, 3 above 1242
	public static int getPicSize(Activity enterActivity){
		int pic_size = 0;
		// Example: a 1080-pixel-wide screen falls in the range above 750 and up to 1242, so it
		// gives 2.
		int screenWidth =ScreenUtils.getScreenWidth(enterActivity);
		if (screenWidth > 640) {
			if (640 < screenWidth && screenWidth <= 750) {
				pic_size = 1;
			} else if (750 < screenWidth && screenWidth <= 1242) {
				pic_size = 2;
			} else if (screenWidth > 1242) {
				pic_size = 3;
			}
		}
		return pic_size;
	}


	public static  void getScreenInfo(Activity context){
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// If the reflection fails, statusBarHeight keeps its previous value, which is 0 before any
		// successful run, and the logged usable height is then the full height.
		try{
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height")
					.get(object).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(height);
		}catch (Exception e){
			e.printStackTrace();
		}
		Logger.logInfo("屏幕宽高",screenWidth+" "+screenHeight);
		Logger.logInfo("状态栏高度",statusBarHeight+"");
		Logger.logInfo("可用宽高",screenWidth+" "+(screenHeight-statusBarHeight));
	}
}
