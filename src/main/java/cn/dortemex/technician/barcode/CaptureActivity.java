/*
 * Runs the camera lifecycle for scan screens. onResume uses tabMode and scanMode to decide whether
 * to open or close the camera, onPause always closes it, and onDestroy stops the inactivity timer.
 * Opening needs a ready preview surface, so onCamermResume either opens at once or waits for
 * surfaceCreated, which opens only if the screen is still in scan mode. Decoded results arrive
 * through the two-argument handleDecode and are forwarded to the subclass with a 0.5 scale.
 * Confirming showDialog runs the same mode check, so scanning resumes once the message is
 * dismissed.
 */
package cn.dortemex.technician.barcode;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import cn.dortemex.technician.R;
import cn.dortemex.technician.scancode.BaseCaptureActivity;
import cn.dortemex.technician.scancode.camera.CameraManager;
import cn.dortemex.technician.scancode.decoding.CaptureActivityHandler;
import cn.dortemex.technician.scancode.decoding.InactivityTimer;
import cn.dortemex.technician.scancode.view.ViewfinderView;
import cn.dortemex.technician.view.TitleBarHolder;

import com.google.zxing.Result;

/**
 * 扫码界面基类：相机预览在子类布局的 R.id.rl_scan 里（SurfaceView preview_view 和
 * ViewfinderView viewfinder_view），界面可见时在扫码模式下开相机解码，解出条码交给
 * handleDecode(Result, Bitmap, float)。模式 1 为手动输入，此时相机关闭。
 * 子类在 super.onCreate 之前 setContentView。
 */
public abstract class CaptureActivity extends BaseCaptureActivity implements SurfaceHolder.Callback {

	/** 2 扫码，1 手动输入（tabMode 与 scanMode 为两种子类各自的叫法，任一为 1 即手动输入） */
	protected int tabMode;
	protected int scanMode;
	/** 预览区大小，子类按布局给出；为 null 时预览充满 rl_scan（previewSize 与 scanAreaSize 同义） */
	protected Point previewSize;
	protected Point scanAreaSize;
	protected int screenWidth;
	/** 同一个计时器的两个名字；只在相机开着时计时，闲置 5 分钟关闭界面 */
	protected InactivityTimer inactivityTimer;
	protected InactivityTimer paySuccess;
	/** 子类保存扫到的内容 */
	protected String scannedCode;
	protected String scanResult;
	protected TitleBarHolder titleBar;
	protected View titleBarView;
	protected Dialog resultDialog;
	protected InputMethodManager inputMethodManager;

	/**
	 * Registered with the preview only when the surface did not exist yet.
	 */
	private SurfaceHolder surfaceHolder;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed. It tells onCamermResume whether the
	 * camera can be opened right away.
	 */
	private boolean hasSurface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the CameraManager.get() calls in openCamera and closeCamera.
		CameraManager.init(getApplication());
		inactivityTimer = new InactivityTimer(this);
		paySuccess = inactivityTimer;
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Finds the view only because subclasses set their layout before calling super.onCreate;
		// without that layout the lookup returns null.
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
	}

	@Override
	public void onResume() {
		super.onResume();
		initViewByFromType();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with onResume, which reopens the camera through initViewByFromType, so the camera
		// is held only while the screen is in front.
		closeCamera();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * 按当前模式开关相机：手动输入时关闭，扫码时打开。
	 */
	public void initViewByFromType() {
		// Either field set to 1 means manual entry. Any other value, including the default 0,
		// counts as scan mode.
		if (tabMode == 1 || scanMode == 1) {
			closeCamera();
		} else {
			onCamermResume();
		}
	}

	/**
	 * 开始（或继续）扫码。相机已开时只重新开始解码；预览面尚未建好时等 surfaceCreated 再开。
	 */
	public void onCamermResume() {
		// Restarts the idle countdown each time scanning starts or resumes.
		inactivityTimer.onActivity();
		// A live handler means the camera is already open, so only decoding restarts and the
		// preview size is left as it is.
		if (captureHandler != null) {
			captureHandler.restartPreviewAndDecode();
			return;
		}
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		// previewSize wins when both are set. With neither set, the size from the layout XML is
		// kept.
		Point size = previewSize != null ? previewSize : scanAreaSize;
		if (size != null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size.x, size.y);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			surfaceView.setLayoutParams(params);
		}
		surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			openCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
		}
	}

	/**
	 * 没有相机或打开失败时不扫码，界面照常（手动输入仍可用）。
	 */
	private void openCamera(SurfaceHolder holder) {
		try {
			CameraManager.get().openDriver(holder);
		} catch (Exception e) {
			return;
		}
		// Created only after the driver opened, so a non-null captureHandler means the camera is
		// running.
		captureHandler = new CaptureActivityHandler(this, null, null);
	}

	private void closeCamera() {
		inactivityTimer.shutdown();
		if (captureHandler != null) {
			// Set to null after quitting, so a later onCamermResume takes the full open path
			// instead of restarting a stopped handler.
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	/**
	 * 连续扫码：delayMS 毫秒后重新开始解码。
	 */
	public void restartPreviewAfterDelay(long delayMS) {
		// Does nothing while the camera is closed.
		if (captureHandler != null) {
			captureHandler.sendEmptyMessageDelayed(CaptureActivityHandler.RESTART_PREVIEW, delayMS);
		}
	}

	@Override
	public final void handleDecode(Result result, Bitmap barcode) {
		// 解码线程给的是缩小一半的图
		handleDecode(result, barcode, 0.5f);
	}

	/**
	 * @param scaleFactor barcode 相对预览帧的缩放比例
	 */
	public abstract void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor);

	/**
	 * 显示提示，确定后继续扫码。
	 */
	public void showDialog(String message) {
		resultDialog = new AlertDialog.Builder(this).setMessage(message).setCancelable(false)
				.setPositiveButton(R.string.confirm_dialog_positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						initViewByFromType();
					}
				}).show();
	}

	public void hideSoftInput() {
		View focus = getCurrentFocus();
		// With nothing focused there is no window token to hide the keyboard from.
		if (focus != null) {
			inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			// Checks the mode and finishing state again, because the surface may arrive after the
			// user switched to manual entry or left the screen.
			if (!isFinishing() && !(tabMode == 1 || scanMode == 1)) {
				openCamera(holder);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Makes the next onCamermResume wait for a new surface instead of opening the camera on
		// one that is gone.
		hasSurface = false;
	}
}
