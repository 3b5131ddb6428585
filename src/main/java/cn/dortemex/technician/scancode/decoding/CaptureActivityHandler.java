/*
 * Runs a request-and-decode loop between the main thread and a private HandlerThread. A frame
 * request makes CameraManager deliver one preview frame to decodeHandler. decode runs zxing on the
 * frame and posts DECODE_SUCCEEDED or DECODE_FAILED back to this main-looper handler, and a
 * failure asks for the next frame. The decoding flag decides whether a reply is acted on:
 * restartPreviewAndDecode sets it, and a hit or quitSynchronously clears it. The camera must
 * already be open, because CameraManager does nothing without one.
 */
package cn.dortemex.technician.scancode.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.dortemex.technician.scancode.BaseCaptureActivity;
import cn.dortemex.technician.scancode.camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码流程：在主线程上收解码结果，另开一个解码线程用 zxing 解析相机预览帧。创建即开始预览和
 * 解码；解出条码后交给 activity.handleDecode 并停止解码，直到 RESTART_PREVIEW 再次开始。
 */
public final class CaptureActivityHandler extends Handler {

	/**
	 * Public so the activity can send it to resume scanning after a hit; the other codes stay
	 * internal.
	 */
	public static final int RESTART_PREVIEW = 1;
	private static final int DECODE = 2;
	private static final int DECODE_SUCCEEDED = 3;
	private static final int DECODE_FAILED = 4;

	private final BaseCaptureActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();
	/**
	 * A reply that arrives after this turns false is dropped.
	 */
	private boolean decoding;

	/**
	 * null formats or character set leave zxing's defaults (all formats).
	 */
	public CaptureActivityHandler(BaseCaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		// The main looper, so replies run on the UI thread whichever thread builds this handler.
		super(Looper.getMainLooper());
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		multiFormatReader.setHints(hints);
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DECODE) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};
		// restartPreviewAndDecode starts the preview again, and CameraManager's previewing check
		// turns that second call into a no-op.
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case RESTART_PREVIEW:
			restartPreviewAndDecode();
			break;
		case DECODE_SUCCEEDED:
			if (decoding) {
				decoding = false;
				activity.handleDecode((Result) message.obj,
						(Bitmap) message.getData().getParcelable("barcode_bitmap"));
			}
			break;
		case DECODE_FAILED:
			// 这一帧没有条码，继续取下一帧
			if (decoding) {
				CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
			}
			break;
		default:
			break;
		}
	}

	public void restartPreviewAndDecode() {
		// A RESTART_PREVIEW that arrives while a frame is already requested does nothing.
		if (!decoding) {
			decoding = true;
			CameraManager.get().startPreview();
			CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
		}
	}

	/**
	 * 停止预览和解码线程；之后本 handler 不再向 activity 发任何结果。
	 */
	public void quitSynchronously() {
		decoding = false;
		CameraManager.get().stopPreview();
		// quit discards messages still queued on the decode thread, and join waits at most 500 ms
		// for a decode already running.
		decodeThread.quit();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// 继续退出
		}
		// Pending DECODE_SUCCEEDED or DECODE_FAILED replies stay queued but are ignored, because
		// decoding is now false.
		removeMessages(RESTART_PREVIEW);
	}

	/**
	 * Runs on the decode thread. A hit goes back with a half-size grey thumbnail of the frame.
	 */
	private void decode(byte[] data, int width, int height) {
		Result rawResult = null;
		PlanarYUVLuminanceSource source = null;
		try {
			// Uses the whole frame with no crop; the first width*height bytes are read as
			// luminance, which is 307200 bytes for a 640x480 frame.
			source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// 没有识别到条码
		} catch (RuntimeException e) {
			// 帧数据与尺寸不符
		} finally {
			// Runs on hit, miss and exception alike, so no reader state carries into the next
			// frame.
			multiFormatReader.reset();
		}
		if (rawResult != null) {
			// obtainMessage targets this handler, so the reply crosses back to the main thread
			// even though decode runs on the decode thread.
			Message message = obtainMessage(DECODE_SUCCEEDED, rawResult);
			int[] pixels = source.renderThumbnail();
			message.getData().putParcelable("barcode_bitmap", Bitmap.createBitmap(pixels,
					source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
			message.sendToTarget();
		} else {
			sendEmptyMessage(DECODE_FAILED);
		}
	}
}
