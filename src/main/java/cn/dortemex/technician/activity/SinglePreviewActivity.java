/*
 * Lets a technician fill in and save the pre-check form for one reception record, given by the
 * "receiveId" extra. On creation it asks the server for an existing form (request 1000). If one
 * comes back, the text and photos are shown and the form is locked read-only. Otherwise the user
 * types mileage, description and suggestion on a shared input screen, adds camera photos, and
 * saves. Saving runs uploadImages; the upload callback writes the network addresses back into
 * imageList and then calls submitPreview (request 1002). imageAdapter.isOnlyRead() is the shared
 * saved/locked flag that checkQuit and the change button read.
 */
package cn.dortemex.technician.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.ImageListAdapter;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.ImageUploader;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PermissionUtils;
import cn.dortemex.technician.util.PhotoUtil;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.MGridView;
import cn.dortemex.technician.view.TitleBarHolder;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class SinglePreviewActivity extends BaseActivity implements OnClickListener {
	
	MGridView photoGrid;
	public ImageListAdapter imageAdapter;
	public ArrayList<Img> imageList;
	public PhotoUtil photoTaker;
	TitleBarHolder titleBar;
	String receiveId;
	LinearLayout previewLayout;//整个布局
	private TextView descriptionView, mileageView, suggestView;
	Button saveButton, changeButton;
	/**
	 * Uploads the photos in imageList; its completion callback in onCreate decides between
	 * retrying and submitting the form.
	 */
	private ImageUploader imageUploader;
	/**
	 * Retry rounds used since the last uploadImages call, which resets it to 0.
	 */
	private int uploadRetries;
	/**
	 * Set by the change button so that, once the form becomes read-only, the button is clicked
	 * again and goes on to dispatch.
	 */
	private boolean pendingSubmit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_single_preview);
		imageList = new ArrayList<Img>();
		
		// The callback only acts on completion; progress reports are ignored.
		imageUploader = new ImageUploader(SinglePreviewActivity.this,
				2, new ImageUploader.UploadCallback() {

			@Override
			public void onUploadProgress(String progress) {
			}

			/**
			 * 上传完毕回调。
			 *
			 */
			@Override
			public void onUploadCompleted(ArrayList<Img> imgs,
										  int failUploadNumber) {
				/**
				 * 把上传得到的网络地址写回到本地图片列表
				 */
				for (int i = 0; i < imageList.size(); i++) {
					// Matches each local image with an uploaded entry by its local path (getUrl).
					// Only images not yet marked as network images take the address, so a later
					// retry round does not overwrite it.
					for (int j = 0; j < imgs.size(); j++) {
						if (imageList.get(i).getUrl()
								.equals(imgs.get(j).getUrl())) {
							if (!imageList.get(i).isNetUrl()) {
								// The boolean overload sets the network flag, and the next line
								// stores the returned address, which submitPreview later reads
								// with getNetUrl.
								imageList.get(i).setNetUrl(true);
								imageList.get(i).setNetUrl(imgs.get(j).getNetUrl());
							}
						}
					}
				}
				// The form is sent only after a round with no failures, so it never goes out with
				// a partial photo set.
				if (failUploadNumber == 0) {
					Logger.logInfo("上传完毕，回写服务器");
					submitPreview();
				} else {
					Logger.logInfo("上传完毕，有失败的继续上传"+ "，失败个数" + failUploadNumber + ",重试次数" + uploadRetries);
					// uploadRetries starts at 0, so rounds go 0→1, 1→2, 2→3, and a fourth failing
					// round ends with the toast. That is at most four upload rounds per save, each
					// handing the whole imageList to the uploader again.
					if (uploadRetries < 3) {
						uploadRetries++;
						imageUploader.setImglist(imageList);
						ImageUploader.start(imageUploader);
					} else {
						showToast("上传失败次数超过3次" );
					}
				}
			}
		});
		photoTaker = new PhotoUtil(this);
		photoTaker.setEditType(3);
		photoTaker.setNeedWaterTime(true);
		photoTaker.setTakePhotoCallBack(new PhotoUtil.TakePhotoCallBack() {
			@Override
			public void onTakePhotoSuccess(String watermarkPath) {
				if(!TextUtils.isEmpty(watermarkPath)) {
					try {
						// New photos are inserted at index 0, so the newest comes first and the
						// add cell stays at the end of the grid.
						imageList.add(0,new Img(watermarkPath));
						imageAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else {
					showToast("拍照失败");
				}
			}
		});
		// If the extra is missing, receiveId stays null and is sent as recId in both requests.
		if (getIntent() != null) {
			receiveId = getIntent().getStringExtra("receiveId");
		}
		// initViews must run before UpdateTotalMileage, which needs mileageView; initViews also
		// starts the load request.
		initViews();
		initTitleBar();
		UpdateTotalMileage();
	}

	/**
	 * 创建标题栏
	 */
	private void initTitleBar() {
		View view = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(view);
		titleBar.titleText.setText("预检单");
		titleBar.backButton.setVisibility(View.VISIBLE);
		titleBar.backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkQuit();
			}
		});
		setTitleBarColor(titleBar.statusBar, R.color.head_colors);
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		photoGrid = (MGridView) findViewById(R.id.mGridView);
		descriptionView = (TextView) findViewById(R.id.tv_arriveshop_description);
		previewLayout = (LinearLayout)findViewById(R.id.linear_preview);
		suggestView = (TextView) findViewById(R.id.tv_arriveshop_suggest);
		mileageView = (TextView) findViewById(R.id.tv_arriveshop_mileage);
		// All three text fields open the same input screen, passing a title and the current text.
		// The request codes 10008, 10001 and 10002 tell onActivityResult which field gets the
		// returned "content".
		mileageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SinglePreviewActivity.this,
						TuhuCommonInputActivity.class);
				intent.putExtra("title", "行驶里程数");
				intent.putExtra("value", mileageView.getText().toString().trim());
				startActivityForResult(intent, 10008);
				UiHelper.openTransparent(SinglePreviewActivity.this);
			}
		});
		suggestView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SinglePreviewActivity.this,
						TuhuCommonInputActivity.class);
				intent.putExtra("title", "服务建议或备注说明");
				intent.putExtra("value", suggestView.getText().toString().trim());
				startActivityForResult(intent, 10001);
				UiHelper.openTransparent(SinglePreviewActivity.this);
			}
		});
		descriptionView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SinglePreviewActivity.this,
						TuhuCommonInputActivity.class);
				intent.putExtra("title", "客户描述");
				intent.putExtra("value", descriptionView.getText().toString().trim());
				startActivityForResult(intent, 10002);
				UiHelper.openTransparent(SinglePreviewActivity.this);
			}
		});
		saveButton = (Button) findViewById(R.id.btn_save);
		changeButton = (Button) findViewById(R.id.btn_change);
		saveButton.setOnClickListener(this);
		changeButton.setOnClickListener(this);
		imageAdapter = new ImageListAdapter(this, imageList);
		photoGrid.setAdapter(imageAdapter);
		// The adapter shows one cell more than imageList. With 3 images, positions 0–2 open the
		// viewer and position 3 takes a photo.
		photoGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				if (position == imageList.size()) {// 点击最后一个添加图片
					photoTaker.takePhoto();
				} else {
					Intent intent = new Intent(SinglePreviewActivity.this,
							WatchPictureActivity.class);
					intent.putExtra("position", position);
					// The viewer gets the whole list, and may return a changed one under request
					// code 201.
					intent.putExtra("imglist", imageList);
					startActivityForResult(intent, 201);
					UiHelper.openTransparent(SinglePreviewActivity.this);
				}
			}
		});
		loadPreviewData();
	}
	
	/**
	 * Shows the last saved mileage, GlobalState.totalMileage, only when it is above zero.
	 */
	public void UpdateTotalMileage() {
		Logger.logError(GlobalState.totalMileage + "KM");
		if (GlobalState.totalMileage > 0 && mileageView != null) {
			mileageView.setText(GlobalState.totalMileage +"");
		}
	}

	private void uploadImages() {
		uploadRetries = 0;
		imageUploader.setImglist(imageList);
		ImageUploader.start(imageUploader);
	}

	private void loadPreviewData() {
		RequestParams params = null;
		params = new RequestParams();
		// The reply comes back in userDoInUI under request number 1000.
		params.addQueryStringParameter("shopId", GlobalState.prefKeys.shopId);
		params.addQueryStringParameter("recId", receiveId);
		params.addQueryStringParameter("type", 0 + "");
		loadData(1000, HttpMethod.POST, ApiConfig.ApiUrls.shopReceiveCheckFirst, params,
				true, false);
	}

	/**
	 * 提交预检单
	 */
	private void submitPreview() {
		// Builds a comma-separated list of addresses from images that have a network address but
		// are not flagged as upload successes. For addresses u1 and u2 it builds "u1,u2,", and the
		// trailing comma is cut off below.
		StringBuilder imageList1 = new StringBuilder();
		for (int i = 0; i < imageList.size(); i++) {
			if (imageList.get(i).isNetUrl() && !imageList.get(i).isUploadSuceess()) {
				imageList1.append(imageList.get(i).getNetUrl());
				imageList1.append(",");
			}
		}
		Logger.logInfo("上传完毕，回写服务器  添加预检单" + imageList1.toString());
		String imagesStrings = "";
		// If no image qualifies, no request is sent and no message is shown.
		if (imageList1.toString().length() > 0) {
			imagesStrings = imageList1.toString().substring(0,
					imageList1.toString().length() - 1);
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("shopId", GlobalState.prefKeys.shopId);
			params.addQueryStringParameter("recId", receiveId);
			params.addQueryStringParameter("PhotoPath", imagesStrings);
			params.addQueryStringParameter("Narration", descriptionView.getText()
					.toString().trim());
			params.addQueryStringParameter("Suggest", suggestView.getText()
					.toString().trim());
			// employeeNameId must split on "-" into at least three parts. For "a-b-c", PersonName
			// is "b" and PersonID is "c", otherwise the index throws.
			params.addQueryStringParameter("PersonName", GlobalState.isShopEmployee ? GlobalState.prefKeys.employeeNameId.split("-")[1] : "");
			params.addQueryStringParameter("PersonID", GlobalState.isShopEmployee ? GlobalState.prefKeys.employeeNameId.split("-")[2] : "0");
			Logger.logError( "提交时：totalMileage" , mileageView.getText().toString());
			// The raw mileage text is sent. It is parsed into GlobalState.totalMileage only after
			// the server confirms the save.
			params.addQueryStringParameter("totalMileage", mileageView.getText() + "");
			loadData(1002, HttpMethod.POST, ApiConfig.ApiUrls.savePreCheck, params, true, false);
		}
	}

	public void checkQuit() {
		boolean needAlert = false;
		String content = "";
		try {
			// A warning is shown only when the form is still editable and has photos. Editable
			// text without photos quits without asking.
			if (!imageAdapter.isOnlyRead() && imageList.size() > 0) {
				content = "质检单还没有保存";
				needAlert = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (needAlert) {
			new AlertDialogBuilder(SinglePreviewActivity.this)
			.builder().setTitle("确认要退出吗？").setCancelable(true)
			.setMsg(content).setPositiveButton("确定", new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirming the quit returns RESULT_CANCELED. The direct path below returns
					// RESULT_OK only for a read-only (saved or loaded) form and otherwise leaves
					// the result unset.
					setResult(RESULT_CANCELED);
					SinglePreviewActivity.this.finish();
					UiHelper.finishTransparent(SinglePreviewActivity.this);
				}
			}).setNegativeButton("取消").show();
		} else {
			hideInput(this, previewLayout);
			if (imageAdapter.isOnlyRead()) {
				setResult(RESULT_OK);
			}
			finish();
			UiHelper.finishTransparent(SinglePreviewActivity.this);
		}
	}

	public void hideInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the soft keyboard of the window that holds the given view.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	@Override
	public void userDoInUI(int asyncNumber, Object object, HttpTask task,
			BaseActivity.ApiResponse response) {
		if (asyncNumber == 1000) {// 加载数据
			if (task.isSuccess()) {
				// A missing or empty "Data" array leaves the form editable for a new entry.
				JSONArray infoArray = response.json.optJSONArray("Data");
				String narration = "";
				String suggest = "";
				if (infoArray != null && infoArray.length() > 0) {
					saveButton.setVisibility(View.GONE);
					try {
						// Several entries are merged, with "\r\n" between entries but not after
						// the last one. "Suggest" values "a" and "b" give "a\r\nb". Each PhotoPath
						// may hold several comma-separated addresses.
						for (int i = 0; i < infoArray.length(); i++) {
							suggest = suggest + infoArray.getJSONObject(i).optString("Suggest");
							narration = narration
									+ infoArray.getJSONObject(i).optString("Narration");
							if (i < infoArray.length() - 1) {
								suggest = suggest + "\r\n";
								narration = narration + "\r\n";
							}
							String photo = infoArray.getJSONObject(i).optString("PhotoPath");
							if (!TextUtils.isEmpty(photo)){
								if (photo.contains(",")) {
									String[] photoPath = photo.split(",");
									for (int j = 0; j < photoPath.length; j++) {
                                        // Loaded photos are built with both flags true, unlike
                                        // camera photos, which take only a path.
                                        imageList.add(new Img(photoPath[j],true,true));
									}
								} else {
                                    imageList.add(new Img(photo,true,true));
								}
							}
						}
					Logger.logInfo("asdf");
						if (TextUtils.isEmpty(narration.trim())) {
							Logger.logInfo("123asdf");
							descriptionView.setText("无客户描述~~~");
						} else {
							Logger.logInfo("asdf12312" + narration.length());
							descriptionView.setText(narration);
						}
						if (TextUtils.isEmpty(suggest.trim())) {
							suggestView.setText("无服务建议~~~");
						} else {
							suggestView.setText(suggest);
						}
						mileageView.setEnabled(false);
						descriptionView.setEnabled(false);
						suggestView.setEnabled(false);
						// Read-only mode makes checkQuit skip the warning and makes the change
						// button dispatch.
						imageAdapter.setOnlyRead(true);
						saveButton.setVisibility(View.GONE);
						imageAdapter.notifyDataSetChanged();
						// If the change button was pressed before this reply arrived, it is
						// clicked again; it now takes the dispatch branch because the form is
						// read-only.
						if (pendingSubmit) {
							changeButton.performClick();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} else if (asyncNumber == 1002) {// 添加预检接口
			if (task.isSuccess()) {
				if (task.isSuccess()) {
					int resultCode = response.json.optInt("Code");
					// Only a "Code" of 10000 counts as saved. Any other code shows the server's
					// "Msg" and leaves the form editable.
					if (resultCode == 10000) {
						showToast("保存成功");
						descriptionView.setEnabled(false);
						suggestView.setEnabled(false);
						mileageView.setEnabled(false);
						if (!TextUtils.isEmpty(mileageView.getText().toString().trim())) {
							try {
								// Text that is not a number leaves the previous
								// GlobalState.totalMileage in place.
								GlobalState.totalMileage = Integer.parseInt(mileageView.getText().toString().trim());
							}catch(NumberFormatException e) {
								e.printStackTrace();
							}
						}
						imageAdapter.setOnlyRead(true);
						saveButton.setVisibility(View.GONE);
						imageAdapter.notifyDataSetChanged();
						// pendingSubmit is true only when saving began from the change button, so
						// that path goes on to dispatch while the save button stays on this
						// screen.
						if (pendingSubmit) {
							changeButton.performClick();
						}
					} else {
						showToast(response.json.optString("Msg"));
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			// Fields are checked in order: mileage, then description, then suggestion, then
			// photos. The first empty one gets a toast.
			if (mileageView.getText().toString() == null || mileageView.getText().toString().equals("")) {
				showToast("请填写公里数");
			}else if (descriptionView.getText().toString() == null || descriptionView.getText().toString().equals("")) {
				showToast("请输入客户描述");
			}else if (suggestView.getText().toString() == null || suggestView.getText().toString().equals("")) {
				showToast("请输入服务建议或备注说明");
			} else if (imageList.size() > 0) {// 保存预检单前把未传的图片上传
				new AlertDialogBuilder(SinglePreviewActivity.this)
				.builder().setTitle("确认保存吗？").setCancelable(true)
				.setMsg("保存后不能再修改，也不能再追加")
				.setPositiveButton("确定", new OnClickListener() {
					@Override
					public void onClick(View v) {
						uploadImages();						
					}
				}).setNegativeButton("取消").show();
			}else {
				showToast("你还未添加照片");
			}
			break;
		case R.id.btn_change:
			if (imageAdapter.isOnlyRead()) {
				// GlobalState.useEmployeeDispatch chooses which dispatch screen opens.
				Intent intent = GlobalState.useEmployeeDispatch ? new Intent(this, EmployeeDispatchActivity.class) : new Intent(
						this, OrderDispatchActivity.class);
				startActivity(intent);
			} else {
				// 先上传图片，再保存预检单
				pendingSubmit = true;
				if (mileageView.getText().toString() == null || mileageView.getText().toString().equals("")) {
					showToast("请填写公里数");
				}else if (descriptionView.getText().toString() == null || descriptionView.getText().toString().equals("")) {
					showToast("请输入客户描述");
				}else if (suggestView.getText().toString() == null || suggestView.getText().toString().equals("")) {
					showToast("请输入服务建议或备注说明");
				} else if (imageList.size() > 0) {// 保存预检单前把未传的图片上传
					uploadImages();
				}else {
					showToast("请先添加预检单照片");
				}
			}
			break;
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode){
			// Request code 5 is the camera permission, as the log line below shows. If granted,
			// the photo is retried; otherwise a dialog offers the app's system settings page.
			case 5:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					photoTaker.takePhoto();
				}else {
					PermissionUtils.ToCamear(this, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.setData(Uri.parse("package:" + getPackageName()));
							startActivity(intent);
						}
					});
					showToast(getResources().getString(R.string.camerapermission));
					Logger.logInfo("权限已经禁止了 android.permission.CAMERA");
				}
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, including cancelled input or viewer screens, leave every
		// field and the image list unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 8001:
			case 8002:
			case 8003:
			case 8006:
				// These codes belong to photoTaker, whose own result handling leads to
				// onTakePhotoSuccess.
				photoTaker.onActivityResult(requestCode, resultCode, data);
				break;
			case 10001:
				suggestView.setText(data.getExtras().getString(
						"content", ""));
				break;
			case 10002:
				descriptionView.setText(data.getExtras().getString(
						"content", ""));
				break;
			case 10008:
				mileageView.setText(data.getExtras().getString(
						"content", ""));
				break;
			case 201:// 查看图片界面返回
				if (data != null && data.getExtras().containsKey("imglist")) {
					// This replaces the list reference, so the adapter gets the new list here. The
					// uploader picks it up on the next upload, because uploadImages and the retry
					// path both call setImglist.
					imageList = (ArrayList<Img>) data.getExtras().get("imglist");
					Logger.logInfo("接收到返回" + imageList.size());
					imageAdapter.setMlist(imageList);
					imageAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent paramKeyEvent) {
		// Back goes through the unsaved-changes check and is consumed; other keys get the
		// default handling.
		if (paramKeyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			checkQuit();
			return true;
		}
		return super.onKeyDown(keyCode, paramKeyEvent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.logInfo("销毁了 ======================================= ");
		try {
			// Deletes the local file behind each image path. Entries whose path is not an existing
			// file, such as addresses loaded from the server, fail the exists check and are
			// skipped. A failure on one file does not stop the loop.
			if (imageList != null) {
				File file = null;
				for (int i = 0; i < imageList.size(); i++) {
					try {
						file = new File(imageList.get(i).getUrl());
						if (file.exists()) {
							file.delete();
							Logger.logInfo("清理了本地文件" + imageList.get(i).getUrl());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
