/*
 * Builds paths under a technician folder at the root of external storage, checks and deletes files
 * by path, and renders the activity's content view into a PNG in that folder.
 */
package cn.dortemex.technician.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件工具：启动页广告图、截图保存在外部存储的 technician 目录下。
 */
public class StorageUtils {

	/**
	 * Computed once, when the class loads.
	 */
	private static final String ROOT = Environment.getExternalStorageDirectory().getPath() + "/technician/";
	public static String splashDirPath = ROOT + "splash.jpg";

	public static boolean fileIsExists(String path) {
		// A null path counts as missing.
		return path != null && new File(path).exists();
	}

	public static boolean isFileExist2(String path) {
		return fileIsExists(path);
	}

	public static boolean delFileWithNoPath(String path) {
		// False for a null path or when the delete does not succeed, which includes a file that
		// does not exist.
		return path != null && new File(path).delete();
	}

	/**
	 * 截取页面内容（不含状态栏与标题栏）存为 ROOT/screenshot/name.png，返回路径；失败返回 null。
	 */
	public static String saveScreenShotWithoutTitleBar(Activity activity, String name) {
		try {
			View content = activity.findViewById(android.R.id.content);
			// A content view that has not been laid out yet has zero size; createBitmap then
			// throws and the method returns null.
			Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
			content.draw(new Canvas(bitmap));
			File dir = new File(ROOT + "screenshot");
			dir.mkdirs();
			// A screenshot saved under the same name replaces the earlier file.
			File file = new File(dir, name + ".png");
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return file.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
