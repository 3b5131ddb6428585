/*
 * Empties the cache, external cache and files directories, then deletes every database the
 * activity lists.
 */
package cn.dortemex.technician.util;

import android.app.Activity;

import java.io.File;

/**
 * 升级安装前清除本应用的缓存、数据库与文件（偏好设置由调用方另行清理）。
 */
public class DataCleaner {

	public static void cleanTuhuData(Activity activity) {
		delete(activity.getCacheDir());
		delete(activity.getExternalCacheDir());
		delete(activity.getFilesDir());
		for (String name : activity.databaseList()) {
			activity.deleteDatabase(name);
		}
	}

	/** 删除目录下的全部内容，目录本身保留 */
	private static void delete(File dir) {
		// A null directory, such as an unavailable external cache, or a plain file gives no
		// listing and is skipped.
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// Children go first, so a directory is already empty when its own delete runs.
				delete(file);
				file.delete();
			}
		}
	}
}
