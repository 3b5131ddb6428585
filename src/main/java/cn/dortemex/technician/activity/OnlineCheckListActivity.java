/*
 * Builds and submits an online check list for a vehicle visit, keeping one entry per order picked
 * from the orders passed in the intent. Each entry holds photos, projects and a suggestion, and
 * the static list adapter renders it. On creation the screen asks the server for an existing list
 * for the receive id. If one comes back, the screen turns read-only; if not, the order picker
 * opens. Saving checks that every entry has a photo and may ask for mileage. It then uploads all
 * images and copies the returned network URLs into the entries, and posts one JSON record per
 * entry only after an upload with no errors.
 */
package cn.dortemex.technician.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.OnlineCheckListAdapter;
import cn.dortemex.technician.adapter.RelatedOrderAdapter;
import cn.dortemex.technician.dialog.AddMileageDialog;
import cn.dortemex.technician.dialog.ListDialog2;
import cn.dortemex.technician.model.ArriveShopData;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.model.OnlineCheckList;
import cn.dortemex.technician.model.RelatedOrder;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.FormatUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.ImageUploader;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PermissionUtils;
import cn.dortemex.technician.util.PhotoUtil;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.MListView;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class OnlineCheckListActivity extends BaseActivity {

	public PhotoUtil takePhotoHelper;
	/**
	 * Static, so it can be reached without an activity reference; onDestroy clears it only while
	 * this instance's list view still uses it, so an adapter set by a newer instance survives.
	 */
	public static OnlineCheckListAdapter checkListAdapter;
	/**
	 * The adapter renders this same list object, so every add, remove or image change needs
	 * notifyDataSetChanged to show up.
	 */
	public ArrayList<OnlineCheckList> checkLists;
	public ArrayList<RelatedOrder> relatedOrders;// 上线检查单 推过来的
	public ArriveShopData arriveShopData;
	TextView carFrameNumberText,engineNumberText;
	public Button saveButton;
	private RelatedOrderAdapter relatedOrderAdapter;
	private ArrayList<Img> allImages;
	private ImageUploader imageUploader;
	/**
	 * Counts re-uploads for the current save; the save confirmation resets it to 0.
	 */
	private int uploadRetryCount;
	MListView listView;
	private CheckBox byOrderCheckBox;
	TitleBarHolder titleBar;
	/**
	 * A value of 0 means the mileage is unknown; with the by-order box checked, save then asks for
	 * mileage before anything else.
	 */
	private int totalMileage;
	private AddMileageDialog mileageDialog;
	private TextView mileageNoticeText;
	LinearLayout rootLayout;
	/**
	 * Index into checkLists whose image list is replaced when request 202 returns; -1 means no
	 * entry is chosen and the result is ignored.
	 */
	public int selectedPosition = -1;
	private String receiveId;
	ListDialog2 relatedOrderDialog;
	/**
	 * Positions in relatedOrders added since the picker was last shown; the picker's cancel undoes
	 * exactly these.
	 */
	ArrayList<Integer> selectedOrderIndexes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_online_check_list);
		listView = (MListView) findViewById(R.id.oList);
		carFrameNumberText = (TextView) findViewById(R.id.tv_carframe_number);
		engineNumberText = (TextView) findViewById(R.id.tv_engine_number);
		saveButton = (Button) findViewById(R.id.btn_save);
		byOrderCheckBox = (CheckBox) findViewById(R.id.cb_has_by_order);
		mileageNoticeText = (TextView) findViewById(R.id.tv_input_notice);
		rootLayout = (LinearLayout) findViewById(R.id.linear_online);

		initListeners();
		// The extras are read before initAdapters because RelatedOrderAdapter wraps relatedOrders
		// and loadCheckList sends receiveId.
		if (getIntent() != null) {
			relatedOrders = (ArrayList<RelatedOrder>) getIntent().getSerializableExtra("orders");
			arriveShopData = (ArriveShopData) getIntent().getSerializableExtra("arriveShopData");
			receiveId = getIntent().getStringExtra("receiveId");
		}
		initTitleBar();
		UpdateTotalMileage();
		initAdapters();
	}

	public void UpdateTotalMileage() {
		// Mileage starts from GlobalState.totalMileage. A successful submit writes the entered
		// mileage back to it.
		totalMileage = GlobalState.totalMileage;
		if (mileageNoticeText != null)
			mileageNoticeText.setText("当前行驶里程数为" + totalMileage + "公里");
	}

	private void initTitleBar() {
		View layout = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(layout);
		titleBar.titleText.setText("上线检查单");
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkQuit();
			}
		});
		titleBar.titleIcon.setVisibility(View.VISIBLE);
		titleBar.titleIcon.setImageResource(R.drawable.arrow_white_solid_down);
		setTitleBarColor(titleBar.statusBar, R.color.head_colors);
		// Tapping the title reopens the order picker; once the list is loaded or saved, this
		// layout is made unclickable and the arrow icon is hidden.
		titleBar.titleLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRelateOrderDialog();
			}
		});
	}

	public void checkQuit() {
		Boolean needQuit = false;
		String errorMsg = "";
		try {
			// Confirmation is needed only while the adapter is editable and at least one entry
			// exists; any exception here leaves needQuit false and falls through to a plain quit.
			if (!checkListAdapter.isReadOnly() && checkLists.size() > 0) {
				// 没有保存的关联单
				needQuit = true;
				errorMsg = "上线检查单还没有保存";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (needQuit) {
			new AlertDialogBuilder(OnlineCheckListActivity.this).builder().setTitle("确认要退出吗？").setCancelable(true).setMsg(errorMsg)
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A confirmed quit of unsaved work reports RESULT_CANCELED to the
							// caller.
							setResult(RESULT_CANCELED);
							finish();
							UiHelper.finishTransparent(OnlineCheckListActivity.this);
						}
					}).setNegativeButton("取消").show();
		} else {
			hideInput(OnlineCheckListActivity.this, rootLayout);
			// RESULT_OK is reported only in read-only mode, that is, after a list was loaded or
			// saved; otherwise the activity's default cancelled result stands.
			if (checkListAdapter.isReadOnly())
				setResult(Activity.RESULT_OK);
			finish();
			UiHelper.finishTransparent(OnlineCheckListActivity.this);
		}
	}

	private void initListeners() {
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stays true only if every entry has at least one image; the first empty entry
				// stops the scan, and its order number is shown.
				boolean isPopFlag = true;
				for (int i = 0; i < checkLists.size(); i++) {
					// 判断所有关联单是否都添加了照片
					if (checkLists.get(i).mlist.size() == 0) {
						//显示关联单号
						showToast(checkLists.get(i).orderNo + "还没添加照片");
						isPopFlag = false;
						break;
					}
				}
				if (isPopFlag) {
					//检查通过
					allImages = new ArrayList<Img>();
					for (int i = 0; i < checkLists.size(); i++) {
						allImages.addAll(checkLists.get(i).mlist);
					}
					if (allImages.size() > 0) {
						// With the by-order box checked and mileage still 0, only the mileage
						// dialog opens; the user must tap save again after entering a value to
						// reach the confirmation.
						if (byOrderCheckBox.isChecked() && totalMileage == 0) {
							if (mileageDialog == null)
								mileageDialog = new AddMileageDialog(OnlineCheckListActivity.this, R.style.AlertDialogStyle, dialogClickListener);
							mileageDialog.getWindow().setGravity(Gravity.BOTTOM);
							mileageDialog.show();
						}else{
						new AlertDialogBuilder(OnlineCheckListActivity.this).builder().setTitle("确认保存吗？").setCancelable(true)
								.setMsg("保存后不能再修改，也不能再追加").setPositiveButton("确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//上传图片
								uploadRetryCount = 0;
								// The uploader gets the list just gathered from all entries; its
								// callback decides between submitting and retrying.
								imageUploader.setImglist(allImages);
								ImageUploader.start(imageUploader);
							}
						}).setNegativeButton("取消").show();
						}
					} else {
						showToast("请先添加照片");
					}
				}
			}
		});
		carFrameNumberText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnlineCheckListActivity.this, TuhuCommonInputActivity.class);
				intent.putExtra("title", "车架号");
				intent.putExtra("value", carFrameNumberText.getText().toString().trim());
				// Request code 10006 returns to onActivityResult, which writes the edited frame
				// number back into this text view.
				startActivityForResult(intent, 10006);
				UiHelper.openTransparent(OnlineCheckListActivity.this);
			}
		});
		engineNumberText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OnlineCheckListActivity.this, TuhuCommonInputActivity.class);
				intent.putExtra("title", "发动机号");
				intent.putExtra("value", engineNumberText.getText().toString().trim());
				// Request code 10007 returns the edited engine number the same way.
				startActivityForResult(intent, 10007);
				UiHelper.openTransparent(OnlineCheckListActivity.this);
			}
		});
		byOrderCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Logger.logError("上线检查单：" + totalMileage);
				// The mileage notice appears only when the box is checked and a mileage is already
				// known.
				if (isChecked && totalMileage != 0) {
					mileageNoticeText.setVisibility(View.VISIBLE);
				} else {
					mileageNoticeText.setVisibility(View.GONE);
				}
			}
		});
	}

	private void initAdapters() {
		checkLists = new ArrayList<OnlineCheckList>();
		imageUploader = new ImageUploader(OnlineCheckListActivity.this, 2, new ImageUploader.UploadCallback() {
			@Override
			public void onUploadProgress(String key) {
				//上传过程中的回调，目前没用
			}

			@Override
			public void onUploadCompleted(ArrayList<Img> mlist, int errorCnt) {
				// Each uploaded image is matched to an entry when its key equals the entry's
				// orderNo, and then to that entry's image with the same local url. The match
				// receives the network URL and is flagged as uploaded. For example, an image keyed
				// "TH5" with local path p updates the image with path p in entry "TH5".
				for (int i = 0; i < checkLists.size(); i++) {
					for (int j = 0; j < mlist.size(); j++) {
						if (checkLists.get(i).orderNo.equals(mlist.get(j).getKey())) {
							for (int m = 0; m < checkLists.get(i).mlist.size(); m++) {
								if (TextUtils.equals(checkLists.get(i).mlist.get(m).getUrl(), mlist.get(j).getUrl())) {
									checkLists.get(i).mlist.get(m).setNetUrl(mlist.get(j).getNetUrl());
									checkLists.get(i).mlist.get(m).setNetUrl(true);
								}
							}
						}
					}
				}
				// Only a fully error-free upload leads to submitCheckList(). Otherwise the whole
				// image set is sent again. uploadRetryCount is reset on each confirmed save, so
				// every save gets at most 3 retries after its first attempt.
				if (errorCnt == 0) {
					//全部上传成功，传服务器
					submitCheckList();
				} else {
					if (uploadRetryCount < 3) {
						uploadRetryCount++;
						uploadImages();
					} else {
						showToast("上传失败次数超过3次");
					}
				}
			}
		});
		checkListAdapter = new OnlineCheckListAdapter(this, checkLists);
		listView.setAdapter(checkListAdapter);

		// relatedOrders may be null if the extra was missing; showRelateOrderDialog checks for
		// null before using it.
		relatedOrderAdapter = new RelatedOrderAdapter(this, relatedOrders);

		// The load is asynchronous; its reply under id 1000 in userDoInUI decides between
		// read-only mode and opening the picker.
		loadCheckList();

		takePhotoHelper = new PhotoUtil(this);
		takePhotoHelper.setTakePhotoCallBack(new PhotoUtil.TakePhotoCallBack() {
			@Override
			public void onTakePhotoSuccess(String photoPath) {
				if (!TextUtils.isEmpty(photoPath)) {
					try {
						// getCurrentItem returns -1 when no entry is active, and then the photo is
						// dropped. Otherwise it is watermarked with the current date-time and
						// inserted first in that entry's list, keyed by the entry's order number.
						int currentItem = checkListAdapter.getCurrentItem();
						if (currentItem != -1) {
							photoPath = PhotoUtil.getWateredPicUrl(photoPath, DateUtils.getDateTime(new Date()));
							checkLists.get(currentItem).mlist.add(0, new Img(checkLists.get(currentItem).orderNo, photoPath, false));
							checkListAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					showToast("拍照失败");
				}
			}
		});
	}

	/**
	 * The dialog is built once and reused; selectedOrderIndexes is recreated on every show, so
	 * cancel undoes only this session's picks.
	 */
	public void showRelateOrderDialog() {
		if (relatedOrders != null && relatedOrders.size() > 0) {
			selectedOrderIndexes = new ArrayList<Integer>();
			if (relatedOrderDialog == null) {
				relatedOrderDialog = new ListDialog2(OnlineCheckListActivity.this);
				relatedOrderDialog.setAdapter(relatedOrderAdapter);
				relatedOrderDialog.setDialogTitle("请选择要关联的订单号");
				relatedOrderDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Orders already marked as related, whether loaded from the server or
						// picked earlier, cannot be toggled here. A new pick appends an empty
						// entry to the end of checkLists and reveals the save button and checkbox.
						if (!relatedOrders.get(position).isHasRelated()) {
							boolean isAdded = false;
							for (int i = 0; i < checkLists.size(); i++) {
								if (relatedOrders.get(position).getOrderNo().equals(checkLists.get(i).orderNo)) {
									isAdded = true;
									break;
								}
							}
							if (!isAdded) {
								selectedOrderIndexes.add(position);
								relatedOrderCount++;
								Logger.logInfo("添加了订单" + relatedOrders.get(position).getOrderNo());
								relatedOrders.get(position).setHasRelated(true);
								ArrayList<Img> mlist = new ArrayList<Img>();
								checkLists.add(new OnlineCheckList(relatedOrders.get(position).getOrderNo(), mlist));
								checkListAdapter.notifyDataSetChanged();
								saveButton.setVisibility(View.VISIBLE);
								byOrderCheckBox.setVisibility(View.VISIBLE);
								Logger.logInfo("总个数 " + checkListAdapter.getCount());
							}else{
								Logger.logInfo("已经添加了该订单");
							}
						} else {
							Logger.logInfo("已经添加的不能在此处修改状态");
						}
						relatedOrderAdapter.notifyDataSetChanged();
					}
				});
				relatedOrderDialog.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Picks from this session were appended at the end of checkLists, so
						// trimming that many entries from the tail undoes them. Example: 2 entries
						// plus 3 picks gives size 5, position 2, and three removals bring the list
						// back to the original 2.
						if (selectedOrderIndexes != null && selectedOrderIndexes.size() > 0) {
							for (int i = 0; i < selectedOrderIndexes.size(); i++) {
								relatedOrders.get(selectedOrderIndexes.get(i)).setHasRelated(false);
							}
							relatedOrderAdapter.notifyDataSetChanged();
							relatedOrderCount = relatedOrderCount - selectedOrderIndexes.size();
							int position = checkLists.size() - selectedOrderIndexes.size();
							while (checkLists.size() > position) {
								checkLists.remove(checkLists.size() - 1);
							}
							checkListAdapter.notifyDataSetChanged();
						}
						relatedOrderDialog.dismiss();
					}
				});
				relatedOrderDialog.setOnOkListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						relatedOrderDialog.dismiss();
					}
				});
			}
			relatedOrderDialog.show();
		} else {
			showToast("没有关联订单");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Incremented for each order picked and lowered by the number undone on cancel.
	 */
	public int relatedOrderCount;

	/**
	 * Used for retries: it regathers images from the current entries, so the uploader always gets
	 * the whole set again.
	 */
	private void uploadImages() {
		allImages = new ArrayList<Img>();
		for (int i = 0; i < checkLists.size(); i++) {
			allImages.addAll(checkLists.get(i).mlist);
		}
		if (allImages.size() > 0) {
			imageUploader.setImglist(allImages);
			ImageUploader.start(imageUploader);
		} else {
			showToast("请先添加照片");
		}
	}

	/**
	 * Builds one JSON object per entry, in list order. Vehicle, customer, VIN, engine, mileage and
	 * by-order fields are the same in every object; only the order, projects, suggestion and
	 * photos differ.
	 */
	private String buildSubmitJson() {
		JSONArray jArray = new JSONArray();
		for (int j = 0; j < checkLists.size(); j++) {
			JSONObject json = new JSONObject();
			json.put("ShopID", GlobalState.prefKeys.shopId);
			// Every "TH" is removed from the order number, e.g. "TH123" becomes "123".
			json.put("OrderID", checkLists.get(j).orderNo.replace("TH", ""));
			json.put("CarPlate", arriveShopData.getCarPlate());
			json.put("CarID", arriveShopData.getCarID());
			json.put("UserName", arriveShopData.getUserName());
			json.put("UserID", arriveShopData.getUserID());
			json.put("UserTel", arriveShopData.getUserTel());
			json.put("CheckID", -1);
			json.put("CheckName", "常规");
			// Real person id and name are sent only when GlobalState.isPhoneMaskAllowed is set;
			// otherwise -1 and an empty name go out.
			if (GlobalState.isPhoneMaskAllowed) {
				json.put("PersonID", GlobalState.prefKeys.employeeId);
				// employeeNameId must contain at least one "-". The part after the first dash is
				// used, e.g. "a-b" gives "b".
				json.put("PersonName", GlobalState.prefKeys.employeeNameId.split("-")[1]);
			} else {
				json.put("PersonID", -1);
				json.put("PersonName", "");
			}
			json.put("Projects", checkLists.get(j).projects);
			json.put("Suggest", checkLists.get(j).suggest);
			// getAllPhotoUrl belongs to OnlineCheckList; submit runs only after an upload with no
			// errors has set every image's network URL.
			json.put("PhotoPath", checkLists.get(j).getAllPhotoUrl());
			json.put("Remark", "");
			json.put("oldVin", "");
			json.put("oldMotorType", "");
			json.put("VIN",carFrameNumberText.getText().toString());
			json.put("motorType",engineNumberText.getText().toString());
			json.put("TotalMileage",totalMileage);
			json.put("IsBaoYang",byOrderCheckBox.isChecked());
			json.put("RecID",receiveId);
			jArray.add(json);
		}
		Logger.logInfo("" + jArray.toString());
		return jArray.toString();
	}

	/**
	 * Posts shop id, receive id and type "0"; the reply is handled under id 1000.
	 */
	private void loadCheckList() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.prefKeys.shopId);
		params.addQueryStringParameter("recId",receiveId);
		params.addQueryStringParameter("type","0");
		loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopReceiveCheckSecond, params, true, false);
	}

	/**
	 * The whole JSON array travels as the strsecondCheck query parameter; the reply is handled
	 * under id 1002.
	 */
	private void submitCheckList() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.prefKeys.shopId);
		params.addQueryStringParameter("strsecondCheck", buildSubmitJson());
		loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.addShopReceiveCheckSecond, params, true, false);
	}

	@Override
	public void userDoInUI(int id, Object o, HttpTask task, ApiResponse response) {
		if (id == 1000) {
			if (task.isSuccess()) {
				// Both replies treat Code 10000 as success and show the server's Msg otherwise.
				int code = response.json.optInt("Code");
				if (code == 10000) {
					try {
						// Data holds a JSON array as a string; a non-empty array means a list was
						// already saved, so the screen locks into read-only mode.
						org.json.JSONArray dataArray = new org.json.JSONArray(response.json.optString("Data"));
						if (dataArray != null && dataArray.length() > 0) {
							saveButton.setVisibility(View.GONE);
							byOrderCheckBox.setVisibility(View.GONE);
							titleBar.titleLayout.setClickable(false);
							titleBar.titleIcon.setVisibility(View.GONE);
							checkListAdapter.setReadOnly(true);
							String projects,suggest;
							ArrayList<Img> mlist = null;
							String vin = "";
							String motorType = "";
							for (int i = 0; i < dataArray.length(); i++) {
								String photoPath = dataArray.getJSONObject(i).getString("PhotoPath");
								suggest = dataArray.getJSONObject(i).getString("Suggest");
								projects = dataArray.getJSONObject(i).getString("Projects");
								// vin and motorType are overwritten on each row, so the last row's
								// values are shown.
								vin = dataArray.getJSONObject(i).getString("VIN");
								motorType = dataArray.getJSONObject(i).getString("motorType");
								if (photoPath != null) {
									mlist = new ArrayList<Img>();
									// PhotoPath is a comma-separated list, e.g. "a,b" gives two
									// images, both built as already uploaded.
									if (photoPath.contains(",")) {
										String[] ps = photoPath.split(",");
										for (String p : ps) {
											mlist.add(new Img(p, true, true));
										}
									} else {
										mlist.add(new Img(photoPath, true, true));
									}
								}
								String orderNo = FormatUtil.getOrderNo("" + dataArray.getJSONObject(i).getInt("OrderID"));
								OnlineCheckList ol = new OnlineCheckList(orderNo, mlist, suggest, projects, true);
								Logger.logInfo(orderNo, suggest + "  " + projects + "  " + photoPath);
								checkLists.add(ol);
							}
							// Orders found in the loaded list are marked related, so the picker
							// refuses to toggle them.
							for (int j = 0; j < relatedOrders.size(); j++) {
								for (int k = 0; k < checkLists.size(); k++) {
									if (checkLists.get(k).orderNo.equals(relatedOrders.get(j).getOrderNo())) {
										relatedOrders.get(j).setHasRelated(true);
									}
								}
							}
							// An empty value shows a placeholder text in place of a blank field.
							if (vin.length() == 0) {
								carFrameNumberText.setText("无车架号~~~");
							} else {
								carFrameNumberText.setText(vin);
							}
							if (motorType.length() == 0) {
								engineNumberText.setText("无发动机类型~~~");
							} else {
								engineNumberText.setText(motorType);
							}
							carFrameNumberText.setEnabled(false);
							engineNumberText.setEnabled(false);
							checkListAdapter.notifyDataSetChanged();
						} else {
							// With nothing saved yet, save and the checkbox stay hidden until an
							// order is picked in the dialog opened here.
							saveButton.setVisibility(View.GONE);
							byOrderCheckBox.setVisibility(View.GONE);
							showRelateOrderDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					showToast(response.json.optString("Msg"));
				}
			}
		} else if (id == 1002) {// 提交
			if (task.isSuccess()) {
				int code = response.json.optInt("Code");
				if (code == 10000) {
					showToast("保存成功");
					engineNumberText.setEnabled(false);
					carFrameNumberText.setEnabled(false);
					saveButton.setVisibility(View.GONE);
					byOrderCheckBox.setVisibility(View.GONE);
					// Writing mileage back to GlobalState lets UpdateTotalMileage start from it
					// next time.
					GlobalState.totalMileage = totalMileage;
					// Locks the screen the same way a loaded list does, so it cannot be saved
					// twice.
					checkListAdapter.setReadOnly(true);
					titleBar.titleLayout.setClickable(false);
					titleBar.titleIcon.setVisibility(View.GONE);
					checkListAdapter.notifyDataSetChanged();
				} else {
					showToast(response.json.optString("Msg"));
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled child screen changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 8001:
				case 8002:
				case 8003:
					// Request codes 8001 to 8003 go to the photo helper, which ends in
					// onTakePhotoSuccess.
					takePhotoHelper.onActivityResult(requestCode, resultCode, data);
					break;
				case 202:
					if (data != null && data.getExtras().containsKey("imglist")) {
						if (selectedPosition!=-1) {
							// The returned list replaces the entry's whole image list.
							checkLists.get(selectedPosition).mlist =  (ArrayList<Img>) data.getExtras().get("imglist");
							Logger.logInfo("接收到返回" + checkLists.get(selectedPosition).mlist.size());
						}
						checkListAdapter.notifyDataSetChanged();
					}
					break;
				case 10004:
					// Request codes 10004 and 10005 pass the edited text to the adapter, which
					// applies it; a missing content extra becomes "".
					checkListAdapter.callbackAddValue(10004, data.getExtras().getString("content", ""));
					break;
				case 10005:
					checkListAdapter.callbackAddValue(10005, data.getExtras().getString("content", ""));
					break;
				case 10006:
					carFrameNumberText.setText(data.getExtras().getString("content", ""));
					break;
				case 10007:
					engineNumberText.setText(data.getExtras().getString("content", ""));
					break;
				default:
					break;
			}
		}
	}

	public void hideInput(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	// 对话框 点击，取消或确定
	View.OnClickListener dialogClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_cancel:
					if (mileageDialog != null) {
						hideInput(OnlineCheckListActivity.this, v);
						mileageDialog.dismiss();
					}
					break;
				// OK requires non-empty text; the value is stored before the zero check, so a 0
				// keeps mileage unknown and leaves the dialog open.
				case R.id.tv_ok:
					if (!mileageDialog.getET().getText().toString().trim().equals("")) {
						hideInput(OnlineCheckListActivity.this, v);
						totalMileage = Integer.parseInt(mileageDialog.getET().getText().toString().trim());
						if (totalMileage == 0) {
							showToast("行驶里程数不能为0");
							return;
						} else {
							// A non-zero mileage shows the notice; the next save tap skips this
							// dialog and goes to the confirmation.
							mileageNoticeText.setText("当前行驶里程数为" + totalMileage + "公里");
							mileageNoticeText.setVisibility(View.VISIBLE);
							if (mileageDialog != null) {
								mileageDialog.dismiss();
							}
						}
					} else {
						showToast("请输入行驶里程数");
					}
					break;
			}
		}
	};

	// 退出时删除图片缓存
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (listView != null && listView.getAdapter() == checkListAdapter) {
			checkListAdapter = null;
		}
		if (checkLists != null) {
			for (int i = 0; i < checkLists.size(); i++) {
				for (int j = 0; j < checkLists.get(i).mlist.size(); j++) {
					try {
						// Each image's url is treated as a file path, and the exists check skips
						// any path with no file behind it.
						File f = new File(checkLists.get(i).mlist.get(j).getUrl());
						if (f.exists()) {
							f.delete();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through checkQuit() so unsaved work is confirmed first, and is consumed;
		// other keys get the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			checkQuit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Code 5 is the camera permission request. A grant retakes the photo right away; a denial
		// shows a dialog whose button opens this app's settings page.
		switch (requestCode) {
			case 5://拍照的权限
				if(grantResults.length>0&&grantResults[0]==PackageManager.PERMISSION_GRANTED){
					takePhotoHelper.takePhoto();
				}else{
					PermissionUtils.ToCamear(this, new View.OnClickListener() {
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
}
