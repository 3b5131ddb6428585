/*
 * Lets a technician confirm a tire order with up to three photos, a car plate and a location, then
 * uploads the photos and submits the order. onCreate injects the views and calls initData. In edit
 * mode initData fetches the existing order (tag 0); otherwise the plate and first photo come from
 * the intent. The title bar's "完成" calls submitPhotos, which validates the input and starts
 * ImageUploader2. Its completion callback either retries or calls submitConfirmation, which posts
 * with tag 1 (edit) or 1003 (new); userDoInUI handles every tagged response. imgList is shared by
 * the adapter, the uploader, the preview screen and onDestroy.
 */
package cn.dortemex.technician.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.ImageListAdapter;
import cn.dortemex.technician.dialog.AddFastDialog;
import cn.dortemex.technician.model.BigCustomerOrderModel;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.ImageUploader2;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PhotoUtil;
import cn.dortemex.technician.util.StorageUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.MGridView;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

import java.util.ArrayList;

public class TireOrderPhotoConfirmActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.gridView)
	MGridView gridView;
	//車牌
	@ViewInject(R.id.tv_carnum)
	TextView carNumText;
	//請輸入本訂單車牌
	@ViewInject(R.id.tv_carnum_desc)
	TextView carNumDescText;
	//地址
	@ViewInject(R.id.tv_location)
	TextView locationText;

	/**
	 * Shows imgList as read-only cells; every change to imgList below is followed by
	 * notifyDataSetChanged so the grid stays in step.
	 */
	public ImageListAdapter imgAdapter;

	private String orderNo;
	/**
	 * Read from the "edit" extra; it decides whether the order is fetched on create and which
	 * endpoint and tag submitConfirmation uses.
	 */
	private boolean isEditMode;
	private AddFastDialog carDialog;
	private InputMethodManager inputMethodManager;
	/**
	 * Request code for the preview screen; being a constant-valued final int, it can serve as a
	 * case label in onActivityResult.
	 */
	final int photoRequestCode = 14;
	private PhotoUtil photoHelper;

	/**
	 * Starts empty so refreshCarPlate and the empty check in submitPhotos work before any plate is
	 * entered.
	 */
	private String carPlate = "";
	public ArrayList<Img> imgList = new ArrayList<Img>();
	private ImageUploader2 uploadTask;
	/**
	 * Reset to 0 by submitPhotos and raised once per failed round, so one submit makes at most one
	 * upload plus three retries.
	 */
	private int uploadRetryCount;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tire_order_photo_confirm);
		ViewUtils.inject(this);
		initData();
		initTitleBar();
		// Runs after initData so a plate taken from the intent is shown; in edit mode it runs
		// again once the order loads.
		refreshCarPlate();
	}


	private void initData() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		locationText.setText(GlobalState.location);
		orderNo = getIntent().getStringExtra("orderNo");
		isEditMode = getIntent().getBooleanExtra("edit", false);
		imgAdapter = new ImageListAdapter(TireOrderPhotoConfirmActivity.this, imgList, 3);
		imgAdapter.setOnlyRead(true);
		gridView.setAdapter(imgAdapter);
		gridView.setOnItemClickListener(itemClickListener);
		// Edit mode fills plate, location and photos from the server; a new order takes them from
		// the launching intent.
		if (isEditMode) {
			loadOrderData();//载入数据
		} else {
			carPlate = getIntent().getStringExtra("CarPlate");//车牌号
			String photoUrl = getIntent().getStringExtra("picurl");//第一张照片
			if (!TextUtils.isEmpty(photoUrl)) {

				imgList.add(new Img(photoUrl, false));
				imgAdapter.notifyDataSetChanged();
			}
		}
		photoHelper = new PhotoUtil(TireOrderPhotoConfirmActivity.this);
		// Each new photo path is appended to imgList; an empty path is logged and reported as a
		// failed shot.
		photoHelper.setTakePhotoCallBack(new PhotoUtil.TakePhotoCallBack() {

			@Override
			public void onTakePhotoSuccess(String picurl) {
				if (!TextUtils.isEmpty(picurl)) {
					imgList.add(new Img(picurl, false));
					imgAdapter.notifyDataSetChanged();

				} else {
					Logger.logError("picurl==null");
					showToast("拍照失败");
				}
			}
		});


		uploadTask = new ImageUploader2(this, 2, new ImageUploader2.UploadListener() {

			@Override
			public void onUploadProgress(String taskId) {
			}

			@Override
			public void onUploadCompleted(ArrayList<Img> imglist, int failedCount) {
				// -1: every photo is already on the server, so nothing was uploaded.
				if (failedCount <= 0) {
					Logger.logInfo("上传完毕，回写服务器");
					// The uploader's returned list replaces the field, so submitConfirmation reads
					// the network URLs from that list.
					TireOrderPhotoConfirmActivity.this.imgList = imglist;
					submitConfirmation();
				} else {
					// retry the upload up to three times
					if (uploadRetryCount < 3) {
						uploadRetryCount++;
						// The retry gets the list from the last round rather than the original
						// one.
						uploadTask.setImglist(imglist);
						ImageUploader2.start(uploadTask);
					} else {
						showToast("上传失败次数超过3次");
					}

				}
			}
		});
	}

	private void loadOrderData() {

		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("OrderNo", orderNo);
		rp.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);

		// Tag 0 sends the reply to the order-loading branch of userDoInUI.
		loadData(0, HttpRequest.HttpMethod.POST, ApiConfig.Urls.shopOrderAuditing, rp, true, true);
	}




	@Override
	@OnClick({R.id.ll_carnum, R.id.ll_add})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_carnum:
				// The dialog is built once and reused; its hint, title and 7-character limit are
				// set only on that first build.
				if (carDialog == null) {
					carDialog = new AddFastDialog(TireOrderPhotoConfirmActivity.this, R.style.AlertDialogStyle, clickListener);
					carDialog.getEt_fast().setHint("请输入车牌");
					carDialog.getTv_title().setText("车牌编辑");
					carDialog.getEt_fast().setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
				}
				// Prefills the current plate and puts the cursor at the end so it can be edited
				// directly.
				carDialog.getEt_fast().setText(carNumText.getText().toString().trim());
				carDialog.getEt_fast().setSelection(carDialog.getEt_fast().getText().length());
				carDialog.getWindow().setGravity(Gravity.BOTTOM);
				carDialog.show();

				break;

			case R.id.ll_add:
				// Three photos is the cap because submitConfirmation only sends imgUrl1 to
				// imgUrl3.
				if (imgList.size() < 3) {
					showLongToast("请拍下含车牌和司机的全景图，要清晰可识别");
					photoHelper.takePhoto();
				} else if (imgList.size() == 3) {
					showToast("最多上传三张图片");
				}

				break;

			default:
				break;
		}
	}


	@Override
	public void userDoInUI(int tag, Object result, HttpTask task, ApiResponse response) {
		// Reply to a new-order submit: a null response keeps the screen open so the user can
		// retry. Any reply closes it, and only Code 10000 sets RESULT_OK.
		if (tag == 1003) {
			if (null != response) {
				JSONObject res = response.json;

				if (res.optInt("Code") == 10000) {
					showToast(response.msg);
					setResult(RESULT_OK);
					finish();
					UiHelper.finishTransparent(TireOrderPhotoConfirmActivity.this);
				} else {
					showToast(response.msg);
					finish();
					UiHelper.finishTransparent(TireOrderPhotoConfirmActivity.this);
				}
			} else {
				showToast("请重试");
			}
		} else if (tag == 1) {
			if (task.isSuccess()) {
				JSONObject res = response.json;

				if (res.optInt("Code") == 10000) {
					showToast(response.msg);
					setResult(RESULT_OK);
					finish();
					UiHelper.finishTransparent(TireOrderPhotoConfirmActivity.this);
				} else {
					showToast(response.msg);
					finish();
					UiHelper.finishTransparent(TireOrderPhotoConfirmActivity.this);
				}
			}

		} else if (tag == 0) {
			if (task.isSuccess()) {
				JSONObject res = response.json;

				if (res.optInt("Code") == 10000) {
					BigCustomerOrderModel item = JSON.parseObject(res.optString("Data"), BigCustomerOrderModel.class);
					carPlate = item.getShopCarPlate();
					refreshCarPlate();
					String position = item.getShopCarPosition();
					if (TextUtils.isEmpty(position)) {
						// Fallback text, so the location field is never blank after loading.
						position = "暂无地址信息";
					}
					locationText.setText(position);
					// Non-empty URLs are added in order; with only url1 and url3 set, imgList
					// holds two entries, at positions 0 and 1.
					String url1 = item.getImgUrl1(), url2 = item.getImgUrl2(), url3 = item.getImgUrl3();
					if (!TextUtils.isEmpty(url1)) {
						imgList.add(new Img(url1, true, true));
					}
					if (!TextUtils.isEmpty(url2)) {
						imgList.add(new Img(url2, true, true));
					}
					if (!TextUtils.isEmpty(url3)) {
						imgList.add(new Img(url3, true, true));
					}
					imgAdapter.notifyDataSetChanged();
					// The grid is only made visible when the loaded order had at least one photo.
					if (imgList.size() > 0) {
						gridView.setVisibility(View.VISIBLE);
					}

				} else {
					showToast(response.msg);
					finish();
					UiHelper.finishTransparent(TireOrderPhotoConfirmActivity.this);
				}
			}

		}


	}

	/**
	 * Opens the preview at the tapped position with the whole list; the edited list comes back
	 * under photoRequestCode.
	 */
	AdapterView.OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Intent intent = new Intent(TireOrderPhotoConfirmActivity.this, TireOrderQuestionFeedbackPreviewActivity.class);
			intent.putExtra("position", position);
			intent.putExtra("imglist", imgList);
			intent.putExtra("editable", true);
			TireOrderPhotoConfirmActivity.this.startActivityForResult(intent, photoRequestCode);
			UiHelper.openTransparent(TireOrderPhotoConfirmActivity.this);
		}
	};

	/**
	 * Checks photos before the plate, so with neither only the photo message shows.
	 */
	private void submitPhotos() {

		if (imgList.size() == 0) {
			showToast("请至少上传一张照片！");
			return;
		}
		if (carPlate.equals("")) {
			showToast("请输入车牌号！");
			return;
		}
		// Reset here so every "完成" press gets a fresh three retries.
		uploadRetryCount = 0;
		uploadTask.setImglist(imgList);
		ImageUploader2.start(uploadTask);

	}

	/**
	 * 将车牌、位置和已上传图片地址提交到服务器
	 */
	protected void submitConfirmation() {
		// Without an order number nothing is sent and the screen closes.
		if (orderNo != null && orderNo.length() > 0) {

			RequestParams rp = new RequestParams();
			rp.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
			rp.addQueryStringParameter("ShopCarPlate", carPlate);
			rp.addQueryStringParameter("ShopCarPosition", "" + locationText.getText().toString());
			rp.addQueryStringParameter("OrderNo", orderNo);
			Logger.logError("" + imgList.size());
			// Maps list positions to imgUrl1..imgUrl3; for example, two photos send imgUrl1 and
			// imgUrl2. A size of 0 or above 3 sends no image fields.
			switch (imgList.size()) {
				case 1:
					rp.addQueryStringParameter("imgUrl1", imgList.get(0).getNetUrl());
					break;
				case 2:
					rp.addQueryStringParameter("imgUrl1", imgList.get(0).getNetUrl());
					rp.addQueryStringParameter("imgUrl2", imgList.get(1).getNetUrl());
					break;
				case 3:
					rp.addQueryStringParameter("imgUrl1", imgList.get(0).getNetUrl());
					rp.addQueryStringParameter("imgUrl2", imgList.get(1).getNetUrl());
					rp.addQueryStringParameter("imgUrl3", imgList.get(2).getNetUrl());
					break;
				default:
					break;
			}
			// The tag chosen here picks the response branch in userDoInUI.
			if (isEditMode) {
				loadData(1, HttpRequest.HttpMethod.POST, ApiConfig.Urls.accedOrderUpdate, rp, true, true);
			} else {
				loadData(1003, HttpRequest.HttpMethod.POST, ApiConfig.Urls.accedOrderInstall, rp, true, true);
			}


		} else {
			showToast("订单号错误");
			finish();
			UiHelper.finishTransparent(TireOrderPhotoConfirmActivity.this);
		}

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 8001 to 8003 fall through to one forward into PhotoUtil, which ends in the
		// take-photo callback.
		switch (requestCode) {
			case 8001:

			case 8002:

			case 8003:

				photoHelper.onActivityResult(requestCode, resultCode, data);
				break;

			case photoRequestCode:
				if (resultCode == RESULT_OK) {
					@SuppressWarnings("unchecked")
					ArrayList<Img> tmpList = (ArrayList<Img>) data.getExtras().get("imglist");
					imgList.clear();
					imgList.addAll(tmpList);
					imgAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Handles the plate dialog's buttons; both hide the keyboard before the dialog goes away.
	 */
	OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_cancel:
					hideKeyboard();
					if (carDialog != null) {
						carDialog.dismiss();
					}
					break;
				case R.id.tv_ok:
					hideKeyboard();
					// The trimmed text becomes the plate even when empty; an empty plate is then
					// blocked by submitPhotos.
					carPlate = carDialog.getEt_fast().getText().toString().trim();
					if (carDialog != null) {
						refreshCarPlate();
						carDialog.dismiss();
					}

					break;
			}
		}
	};

	/**
	 * The hint line asks the user to check an existing plate, or to enter one when the plate is
	 * empty.
	 */
	private void refreshCarPlate() {
		carNumText.setText(carPlate);
		if (carPlate.length() > 0) {
			carNumDescText.setText("请核对本订单的车牌");
		} else {
			carNumDescText.setText("请输入本订单的车牌");
		}
	}

	private void hideKeyboard() {
		// Hides the keyboard only if the input method is active and some view has focus, since a
		// window token is needed.
		if (inputMethodManager.isActive()) {
			// 隐藏软键盘
			if (getCurrentFocus() != null)

				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}


	private void initTitleBar() {
		View titleBarView = findViewById(R.id.view_title_bar_ref);
		TitleBarHolder titleBarHolder = new TitleBarHolder(titleBarView);
		titleBarHolder.titleText.setVisibility(View.VISIBLE);
		// The order number is shown in front of the title text.
		titleBarHolder.titleText.setText(orderNo + "拍照证实");
		titleBarHolder.infoText.setVisibility(View.VISIBLE);
		titleBarHolder.infoText.setText("完成");
		titleBarHolder.infoText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPhotos();
			}
		});
		titleBarHolder.backLayout.setVisibility(View.VISIBLE);
		titleBarHolder.backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showExitDialog();
			}
		});
		setTitleBarColor(titleBarHolder.statusBar, R.color.head_colors);
	}

	/**
	 * Back presses are routed to the same confirmation as the title bar's back button instead of
	 * closing at once.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			showExitDialog();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Only the positive button closes the screen; cancel just dismisses the dialog.
	 */
	protected void showExitDialog() {
		new AlertDialogBuilder(TireOrderPhotoConfirmActivity.this).builder().setTitle("退出此次编辑？")
																				 .setPositiveButton("退出", new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						UiHelper.finishTransparent(TireOrderPhotoConfirmActivity.this);
					}
				}).setNegativeButton("取消").show();
	}


	/**
	 * On destroy, deletes the local file behind each image's getUrl. Exceptions are caught so
	 * super.onDestroy always runs.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (imgAdapter != null) {
				for (int i = 0; i < imgList.size(); i++) {
					if (!TextUtils.isEmpty(imgList.get(i).getUrl())) {
						StorageUtils.delFileWithNoPath(imgList.get(i).getUrl());
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			// Request code 5 returns the camera permission result; on a grant the photo is taken
			// again, otherwise the user is told the permission is still off.
			case 5:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 申请成功，进行相应操作
					photoHelper.takePhoto();
				} else {
					showToast("相机权限仍未打开");
				}
				return;
		}
	}


}
