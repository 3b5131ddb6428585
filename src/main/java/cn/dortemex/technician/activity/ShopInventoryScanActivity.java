/*
 * Scans barcodes for one shop inventory task and lets the user confirm a counted quantity for each
 * product before it is stored locally. A decoded barcode that is not a QR code is posted to the
 * product query endpoint. A successful reply fills the name and PID views, loads any row already
 * stored for that product through ShopInventoryTaskDao, and shows its quantity plus one, or 1 when
 * no row exists. readyForScan stays false until confirm saves the row or cancel clears the form,
 * and querying blocks new queries while a request is in flight. On leaving, RESULT_OK is set when
 * at least one product was saved, or when the save prompt is answered yes.
 */
package cn.dortemex.technician.activity;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.barcode.CaptureActivity;
import cn.dortemex.technician.database2.ShopInventoryTaskDao;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.ShopInventoryTaskPro;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.FlipAnimation;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.KeyboardUtil;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.SoftKeyboardResizer;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.TitleBarHolder;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class ShopInventoryScanActivity extends CaptureActivity implements
		OnClickListener {
	private RelativeLayout scanLayout;
	private ScrollView scrollView;
	private EditText editText;
	private TextView nameView;
	private TextView pidView;
	private RadioButton radioLuntai;
	private RadioButton radioBaoyang;
	private RadioGroup radioGroup;
	/**
	 * PID of the product now shown; it is set from the query reply and reset to "" by save or
	 * cancel, so an empty or null value means no product is pending.
	 */
	private String pid;
	/**
	 * Task id from the "pkid" extra; it is sent with every query and stored on new rows as
	 * ShopInventoryTaskID.
	 */
	private String pkid;
	/**
	 * False while a queried product waits for confirm or cancel; during that time handleDecode
	 * refuses new queries and back() asks whether to save.
	 */
	private boolean readyForScan = true;
	/**
	 * Count of confirmed saves on this screen; any value above zero makes back() set RESULT_OK.
	 */
	private int savedCount;
	/**
	 * True from queryProduct until the reply with request code 1000 arrives; a barcode decoded in
	 * that time is dropped without a toast.
	 */
	private boolean querying;
	private TextView confirmButton;
	private TextView cancelButton;
	/**
	 * Row being counted; userDoInUI loads it from the cache or builds it new, and saveProduct
	 * writes it with the edited quantity.
	 */
	private ShopInventoryTaskPro currentPro;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shop_inventory_scan);
		super.onCreate(savedInstanceState);
		SoftKeyboardResizer.assistActivity(this);
		initTitleBar();
		scanMode = 2;
		initViews();
		readIntent();
	}

	@SuppressWarnings("deprecation")
	private void initViews() {
		scanLayout = (RelativeLayout) findViewById(R.id.rl_scan);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		// The preview box is three fifths of the screen width tall, so a width of 1080 px gives
		// 648 px; the scan area handed to the capture code is three quarters of the width, 1080 by
		// 810.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth,
				screenWidth * 3 / 5);
		scanLayout.setLayoutParams(params);
		scanAreaSize = new Point(screenWidth, screenWidth * 3 / 4);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioLuntai = (RadioButton) findViewById(R.id.luntai);
		radioBaoyang = (RadioButton) findViewById(R.id.baoyang);
		// radioLuntai starts checked, so queries send warehouseType "0" until radioBaoyang is
		// picked.
		radioGroup.check(radioLuntai.getId());

		nameView = (TextView) findViewById(R.id.name);
		pidView = (TextView) findViewById(R.id.pid);
		editText = (EditText) findViewById(R.id.edit_text);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		confirmButton = (TextView) findViewById(R.id.confirm);
		cancelButton = (TextView) findViewById(R.id.cancel);

		findViewById(R.id.jian).setOnClickListener(this);
		findViewById(R.id.jia).setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * 数量变化
	 * 
	 * @param goIn
	 */
	private void animateQuantity(boolean goIn, final int quantity) {
		// Find the center of the edit text
		final float centerX = editText.getWidth() / 2.0f;
		final float centerY = editText.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		final FlipAnimation rotation = new FlipAnimation(centerX, centerY, goIn);

		// The new number is written only after the flip passes its midpoint, so it shows on the
		// second half of the rotation; quantity is final because this listener reads it later.
		rotation.setInterpolatedTimeListener(new FlipAnimation.InterpolatedTimeListener() {

			@Override
			public void interpolatedTime(float interpolatedTime) {
				if (interpolatedTime > 0.5f) {
					editText.setText(Integer.toString(quantity));
				}
			}
		});
		// Fill-after holds the end frame until onAnimationEnd clears the animation, which leaves
		// the EditText in its normal state showing the new text.
		rotation.setFillAfter(true);

		rotation.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				editText.clearAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		editText.startAnimation(rotation);
	}

	private void initTitleBar() {
		View titleBarRootView = findViewById(R.id.view_title_bar_ref);
		TitleBarHolder holder = new TitleBarHolder(titleBarRootView);
		holder.titleText.setVisibility(View.VISIBLE);
		holder.titleText.setText("扫码盘点");
		holder.backLayout.setVisibility(View.VISIBLE);
		// The title-bar back area and the hardware back key both go through back(), so the save
		// prompt appears either way.
		holder.backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
		setTitleBarColor(holder.statusBar, R.color.title_colors);
	}

	/**
	 * QR codes are only logged and never queried. For other formats with text, a query starts when
	 * none is running and no product is pending; a pending product gives a toast, and a running
	 * query drops the scan silently. The preview restarts after one second in every case, so
	 * scanning continues.
	 */
	@Override
	public void handleDecode(final Result rawResult, Bitmap barcode,
			float scaleFactor) {
		if (BarcodeFormat.QR_CODE == rawResult.getBarcodeFormat()) {
			Logger.logError("handleDecode", "handleDecode " + rawResult.getText()
					+ "只支持扫条码，不支持扫二维码 ");
		} else {
			Logger.logError(
					"handleDecode",
					"handleDecode " + rawResult.getText() + " BarcodeFormat = "
							+ rawResult.getBarcodeFormat());
			if (rawResult.getText() != null) {
				scanResult = rawResult.getText();
				if (!querying && readyForScan) {
					queryProduct(scanResult);
				} else if (!querying) {
					showToast("请保存或取消当前产品后再进行扫码");
				}
			}
		}
		inactivityTimer.onActivity();
		// 如果需要连续扫描
		restartPreviewAfterDelay(1000L);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press (repeat count 0) goes to back(); repeats and other keys fall
		// through to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void back() {
		// A product is still pending. "Yes" saves it and returns RESULT_OK. "No" drops the pending
		// count and returns RESULT_OK only if earlier products were saved.
		if (!readyForScan) {
			AlertDialogBuilder builder = new AlertDialogBuilder(this).builder();
			builder.setTitle("是否保存当前盘点结果？")
					.setCancelable(true)
					.setNegativeButton("否", new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (savedCount > 0) {
								setResult(RESULT_OK);
							}
							finish();
							UiHelper.finishTransparent(ShopInventoryScanActivity.this);
						}
					})
					.setPositiveButton("是", new OnClickListener() {
						@Override
						public void onClick(View v) {
							// saveProduct writes only when both the quantity text and pid are
							// non-empty.
							saveProduct();
							setResult(RESULT_OK);
							finish();
							UiHelper.finishTransparent(ShopInventoryScanActivity.this);
						}
					});
			builder.show();
		} else {
			// Nothing is pending, so the screen finishes at once, reporting RESULT_OK only when
			// something was saved; the task details screen reloads from the cache on that result.
			if (savedCount > 0) {
				setResult(RESULT_OK);
			}
			finish();
			UiHelper.finishTransparent(this);
		}
	}

	private void readIntent() {
		pkid = getIntent().getStringExtra("pkid");
	}

	/**
	 * 根据条码查询商品
	 * 
	 * @param result
	 */
	protected void queryProduct(String result) {
		// Set before sending so that barcodes decoded while waiting are ignored; userDoInUI clears
		// it.
		querying = true;
		Logger.logError("scanResult====================", result);
		RequestParams requestParams = new RequestParams();
		// warehouseType is "1" when radioBaoyang is checked and "0" otherwise.
		if (radioGroup.getCheckedRadioButtonId() == radioBaoyang.getId()) {
			requestParams.addQueryStringParameter("warehouseType", "1");
		} else {
			requestParams.addQueryStringParameter("warehouseType", "0");
		}
		requestParams.addQueryStringParameter("pkid", pkid);
		requestParams.addQueryStringParameter("code", result);
		requestParams.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		// userDoInUI matches request code 1000 to handle this reply.
		int requestCode = 1000;
		loadData(requestCode, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.queryPid,
				requestParams, true, true);
	}

	@Override
	public void userDoInUI(int requestCode, Object object, HttpTask task,
			ApiResponse response) {
		// Any reply for this request clears querying; only a successful task whose JSON Code is
		// 10000 loads a product, other codes show response.msg, and a failed task gives no message
		// here.
		if (requestCode == 1000) {
			querying = false;
			if (task.isSuccess()) {
				if (response.json.optInt("Code") == 10000) {
					readyForScan = false;
					// PID, Name and PKID all come from the Data object; optString gives "" when a
					// key is absent.
					pid = response.json.optJSONObject("Data").optString("PID");
					String name = response.json.optJSONObject("Data").optString(
							"Name");
					String productPKID = response.json.optJSONObject("Data")
							.optString("PKID");

					nameView.setText(name);
					pidView.setText(pid);

					// 准备显示的数量，先查看一下数据库中是否存在数量，有的话就加1，没有的话就从1开始
					currentPro = ShopInventoryTaskDao.getInstance().queryById(
							productPKID);
					// With no cached row the count starts at 1. With a cached row it is the stored
					// value plus one, so a stored 3 becomes 4; the increment lives only in memory
					// until saveProduct writes it.
					if (currentPro == null) {
						currentPro = new ShopInventoryTaskPro();
						currentPro.setPKID(productPKID);
						currentPro.setName(name);
						currentPro.setPID(pid);
						currentPro.setAvailableQuantity(1);
						currentPro.setShopInventoryTaskID(pkid);
					} else {
						Logger.logError("cache==================" + currentPro.getAvailableQuantity());
						int quantity = currentPro.getAvailableQuantity() + 1;
						currentPro.setAvailableQuantity(quantity);
					}
					// The flip writes the quantity into the EditText, and saveProduct later reads
					// the count back from that field.
					animateQuantity(true, currentPro.getAvailableQuantity());
					
					// 如果一开始edit是不显示，有数据的话需要显示出来
					if (findViewById(R.id.ll_edit).getVisibility() == View.GONE) {
						findViewById(R.id.ll_edit).setVisibility(View.VISIBLE);
					}
				} else {
					showToast(response.msg);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jian:
			decreaseQuantity();
			break;

		case R.id.jia:
			increaseQuantity();
			break;

		case R.id.cancel:
			resetInput();
			break;

		case R.id.confirm:
			saveProduct();
			break;

		default:
			break;
		}
	}

	/**
	 * Acts only while a product is pending (pid non-empty); it drops the in-memory count without
	 * touching the database and turns scanning back on.
	 */
	private void resetInput() {
		if (!TextUtils.isEmpty(pid)) {
			nameView.setText("");
			pidView.setText("");
			editText.setText(null);
			pid = "";
			readyForScan = true;
			findViewById(R.id.ll_edit).setVisibility(View.GONE);
			KeyboardUtil.closeKeybord(editText, ShopInventoryScanActivity.this);
		}
	}

	/**
	 * Reads the current text, adds one and flips the new value in; currentPro gets the value only
	 * on confirm.
	 */
	private void increaseQuantity() {
		if (!TextUtils.isEmpty(editText.getText().toString())) {
			animateQuantity(true, Integer.valueOf(editText.getText().toString()) + 1);
		}
	}

	private void decreaseQuantity() {
		if (!TextUtils.isEmpty(editText.getText().toString())) {
			Integer quantity = Integer.valueOf(editText.getText().toString());
			// The quantity never goes below 1: from 2 it flips to 1, and at 1 the tap is ignored.
			if (quantity > 1) {
				quantity--;
				animateQuantity(false, quantity);
			}
		}
	}

	/**
	 * Needs both a quantity in the field and a pending pid. The text is parsed as an int and
	 * overwrites currentPro's quantity, so manual edits and +/- taps both count.
	 */
	private void saveProduct() {
		String stringQuantity = editText.getText().toString();
		if (!TextUtils.isEmpty(stringQuantity) && !TextUtils.isEmpty(pid)) {
			showToast("该产品保存成功");
			nameView.setText("");
			pidView.setText("");
			editText.setText(null);
			findViewById(R.id.ll_edit).setVisibility(View.GONE);
			pid = "";
			int quantity = Integer.valueOf(stringQuantity);
			currentPro.setAvailableQuantity(quantity);
			saveToDb(currentPro);
			// 收起键盘
			KeyboardUtil.closeKeybord(editText, ShopInventoryScanActivity.this);
		}
	}

	/**
	 * Writes through the DAO's addOrUpdate, turns scanning back on, and counts the save for the
	 * result that back() sets.
	 */
	private void saveToDb(ShopInventoryTaskPro shopInventoryTaskPro) {
		ShopInventoryTaskDao.getInstance().addOrUpdate(shopInventoryTaskPro);
		readyForScan = true;
		savedCount++;
	}
}
