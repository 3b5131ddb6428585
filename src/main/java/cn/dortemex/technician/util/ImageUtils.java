/*
 * Reads an image file fully into memory and encodes it as single-line Base64.
 */
package cn.dortemex.technician.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

	/** 图片文件内容的 Base64 文本，读取失败时为空串 */
	public static String picFileToBase64(String path) {
		try {
			InputStream in = new FileInputStream(path);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				// Copies in 8 KB chunks until read returns -1; NO_WRAP below keeps the result free
				// of line breaks.
				for (int n; (n = in.read(buffer)) != -1; ) {
					out.write(buffer, 0, n);
				}
				return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
