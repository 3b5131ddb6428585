/*
 * The instance holds the activity, the callback and two options that are read only when a result
 * comes back, so changing the options between the request and the result changes the outcome. A
 * camera result is written from the returned bitmap and a gallery result is copied byte for byte;
 * both go to a new millisecond-named .jpg file under the app's pictures directory. The editing
 * round trip re-enters onActivityResult with code 8006. Only deliver applies the watermark, so an
 * edited image is stamped after editing.
 */
package cn.dortemex.technician.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import cn.dortemex.technician.activity.PhotoEdit2Activity;

/**
 * 拍照（8001）或从相册选图（8002），设置了编辑类型时再进图片标注页（8006），
 * 需要时加上时间水印，最后把图片文件路径交给 TakePhotoCallBack；失败时交出空串。
 * 页面需把这些请求码的 onActivityResult 转给本类。
 */
public class PhotoUtil {

	private static final int TAKE = 8001, PICK = 8002, EDIT = 8006;

	private final Activity activity;
	private TakePhotoCallBack takePhotoCallBack;
	private int editType;
	private boolean needWaterTime;

	public interface TakePhotoCallBack {
		void onTakePhotoSuccess(String path);
	}

	public PhotoUtil(Activity activity) {
		this.activity = activity;
	}

	public void setTakePhotoCallBack(TakePhotoCallBack takePhotoCallBack) {
		this.takePhotoCallBack = takePhotoCallBack;
	}

	/** 非 0 时，拍到或选到的图片先在 PhotoEdit2Activity 中标注 */
	public void setEditType(int editType) {
		this.editType = editType;
	}

	public void setNeedWaterTime(boolean needWaterTime) {
		this.needWaterTime = needWaterTime;
	}

	public void takePhoto() {
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE);
	}

	public void pickPhoto() {
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or data-less result ends here with no callback at all, unlike a failed save,
		// which delivers "".
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		if (requestCode == EDIT) {
			// The edit page returns the file path in the picUrl extra; if that extra is missing,
			// "" is delivered.
			deliver(data.getStringExtra("picUrl"));
			return;
		}
		String path = null;
		try {
			if (requestCode == TAKE) {
				// Without EXTRA_OUTPUT the camera returns only a small bitmap in the data extra,
				// so the saved file has that bitmap's size.
				path = save((Bitmap) data.getExtras().get("data"));
			} else if (requestCode == PICK) {
				path = copy(data.getData());
			} else {
				// Any other request code is ignored, with no callback.
				return;
			}
		} catch (Exception e) {
			// A failed save or copy leaves path null, which skips editing and delivers "".
			e.printStackTrace();
		}
		if (path != null && editType != 0) {
			activity.startActivityForResult(new Intent(activity, PhotoEdit2Activity.class).putExtra("picUrl", path), EDIT);
		} else {
			deliver(path);
		}
	}

	private void deliver(String path) {
		// The watermark text is the time of delivery in yyyy-MM-dd HH:mm:ss form.
		if (path != null && needWaterTime) {
			path = getWateredPicUrl(path, DateUtils.getDateTime(new Date()));
		}
		if (takePhotoCallBack != null) {
			takePhotoCallBack.onTakePhotoSuccess(path == null ? "" : path);
		}
	}

	private File newFile() {
		// Falls back to internal storage when external storage is unavailable.
		File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		if (dir == null) {
			dir = activity.getFilesDir();
		}
		dir.mkdirs();
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}

	private String save(Bitmap bitmap) throws IOException {
		File file = newFile();
		write(bitmap, file);
		return file.getPath();
	}

	private String copy(Uri uri) throws IOException {
		File file = newFile();
		InputStream in = activity.getContentResolver().openInputStream(uri);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
		return file.getPath();
	}

	private static void write(Bitmap bitmap, File file) throws IOException {
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	/**
	 * 在图片右下角写上 text（如拍照时间），另存为同目录下的 water_ 文件并返回其路径；
	 * 图片读不出或写入失败时返回原路径。
	 */
	public static String getWateredPicUrl(String path, String text) {
		Bitmap source = BitmapFactory.decodeFile(path);
		if (source == null) {
			return path;
		}
		// Decoded bitmaps are immutable, so a Canvas can only draw on this mutable ARGB_8888 copy.
		Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.YELLOW);
		// Text size follows the image width: 1080 px wide gives 45, and it never goes below 12.
		paint.setTextSize(Math.max(12, bitmap.getWidth() / 24));
		paint.setTextAlign(Paint.Align.RIGHT);
		paint.setShadowLayer(2, 1, 1, Color.BLACK);
		// Right alignment puts the end of the text 8 px from the right edge, with its baseline 8
		// px above the bottom.
		new Canvas(bitmap).drawText(text, bitmap.getWidth() - 8, bitmap.getHeight() - 8, paint);
		// The watermarked copy sits beside the source file, which stays unchanged.
		File file = new File(new File(path).getParentFile(), "water_" + new File(path).getName());
		try {
			write(bitmap, file);
			return file.getPath();
		} catch (IOException e) {
			e.printStackTrace();
			return path;
		}
	}
}
