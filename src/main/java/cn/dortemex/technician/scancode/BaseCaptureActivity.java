/*
 * Holds the decode handler and viewfinder shared by scan screens. Subclasses set both fields and
 * receive each decoded barcode through handleDecode.
 */
package cn.dortemex.technician.scancode;

import android.graphics.Bitmap;

import cn.dortemex.technician.activity.BaseActivity;
import cn.dortemex.technician.scancode.decoding.CaptureActivityHandler;
import cn.dortemex.technician.scancode.view.ViewfinderView;

import com.google.zxing.Result;

/**
 * 扫码界面的基类：持有解码 handler 和取景框；CaptureActivityHandler 解出条码后调用 handleDecode。
 */
public abstract class BaseCaptureActivity extends BaseActivity {

	/**
	 * CaptureActivity keeps this null whenever the camera is closed.
	 */
	protected CaptureActivityHandler captureHandler;
	protected ViewfinderView viewfinderView;

	/**
	 * @param result  解码结果
	 * @param barcode 识别到条码的那一帧（缩小一半的灰度图）
	 */
	public abstract void handleDecode(Result result, Bitmap barcode);
}
