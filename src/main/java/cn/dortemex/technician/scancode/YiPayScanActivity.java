/*
 * Scans a payment code for a YiPay payment and hands it, with the order number, amount and payer
 * from the launching intent, to YiPayResultActivity, then closes. onResume schedules a 500 ms
 * timer that posts to initHandler, which on the main thread inflates the preview stub once and
 * calls initScan. The camera opens directly in initScan when the surface already exists, or from
 * surfaceCreated otherwise, and is released in onPause. No server requests are made here, so
 * userDoInUI is empty.
 */
package cn.dortemex.technician.scancode;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.BaseActivity;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.pay.yipay.YiPayResultActivity;
import cn.dortemex.technician.scancode.camera.CameraManager;
import cn.dortemex.technician.scancode.decoding.CaptureActivityHandler;
import cn.dortemex.technician.scancode.decoding.InactivityTimer;
import cn.dortemex.technician.scancode.view.ViewfinderView;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.widget.ProgressHudDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class YiPayScanActivity extends BaseCaptureActivity implements
		SurfaceHolder.Callback {

	private SurfaceHolder surfaceHolder;
	/**
	 * True while the preview surface exists; decides whether initScan opens the camera at once or
	 * waits for surfaceCreated.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * Null only on the first onResume, so the loading dialog is created once.
	 */
	private ViewStub viewStub;
	private String scanResult;
	private AudioManager audioManager;
	protected View previewContainer;
	protected  SurfaceView surfaceView;
	private ProgressHudDialog loadingDialog;
	private View topBar;
	/**
	 * Delays initialization by 500 ms; cancelled and cleared in onPause.
	 */
	private Timer initTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alipay_b_scan_c_activity);
		CameraManager.init(getApplication());
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	private void initViews() {
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
	}

	private void setupTopBar() {
		topBar = findViewById(R.id.topbar);
		TitleBarHolder holder = new TitleBarHolder(topBar);
		holder.titleText.setText("翼支付扫描付款码");
		// Colour 0 makes the bar transparent over the preview; back finishes with the transparent
		// exit transition.
		holder.viewContainer.setBackgroundColor(0);
		holder.titleText.setVisibility(View.VISIBLE);
		holder.backLayout.setVisibility(View.VISIBLE);
		holder.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YiPayScanActivity.this.finish();
				UiHelper.finishTransparent(YiPayScanActivity.this);
			}
		});
	}

	@Override
	public void onResume() {
			super.onResume();
			if (viewStub == null) {
				viewStub = (ViewStub) findViewById(R.id.vbview);
				loadingDialog = ProgressHudDialog.show(this, "请稍后...", true, true, null);
				loadingDialog.show();
			}
			// The background TimerTask only posts message 1; view and camera setup runs on the
			// main thread in initHandler, and onPause removes pending messages so setup never runs
			// while paused.
			initTimer = new Timer();
			initTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					initHandler.sendEmptyMessage(1);
				}
			}, 500);
	}

	Handler initHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			initViews();
			setupTopBar();
			if (viewStub != null){
				// A ViewStub inflates only once; later resumes reuse the container and holder.
				if (previewContainer == null){
					previewContainer = viewStub.inflate();
					surfaceView = (SurfaceView)previewContainer.findViewById(R.id.preview_view);
					surfaceHolder = surfaceView.getHolder();
				}
				initScan();
			}
			else{
				Logger.logError("scan","vb_view ==  null");
			}
		};
	};

	public void initScan() {
		viewfinderView.setVisibility(View.VISIBLE);
		topBar.setVisibility(View.VISIBLE);

		// If the surface survived, the camera opens now; otherwise surfaceCreated opens it once
		// the callback fires.
		if (hasSurface) {
			openCamera(surfaceHolder);
			Logger.logInfo("initScan", "initCamera");
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			Logger.logInfo("initScan", "hasSurface = false ");
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		if (audioManager == null)
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// No beep outside the normal ringer mode; vibration still happens.
		if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeep();
		vibrate = true;

		loadingDialog.dismiss();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (initTimer != null) {
			initTimer.cancel();
			initTimer = null;
		}
		initHandler.removeMessages(1);
		releaseCamera();
	}

	/**
	 * Quitting and nulling the capture handler before closing the driver lets the next openCamera
	 * build a fresh one.
	 */
	private void releaseCamera() {
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void handleDecode(Result obj, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		scanResult = obj.getText();

		if (scanResult.equals("")) {
			Toast.makeText(YiPayScanActivity.this, "Scan failed!",
					Toast.LENGTH_SHORT).show();
		} else {
			Logger.logInfo("barcode", scanResult + "");
			Intent intentAlipay = new Intent(YiPayScanActivity.this,
					YiPayResultActivity.class);
			intentAlipay.putExtra("orderNo",
					getIntent().getStringExtra("orderNo"));
			intentAlipay.putExtra("barcode",
					scanResult + "");
			intentAlipay.putExtra("amount",
					getIntent().getDoubleExtra("amount", 0d) + "");
			intentAlipay.putExtra("payer", getIntent()
					.getStringExtra("payer"));
			startActivity(intentAlipay);
			finish();
		}
	}

	/**
	 * Open failures are swallowed and leave no capture handler, so nothing decodes until a later
	 * initScan succeeds.
	 */
	private void openCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Keeps the camera from opening twice for one surface.
		if (!hasSurface) {
			hasSurface = true;
			openCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * Creates the low-volume beep player once; on a load failure it is released and left null so
	 * the beep is skipped.
	 */
	private void initBeep() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				try {
					file.close();
				} catch (IOException ignored) {
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Errors from playback or vibration are printed and ignored so they never block the hand-off
	 * to the result screen.
	 */
	private void playBeepAndVibrate() {
		try {
			if (playBeep && mediaPlayer != null) {
				mediaPlayer.start();
			}
			if (vibrate) {
				Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
				vibrator.vibrate(200);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds so the next scan's beep starts from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Finishes with the transparent exit transition, then still passes the key to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            UiHelper.finishTransparent(this);
        }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void userDoInUI(int requestNo, Object object, HttpTask task,
			BaseActivity.ApiResponse response) {
	}

}
