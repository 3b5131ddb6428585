/*
 * Shows one workstation record passed in the intent and lets the user reassign its technician,
 * cancel or finish it, or turn it into a store visit record. Each action fills RequestParams and
 * calls the inherited loadData with a request number (1000, 1002 to 1005). userDoInUI later
 * branches on that number. Picking an employee in the drawer writes the choice into workData and
 * sets hasChanged, which arms the title-bar save. A 500 ms delayed task then closes the drawer and
 * signals the handler, which copies the chosen name into repairByText.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.EmployeeTechAdapter;
import cn.dortemex.technician.listener.BlueTouchListener;
import cn.dortemex.technician.model.EmployeeTech;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.WorkStationData;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.ToastUtil;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.RichTextView;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdjustAppointmentActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.relative_appoint)
	private RelativeLayout appointLayout;
	@ViewInject(R.id.relative_adjust_appointtime)
	private RelativeLayout adjustTimeLayout;
	@ViewInject(R.id.list_employee)
	private ListView employeeList;
	@ViewInject(R.id.image_adjust_cancel)
	private ImageView cancelImage;

	@ViewInject(R.id.txt_adjust_order)
	private RichTextView orderText;
	@ViewInject(R.id.txt_adjust_carplate)
	private TextView carPlateText;
	@ViewInject(R.id.txt_adjust_phone)
	private TextView phoneText;
	@ViewInject(R.id.txt_adjust_RepairBy)
	private TextView repairByText;

	/**
	 * Maps list position to checked state and is shared with EmployeeTechAdapter. It is rebuilt on
	 * every employee load, and after a tap only the tapped position is true.
	 */
	private Map<Integer, Boolean> employeeChecked;
	/**
	 * Record received in the intent. Employee selection overwrites its RepairByID and RepairBy in
	 * place, and saveAppointTime sends those fields.
	 */
	private WorkStationData workData;

	@ViewInject(R.id.btn_store_record)
	Button storeRecordButton;

	int keyId;
	/**
	 * Last selected employee name, read by the handler when it updates repairByText.
	 */
	String employeeName;
	@ViewInject(R.id.adjust_seekbar)
	private SeekBar seekBar;

	@ViewInject(R.id.txt_adjust_seekvalue)
	private TextView seekValue;
	@ViewInject(R.id.btn_adjust_cancel)
	private Button cancelButton;
	@ViewInject(R.id.btn_complete)
	private Button completeButton;

	private TitleBarHolder titleBar;
	@ViewInject(R.id.relative_appoint_drawlayout)
	private DrawerLayout drawerLayout;
	@ViewInject(R.id.relative_appoint_rightcontent)
	private LinearLayout rightContent;
	boolean drawerOpen = false;
	/**
	 * Set by an employee pick and cleared by the title-bar save, so that text only sends when a
	 * pick is pending.
	 */
	boolean hasChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adjustappointment);

		ViewUtils.inject(this);
		initTitleBar();
		initListeners();

		// The intent must carry extras holding a WorkStationData under "data"; a null getExtras()
		// would throw here.
		workData = (WorkStationData) getIntent().getExtras().get("data");
		if (workData != null) {
			repairByText.setText(workData.RepairBy);
			phoneText.setText(UiHelper.filterPhone(workData.UserTel));
			carPlateText.setText(workData.CarPlate);
			// A null or empty order number shows "--". Otherwise setRichText gets the number, an
			// intent to TireOrderDetailInstallActivityNew with "from" set to 5102, and the key
			// "orderNo".
			if (workData.OrderNo == null || workData.OrderNo.equals("")) {
				orderText.setText("--");
			} else {
				Intent intent = new Intent(this, TireOrderDetailInstallActivityNew.class);
				intent.putExtra("from", 5102);
				orderText.setRichText(this, workData.OrderNo, intent, "orderNo", true);
			}

			// RecID -1 marks a car with no record yet, so there is nothing to cancel. Status
			// "0New" and "00Reserve" pick the labels; any other status keeps the layout's texts.
			if (workData.RecID == -1) {
				cancelButton.setVisibility(View.GONE);
				storeRecordButton.setText("添加到店记录");
			} else {
				if (workData.Status.equals("0New")) {
					cancelButton.setText("取消本次到店");
					storeRecordButton.setText("操作到店记录");
				} else if (workData.Status.equals("00Reserve")) {
					cancelButton.setText("取消本次预约");
					storeRecordButton.setText("转为到店记录");
				}
			}

		}

		// Tapping the phone opens the call dialog only when a number exists and phone masking is
		// not allowed.
		if (workData != null && workData.UserTel != null && !workData.UserTel.equals("")
				&& !GlobalState.isPhoneMaskAllowed) {
			phoneText.setOnClickListener(this);
		}

		storeRecordButton.setOnTouchListener(new BlueTouchListener());

		storeRecordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Follows the same branches as the labels: RecID -1 creates a record (1005),
				// "0New" goes straight to onRecordSuccess, and "00Reserve" converts the
				// reservation (1004).
				if (workData.RecID == -1) {
					submitCreateRecord();
				} else {
					if (workData.Status.equals("0New")) {
						onRecordSuccess();
					} else if (workData.Status.equals("00Reserve")) {
						convertToStoreRecord(workData.RecID + "");
					}
				}
			}
		});

	}

	private void initListeners() {

		// setFlags replaces every paint flag with the underline, so anti-aliasing has to be
		// switched back on afterwards.
		phoneText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		phoneText.getPaint().setAntiAlias(true);
		seekBar.setOnSeekBarChangeListener(new SeekBarListener());
		// Each step is half an hour (see onProgressChanged), so 144 steps span 0 to 72 hours.
		seekBar.setMax(144);
		seekBar.setProgress(0);

		cancelButton.setOnClickListener(this);
		completeButton.setOnClickListener(this);

		appointLayout.setOnClickListener(this);
		adjustTimeLayout.setOnClickListener(this);
		cancelImage.setOnClickListener(this);

	}

	private void initTitleBar() {
		View root = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(root);
		titleBar.titleText.setText("调整预约");// 标题
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				UiHelper.finishTransparent(AdjustAppointmentActivity.this);
			}
		});

		titleBar.infoText.setVisibility(View.VISIBLE);
		titleBar.infoText.setTextColor(Color.parseColor("#50FFFFFF"));
		titleBar.infoText.setText("保存");

		setTitleBarColor(titleBar.statusBar, R.color.head_colors);
		root.setVisibility(View.VISIBLE);
		titleBar.infoText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is cleared before the request. If the save fails, the user must pick an
				// employee again before this text sends anything.
				if (hasChanged) {
					hasChanged = false;
					saveAppointTime();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txt_adjust_phone:
			UiHelper.showCallDialog(this, phoneText.getText().toString(), "");
			break;
		// Unlike the title-bar text, this row saves at once without checking hasChanged.
		case R.id.relative_adjust_appointtime:
			saveAppointTime();
			break;
		// Only requests the list; the drawer opens when reply 1000 arrives.
		case R.id.relative_appoint:
			loadEmployees();
			break;
		// Both confirm dialogs run their request only on the positive button.
		case R.id.btn_adjust_cancel:
			new AlertDialogBuilder(this).builder().setTitle("真的要取消吗?").setCancelable(true).setNegativeButton("取消")
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cancelAppoint();
						}
					}).show();
			break;
		case R.id.btn_complete:
			new AlertDialogBuilder(this).builder().setTitle("所有订单全部处理完成时，才可对到店记录做完结，您确定完结吗？").setCancelable(true)
					.setNegativeButton("取消").setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finishAppoint();
						}
					}).show();

			break;
		case R.id.image_adjust_cancel:
			drawerLayout.closeDrawer(rightContent);
			drawerOpen = false;
			break;
		default:
			break;
		}
	}

	/**
	 * Creates a store record with no receiver, sending receiveByID 0 and an empty receiveBy. The
	 * reply returns as 1005.
	 */
	private void submitCreateRecord() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopID", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("carID", workData.CarID);
		params.addQueryStringParameter("carPlate", workData.CarPlate);
		params.addQueryStringParameter("userName", workData.UserName);
		params.addQueryStringParameter("userID", workData.UserID);
		params.addQueryStringParameter("userTel", workData.UserTel);
		params.addQueryStringParameter("receiveByID", 0 + "");
		params.addQueryStringParameter("receiveBy", "");

		loadData(1005, HttpMethod.POST, ApiConfig.Urls.shopReceiveToAdd, params, true, true);
	}

	private void onRecordSuccess() {

	}

	/**
	 * Moves a reservation to "0New" and names the receiver. A user who is not a technician sends
	 * "" and "-1". The reply returns as 1004.
	 */
	private void convertToStoreRecord(String id) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("recId", id + "");
		params.addQueryStringParameter("recStatus", "0New");
		// technicianNameId is split on "-": index 1 is the name and index 2 the id. It must hold
		// at least three parts whenever isTec is set.
		params.addQueryStringParameter("receiveBy", GlobalState.isTec ? GlobalState.technicianNameId.split("-")[1] : "");
		params.addQueryStringParameter("receiveByID", GlobalState.isTec ? GlobalState.technicianNameId.split("-")[2] : "-1");
		loadData(1004, HttpMethod.POST, ApiConfig.Urls.cancelReserveOrder, params, true, true);
	}

	/**
	 * cancelAppoint and finishAppoint both use request number 1003, so on success both close the
	 * screen with RESULT_OK. They differ in URL, status and whether loadData's last flag is set.
	 */
	private void cancelAppoint() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("recId", String.valueOf(workData.RecID));
		params.addQueryStringParameter("repairBy", GlobalState.isTec ? GlobalState.technicianNameId.split("-")[1] : "");
		params.addQueryStringParameter("repairByID", GlobalState.isTec ? GlobalState.technicianNameId.split("-")[2] : "-1");
		params.addQueryStringParameter("recStatus", "1Cancel");

		loadData(1003, HttpMethod.POST, ApiConfig.Urls.cancelReserveOrder, params, true, false);
	}

	private void finishAppoint() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("recId", String.valueOf(workData.RecID));
		params.addQueryStringParameter("repairBy", GlobalState.isTec ? GlobalState.technicianNameId.split("-")[1] : "");
		params.addQueryStringParameter("repairByID", GlobalState.isTec ? GlobalState.technicianNameId.split("-")[2] : "-1");
		params.addQueryStringParameter("recStatus", "9Finished");

		loadData(1003, HttpMethod.POST, ApiConfig.Urls.updateReceiveStatus, params, true, true);
	}

	private void loadEmployees() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		loadData(1000, HttpMethod.POST, ApiConfig.Urls.shopEmployeeList, params, true, false);
	}

	/**
	 * Sends the whole current record, including any employee picked in the drawer. The reply
	 * returns as 1002.
	 */
	private void saveAppointTime() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("OrderID", String.valueOf(workData.OrderID));
		params.addQueryStringParameter("RecID", String.valueOf(workData.RecID));
		params.addQueryStringParameter("RepairByID", String.valueOf(workData.RepairByID));
		params.addQueryStringParameter("RepairBy", workData.RepairBy);
		params.addQueryStringParameter("CarPlate", workData.CarPlate);
		params.addQueryStringParameter("CarID", workData.CarID);
		params.addQueryStringParameter("UserName", workData.UserName);
		params.addQueryStringParameter("UserID", workData.UserID);
		params.addQueryStringParameter("UserTel", workData.UserTel);
		loadData(1002, HttpMethod.POST, ApiConfig.Urls.shopDispatchEmployeeChange, params, true,
				false);

	}

	@Override
	public void userDoInUI(int asyncNumber, Object data, HttpTask task, ApiResponse res) {
		if (asyncNumber == 1000) {
			if (task.isSuccess()) {
				// The list comes from the "Data" field of the reply, and every position starts
				// unchecked.
				final List<EmployeeTech> employees = JSON.parseArray(res.json.optString("Data"), EmployeeTech.class);
				employeeChecked = new HashMap<Integer, Boolean>();
				for (int i = 0; i < employees.size(); i++) {
					employeeChecked.put(i, false);
				}
				final EmployeeTechAdapter adapter = new EmployeeTechAdapter(this, employees,
						employeeChecked);
				employeeList.setAdapter(adapter);

				employeeList.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

						// An employee whose IsActive is 2 cannot be chosen; the user gets a toast
						// and nothing changes.
						if (employees.get(position).getIsActive() == 2) {
							ToastUtil.show(AdjustAppointmentActivity.this, "此技师处于挂起状态，不能选择", 200);
						} else {
							keyId = employees.get(position).getKeyId();
							employeeName = employees.get(position).getEmployeeName();
							titleBar.infoText.setTextColor(Color.WHITE);
							hasChanged = true;
							workData.RepairByID = keyId;
							workData.RepairBy = employeeName;
							// Clears every entry before checking the tapped one, so only one row
							// shows as checked.
							for (Map.Entry<Integer, Boolean> entry : employeeChecked.entrySet()) {
								entry.setValue(false);
							}
							employeeChecked.put(position, true);
							adapter.notifyDataSetChanged();

							// The drawer stays open for 500 ms after the redraw. Message 1 then
							// has the handler write the name, because the name view is updated
							// through the handler rather than here.
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {

									drawerLayout.closeDrawer(rightContent);
									handler.sendEmptyMessage(1);
								}
							}, 500);
						}
					}
				});
				drawerLayout.openDrawer(rightContent);

			}
		} else if (asyncNumber == 1002) {
			if (task.isSuccess()) {
				ToastUtil.show(this, "更改成功", 200);
				Logger.logError("更改成功", " 更改成功 ");
				// RESULT_OK tells the caller the record changed.
				setResult(RESULT_OK);
				finish();
				UiHelper.alphaFinishTransparent(this);
			}
		} else if (asyncNumber == 1003) {
			if (task.isSuccess()) {
				ToastUtil.show(this, "操作成功", Toast.LENGTH_SHORT);
				setResult(RESULT_OK);
				finish();
				UiHelper.finishTransparent(this);
			}
		} else if (asyncNumber == 1004) {

			if (res.code.equals("10000")) {
				onRecordSuccess();
			} else {
				this.showToast(res.msg);
			}
		} else if (asyncNumber == 1005) {
			if (res.code.equals("10000")) {
				onRecordSuccess();
			} else {
				this.showToast(res.msg);
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// On key-down, back closes with the transparent transition; the event still goes on to
		// super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				finish();
				UiHelper.finishTransparent(this);
			}

			break;
		}
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class SeekBarListener implements OnSeekBarChangeListener {

		// 当进度条停止修改的时候触发
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		// 当进度条开始修改的时候触发
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		// 当进度条发生变化时触发
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			// For example, progress 5 shows "(2.5小时)" and 144 shows "(72.0小时)".
			seekValue.setText("(" + (progress * 0.5) + "小时)");
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage may touch views. It ignores
	 * msg.what and shows employeeName for any message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			repairByText.setText(employeeName);

		}
	};
}
