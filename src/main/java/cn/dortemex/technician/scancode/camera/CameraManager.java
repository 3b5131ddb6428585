/*
 * Keeps one legacy Camera for the whole process and drives it in a fixed order. openDriver opens
 * the camera and binds the preview surface, and startPreview starts frames. requestPreviewFrame
 * then hands one frame at a time to a Handler, and closeDriver stops and releases the camera.
 * Every later call checks camera for null, so before a successful open, or after close, they do
 * nothing.
 */
package cn.dortemex.technician.scancode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * 扫码相机：整个应用共用一个，init 之后由 get 取得。openDriver 打开后置相机并把预览画到给定的
 * SurfaceHolder 上；预览帧经 requestPreviewFrame 一次一帧地交给解码线程。
 */
public final class CameraManager {

	/**
	 * Null until init runs, so get returns null before that.
	 */
	private static CameraManager cameraManager;

	private Camera camera;
	/**
	 * True between startPreview and stopPreview; it keeps both calls idempotent and blocks frame
	 * requests while the preview is off.
	 */
	private boolean previewing;

	private CameraManager() {
	}

	/**
	 * The camera needs no context of its own; the first call creates the shared instance and later
	 * calls keep it.
	 */
	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	/**
	 * 打开相机。没有相机时 Camera.open 返回 null，这里报 IOException，调用方照常处理。
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		// A second call on an open camera skips opening and focus setup and only rebinds the
		// surface.
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			// Without continuous-picture support the camera keeps its default focus mode.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
		}
		camera.setPreviewDisplay(holder);
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Dropping the pending one-shot callback first means a frame already requested is not
			// delivered after the stop.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 下一帧预览到达时，把 (宽, 高, 数据) 作为 message 发给 handler。
	 */
	public void requestPreviewFrame(final Handler handler, final int message) {
		if (camera != null && previewing) {
			// The camera clears a one-shot callback after one frame, so each further frame needs
			// another call; this paces the decoder to one frame per request.
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					Camera.Size size = camera.getParameters().getPreviewSize();
					if (data != null && size != null) {
						handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
					}
				}
			});
		}
	}
}
