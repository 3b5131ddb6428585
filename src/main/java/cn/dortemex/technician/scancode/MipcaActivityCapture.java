/*
 * Scans a barcode and acts on the text according to the mode read from the launching intent's
 * "type" extra: mode 3 returns it to the caller, mode 2 opens an Alipay payment screen, and modes
 * 1 and 4 post it to the server. onResume starts a 500 ms timer that posts to initHandler, which
 * then, on the main thread, inflates the preview stub once and calls initScan. The camera opens
 * from initScan or from surfaceCreated, whichever finds the surface ready. It closes in onPause
 * and before any error dialog, and dismissing that dialog calls initScan again. Server replies
 * come back through userDoInUI, keyed by request number.
 */
package cn.dortemex.technician.scancode;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.BaseActivity;
import cn.dortemex.technician.activity.TireOrderDetailActivityNew;
import cn.dortemex.technician.activity.TireOrderDetailInstallActivityNew;
import cn.dortemex.technician.activity.TireOrderPayByAlipayScanCActivity;
import cn.dortemex.technician.activity.TireOrderServiceCodeActivty;
import cn.dortemex.technician.activity.TireOrderShopSalesSlipActivity;
import cn.dortemex.technician.activity.VertifyCodeActivity;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.scancode.camera.CameraManager;
import cn.dortemex.technician.scancode.decoding.CaptureActivityHandler;
import cn.dortemex.technician.scancode.decoding.InactivityTimer;
import cn.dortemex.technician.scancode.view.ViewfinderView;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.widget.ProgressHudDialog;

import com.google.zxing.BarcodeFormat;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class MipcaActivityCapture extends BaseCaptureActivity implements
		SurfaceHolder.Callback {

	/**
	 * Holder of the inflated preview surface; it stays null until initHandler inflates the stub,
	 * so initScan must not run before that.
	 */
	private SurfaceHolder surfaceHolder;
	/**
	 * True between surfaceCreated and surfaceDestroyed; initScan uses it to open the camera at
	 * once instead of waiting for the callback, and surfaceCreated uses it to avoid opening twice.
	 */
	private boolean hasSurface;
	/**
	 * initScan resets both this and characterSet to null before the capture handler is built, so
	 * the handler always receives null for them.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * Also serves as a first-resume flag: it is null only on the first onResume, so the loading
	 * dialog is created once.
	 */
	private ViewStub viewStub;
	private View topBar;
	private TextView changeOrderText;
	/**
	 * Screen mode from the "type" extra; -1 when absent, which matches no case below, leaving the
	 * layout's default texts and no action on decode.
	 */
	private int mode = -1;
	private String scanResult;
	private AudioManager audioManager;
	protected View previewContainer;
	protected  SurfaceView surfaceView;
	private ProgressHudDialog loadingDialog;
	/**
	 * One-shot timer that delays initialization by 500 ms; replaced on each resume and cancelled
	 * on pause.
	 */
	private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		mode = this.getIntent().getIntExtra("type", -1);
		CameraManager.init(getApplication());
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	/**
	 * Runs on every initHandler message, so it must stay repeatable; it sets the link caption only
	 * for modes 2, 3, 4 and 101, and other modes keep the layout's text.
	 */
	private void initViews() {
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		changeOrderText = (TextView)findViewById(R.id.change_orderNo);
		switch (mode) {
		case 3:
			changeOrderText.setText("改用文字输入");
			break;
		case 4:
			changeOrderText.setText("改用文字输入");
			break;
		case 2:
			changeOrderText.setText("查看示意图");
			break;
		case 101:
			changeOrderText.setText("改用输入单号收货");
			break;
		default:
			break;
		}
	}

	/**
	 * Re-registered on each initialization. Mode 3 closes the scanner, modes 1 and 4 open the code
	 * entry screen and close the scanner, and mode 2 opens the sales slip with "isShow" set while
	 * the scanner stays open.
	 */
	private void setupChangeOrderClick() {
		changeOrderText.setOnClickListener(new View.OnClickListener() {
			private Intent welcomeIntent;
			@Override
			public void onClick(View view) {
				switch (mode) {
				case 3:
					finish();
					UiHelper.finishTransparent(MipcaActivityCapture.this);
					break;
				case 1:
					// Stores the "welcome_orderNo" value under the "welcome_type" key before the
					// code entry screen is started.
					PreferenceUtils.setString(MipcaActivityCapture.this, "welcome_type",
							"welcome_orderNo", "TUHU_technician");
					welcomeIntent = new Intent(MipcaActivityCapture.this, VertifyCodeActivity.class);
					startActivity(welcomeIntent);
					MipcaActivityCapture.this.finish();
					UiHelper.openTransparent(MipcaActivityCapture.this);
					break;
				case 2:
					Intent intent = new Intent(MipcaActivityCapture.this,
							TireOrderShopSalesSlipActivity.class);
					intent.putExtra("isShow", true);
					MipcaActivityCapture.this.startActivity(intent);
					UiHelper.alphaOpenTransparent(MipcaActivityCapture.this);
					break;
				case 4:
					Intent vertifyIntent = new Intent(MipcaActivityCapture.this,
							VertifyCodeActivity.class);
					MipcaActivityCapture.this.startActivity(vertifyIntent);
					MipcaActivityCapture.this.finish();
					UiHelper.openTransparent(MipcaActivityCapture.this);
					break;
				default:
					break;
				}
			}
		});
	}
	/**
	 * 统计事件
	 */
	private void reportScanEvent() {
		// Analytics failures are caught and printed so they never stop the order query that calls
		// this.
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			if (mode == 101) {

				map.put("type", "扫描收货");
				MobclickAgent.onEvent(this, "receive_type", map);
			} else if (mode == 1) {
				map.put("type", "扫描迎客");
				MobclickAgent.onEvent(this, "welcome_type", map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the title per mode; the back button clears GlobalState.isLoggedIn and, for the five
	 * known modes, finishes with the transparent exit transition.
	 */
	private void setupTopBar() {
		topBar = findViewById(R.id.topbar);
		TitleBarHolder holder = new TitleBarHolder(topBar);
		switch (mode) {
		case 1:
			holder.titleText.setText("验码");
			break;
		case 3:
			holder.titleText.setText("扫描单号");
			break;
		case 4:
			holder.titleText.setText("扫描服务码");
			break;
		case 2:
			holder.titleText.setText("支付宝扫码收款");
			break;

		case 101:
			holder.titleText.setText("收货");
			break;
		default:
			break;
		}
		// Colour 0 is fully transparent, so the camera preview shows behind the bar.
		holder.viewContainer.setBackgroundColor(0);
		holder.titleText.setVisibility(View.VISIBLE);
		holder.backLayout.setVisibility(View.VISIBLE);
		holder.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalState.isLoggedIn = false;
				switch (mode) {
				case 3:
					finish();
					UiHelper.finishTransparent(MipcaActivityCapture.this);
					break;
				case 1:
					finish();
					UiHelper.finishTransparent(MipcaActivityCapture.this);
					break;
				case 4:
					finish();
					UiHelper.finishTransparent(MipcaActivityCapture.this);
					break;
				case 2:
					finish();
					UiHelper.finishTransparent(MipcaActivityCapture.this);
					break;
				case 101:
					finish();
					UiHelper.finishTransparent(MipcaActivityCapture.this);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onResume() {
			super.onResume();
			if (viewStub == null) {
				viewStub = (ViewStub) findViewById(R.id.vbview);
				// initScan dismisses this dialog once the scanner is ready.
				loadingDialog = ProgressHudDialog.show(this, "请稍后...", true, true, null);
				loadingDialog.show();
			}
			// Cancelling any earlier timer keeps a repeated resume from queueing two
			// initializations.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			// The TimerTask runs on the timer's background thread, so it only sends a message;
			// view and camera work happens in initHandler on the main thread.
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					initHandler.sendEmptyMessage(1);
				}
			}, 500);
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages are handled
	 * there. Message 1 performs initialization, and onPause removes any still pending.
	 */
	Handler initHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			initViews();
			setupChangeOrderClick();
			setupTopBar();
			if (viewStub != null){
				// A ViewStub can be inflated only once, so later resumes reuse the container and
				// holder built here.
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

	/**
	 * Also called when the error dialog is dismissed, to restart scanning after releaseCamera;
	 * needs surfaceHolder, topBar, changeOrderText and loadingDialog already set, which onResume
	 * and initHandler ensure.
	 */
	public void initScan() {
		viewfinderView.setVisibility(View.VISIBLE);
		topBar.setVisibility(View.VISIBLE);
		changeOrderText.setVisibility(View.VISIBLE);

		// If the surface already exists, the camera opens now; otherwise the registered callback
		// defers opening to surfaceCreated.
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
		// Silent and vibrate ringer modes turn the beep off; vibration stays on regardless.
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
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		initHandler.removeMessages(1);
		releaseCamera();
	}

	/**
	 * Quits the capture handler before closing the camera driver; nulling it lets openCamera build
	 * a new handler on the next initScan.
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
		// Cleared here as on the back button and back key paths.
		GlobalState.isLoggedIn = false;
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void handleDecode(com.google.zxing.Result obj, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		scanResult = obj.getText();

		if (scanResult.equals("")) {
			Toast.makeText(MipcaActivityCapture.this, "Scan failed!",
					Toast.LENGTH_SHORT).show();
		} else {
			switch (mode) {
			case 1:
				// Order lookup, answered as request 1 in userDoInUI.
				queryOrderByCode(scanResult);
				break;
			case 3:
				// Mode 3 hands the text back in the "result" extra with RESULT_OK to the activity
				// that started this one for a result.
				Intent intent = new Intent();
				intent.putExtra("result", scanResult);
				setResult(Activity.RESULT_OK, intent);
				finish();
				break;
			case 4:
				requestServiceCode(scanResult);
				break;
			case 2:
				// Mode 2 forwards the scanned code as "tiaoma" with orderNo, amount (0 if missing)
				// and payer from the launching intent, then closes the scanner.
				GlobalState.isLoggedIn = false;
				Intent intentAlipay = new Intent(MipcaActivityCapture.this,
						TireOrderPayByAlipayScanCActivity.class);
				intentAlipay.putExtra("tiaoma", scanResult);
				intentAlipay.putExtra("orderNo",
						getIntent().getStringExtra("orderNo"));
				intentAlipay.putExtra("amount",
						getIntent().getDoubleExtra("amount", 0d));
				intentAlipay.putExtra("payer", getIntent().getExtras()
						.getString("payer", ""));
				startActivity(intentAlipay);
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Posts shopId and the scanned code; the reply arrives in userDoInUI as request 1000.
	 */
	private void requestServiceCode(String serviceCode) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("ServiceCode", serviceCode);
		loadData(1000, HttpRequest.HttpMethod.POST,
				ApiConfig.ApiUrls.kuaixiuServiceCode, params, true, true);
	}

	/**
	 * Splits the input on "TH" for a history entry "orderNo&TH-part&time": "12345TH678" gives
	 * "12345" and "TH678", while "12345" or "12345TH" gives "12345" and "TH". Input with "TH"
	 * twice splits into three pieces and leaves both parts empty. The full input is then posted as
	 * phoneAndOrder, answered as request 1.
	 */
	private void queryOrderByCode(String input) {
		reportScanEvent();
		String freeTHParam=input;
		String secondPart="";
		String orderNoPart="";
		String[] orderArr=freeTHParam.split("TH");
		if (orderArr.length==2) {
			secondPart="TH"+orderArr[1];
			orderNoPart=orderArr[0];
		}else if (orderArr.length==1) {
			secondPart="TH";
			orderNoPart=orderArr[0];
		}

		VertifyCodeActivity.saveHistory(this, orderNoPart + "&" +secondPart+"&"+ DateUtils.getNowSystemTime());
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("phoneAndOrder", input);
		loadData(1, HttpRequest.HttpMethod.POST,
				ApiConfig.ApiUrls.doReceiveOrder, params, true, true);
	}

	/**
	 * Open failures are swallowed and no capture handler is created, so nothing decodes until a
	 * later initScan succeeds.
	 */
	private void openCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// The null check keeps repeated calls from creating a second handler while one exists.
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
		// Opens the camera only once per surface lifetime.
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
	 * Builds the beep player once, only when beeping is allowed; on a load failure the player is
	 * released and left null, so playBeepAndVibrate just skips the sound.
	 */
	private void initBeep() {
		if (playBeep && mediaPlayer == null) {
			// Lets the hardware volume keys adjust the music stream the beep plays on.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor can be closed as soon as setDataSource returns.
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
	 * Any exception from playback or the vibrator is printed and ignored so feedback never
	 * interrupts decode handling.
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
			// Rewinds so the next start plays the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Clears GlobalState.isLoggedIn and, for the five known modes, finishes with the
		// transparent exit transition, then still passes the key to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            GlobalState.isLoggedIn = false;
            switch (mode) {
            case 3:
                finish();
                UiHelper.finishTransparent(MipcaActivityCapture.this);
                break;
            case 2:
                finish();
                UiHelper.finishTransparent(this);
                break;
            case 1:
                finish();
                UiHelper.finishTransparent(this);
                break;
            case 4:
                finish();
                UiHelper.finishTransparent(this);
                break;
            case 101:
                finish();
                UiHelper.finishTransparent(this);
                break;
            default:
                break;
            }
        }
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Dispatches server replies by request number; replies whose task did not succeed are ignored.
	 */
	@Override
	public void userDoInUI(int requestNo, Object object, HttpTask task,
			BaseActivity.ApiResponse response) {
		if (requestNo == 0) {
			if (task.isSuccess()) {
				if (response.json.optInt("Code") == 10000) {
					if (response.json.optJSONObject("Data").optString("Message").equals("0")) {
						if (response.json.optJSONObject("Data").optString("OrderShopType").equals("1")) {
							Intent intent = new Intent(this,
									TireOrderDetailActivityNew.class);
							intent.putExtra("OrderForShop",
									response.json.optJSONObject("Data").optString("OrderForShop"));
							intent.putExtra("OrderListForShop",
									response.json.optJSONObject("Data").optString("OrderListForShop"));
							intent.putExtra("from", 5101);
							intent.putExtra("string", scanResult);
							startActivity(intent);
							UiHelper.alphaOpenTransparent(this);
						}
						else{
							releaseCamera();
							showMessageDialog("该订单已经收货");
						}
					}else{
						releaseCamera();
						showMessageDialog(response.json.optJSONObject("Data").optString("Message"));
					}
				}else{
					releaseCamera();
					showMessageDialog(response.json.optString("Msg"));
				}
			}
		}else if (requestNo == 1) {
			// Request 1 is the order lookup; the install detail screen opens and the scanner
			// closes only when both OrderForShop and OrderListForShop are non-empty, otherwise
			// Data.Message is shown.
			if (task.isSuccess()) {
				if (response.json.optInt("Code") == 10000) {
					String orderForShop = response.json.optJSONObject("Data").optString("OrderForShop");
					String orderListForShop = response.json.optJSONObject("Data").optString("OrderListForShop");
					if (!orderForShop.isEmpty() && !orderListForShop.isEmpty()) {
						Intent intent = new Intent(this,
								TireOrderDetailInstallActivityNew.class);
						intent.putExtra("OrderForShop", orderForShop);
						intent.putExtra("OrderListForShop", orderListForShop);
						intent.putExtra("IsCheckInstallCode",
								response.json.optJSONObject("Data").optBoolean("IsCheckInstallCode"));
						intent.putExtra("from", 5101);
						startActivity(intent);
						UiHelper.alphaOpenTransparent(this);
						finish();
					}else{
						releaseCamera();
						showMessageDialog(response.json.optJSONObject("Data").optString("Message"));
					}
				}else{
					releaseCamera();
					showMessageDialog(response.json.optString("Msg"));
				}
			}
		}else if (requestNo == 1000) {
			// Request 1000 is the service code check; on Code 10000 the raw Data string is passed
			// on and the scanner closes, otherwise response.msg is shown.
			if (task.isSuccess()) {
				if (response.json.optInt("Code") == 10000) {
					String data = response.json.optString("Data");
					Intent intent = new Intent(MipcaActivityCapture.this,
							TireOrderServiceCodeActivty.class);
					intent.putExtra("data", data);
					startActivity(intent);
					UiHelper.openTransparent(MipcaActivityCapture.this);
					finish();
				} else {
					releaseCamera();
					showMessageDialog(response.msg);
				}
			}
		}

	}
	/**
	 * Callers release the camera first so no scan is processed while the dialog is open; its
	 * single button dismisses it and calls initScan to reopen the camera.
	 */
	private void showMessageDialog(String title) {
		final AlertDialogBuilder builder = new AlertDialogBuilder(this);
		builder.builder();
		builder.setMsg(title);
		builder.setNegativeButton(getResources().getString(R.string.confirm_dialog_positive),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
						initScan();
					}
				});
		builder.show();
	}

}
