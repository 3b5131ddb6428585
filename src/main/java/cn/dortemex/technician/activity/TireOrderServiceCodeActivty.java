/*
 * Shows a service-code order passed as JSON in the "data" extra and lets the user redeem the code.
 * Redemption then starts a chain of server requests whose replies all arrive in userDoInUI, keyed
 * by action number. Redeeming (0) gives an order number, which fetches the order's services
 * (1000). Shop performance status (1002) then decides between loading employees (1003) with a
 * selection dialog, prompting to add employees, or going straight to the service order screen.
 * Inside the dialog, a service's score is set on another screen and saved through onActivityResult
 * (1004), and the chosen employees are posted (1005).
 */
package cn.dortemex.technician.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.EmployeeAdapter;
import cn.dortemex.technician.adapter.ShopServiceAdapter;
import cn.dortemex.technician.dialog.EmployeeSelectDialog;
import cn.dortemex.technician.dialog.VerificationCodeDialog;
import cn.dortemex.technician.model.Employee;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.ServiceCodeModel;
import cn.dortemex.technician.model.ShopServiceModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.FormatUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.ToastUtil;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TireOrderServiceCodeActivty extends BaseActivity {
	private TextView channelText, serviceCodeText, stateText, phoneText,
			projectNameText, totalPriceText;
	private Button bottomButton;
	private RelativeLayout priceLayout;
	private ImageView lineView;
	private String orderJson, serviceCode, serviceCodeChannel;
	/**
	 * Stored by setScore and read when action 1004 succeeds: the index of the scored service to
	 * remove, and whether the dialog's animation must be ended.
	 */
	private int position;
	private boolean animating;
	private String productId;
	private AlertDialogBuilder confirmSkipDialog, performanceDialog;
	/**
	 * Empty until redemption succeeds with code 10000. It is then filled from the response Data
	 * and sent with the service-list and employee-submit requests.
	 */
	private String orderNo = "";
	/**
	 * Only ever appended to by action 1000, keeping services whose score is 0. Action 1004 removes
	 * entries one at a time as their scores are saved.
	 */
	private List<ShopServiceModel> serviceList = new ArrayList<ShopServiceModel>();
	private List<Employee> employeeList = new ArrayList<Employee>();
	EmployeeSelectDialog serviceOrderDialog;
	EmployeeAdapter employeeAdapter;
	ShopServiceAdapter serviceAdapter;
	VerificationCodeDialog inputDialog;
	/**
	 * The code typed into the input dialog. It is sent as jushitaServiceCode only for channels
	 * other than 快修云.
	 */
	private String jushitaCode = "";

	/**
	 * initViews must run before showOrderDetail, because it binds the views and reads the "data"
	 * extra that showOrderDetail parses.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_order_detail);
		initTitleBar();
		initViews();
		initListeners();
		showOrderDetail();
	}

	/**
	 * 标题栏&内容
	 */
	private void initTitleBar() {
		View titleHost = this.findViewById(R.id.view_title_bar_ref);
		TitleBarHolder viewHolder = new TitleBarHolder(titleHost);
		viewHolder.titleText.setVisibility(View.VISIBLE);
		viewHolder.titleText.setText("服务内容");
		viewHolder.backLayout.setVisibility(View.VISIBLE);
		viewHolder.backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TireOrderServiceCodeActivty.this.finish();
				UiHelper.finishTransparent(TireOrderServiceCodeActivty.this);
			}
		});
		// The title-bar text and the bottom button both lead to onConfirmClick.
		viewHolder.infoText.setText("确认使用");
		viewHolder.infoText.setVisibility(View.VISIBLE);
		viewHolder.infoText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onConfirmClick();
			}
		});
		setTitleBarColor(viewHolder.statusBar, R.color.head_colors);
	}

	/**
	 * 页面组件
	 */
	private void initViews() {
		channelText = (TextView) findViewById(R.id.tv_order_channel);
		serviceCodeText = (TextView) findViewById(R.id.tv_service_code);
		stateText = (TextView) findViewById(R.id.tv_service_state);
		phoneText = (TextView) findViewById(R.id.tv_customer_phone);
		projectNameText = (TextView) findViewById(R.id.tv_project_name);
		totalPriceText = (TextView) findViewById(R.id.tv_total_price);
		bottomButton = (Button) findViewById(R.id.btn_bottom);
		priceLayout = (RelativeLayout) findViewById(R.id.rl_price);
		lineView = (ImageView) findViewById(R.id.iv_line);
		Intent intent = this.getIntent();
		orderJson = intent.getStringExtra("data");
	}

	private void initListeners() {
		bottomButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onConfirmClick();
			}
		});
	}

	/**
	 * 服务码订单信息填充
	 */
	private void showOrderDetail() {
		// Without the extra, serviceCode and serviceCodeChannel stay null, so onConfirmClick takes
		// the input-dialog path. A parse failure is only printed, leaving the views unfilled.
		if (orderJson != null) {
			try {
				ServiceCodeModel order = JSONObject.parseObject(orderJson,
						ServiceCodeModel.class);
				serviceCode = order.getServiceCode();
				serviceCodeChannel = order.getServiceCodeChannel();
				channelText.setText(serviceCodeChannel);
				serviceCodeText.setText(order.getServiceCode());
				stateText.setText(order.getStatusValue());
				phoneText.setText(order.getPhoneNo());
				projectNameText.setText(order.getServiceName());

				// A cost of 0 hides the price row and its divider, but the formatted price is
				// still written into the hidden text.
				if (order.getShopServiceCost() == 0) {
					lineView.setVisibility(View.GONE);
					priceLayout.setVisibility(View.GONE);
				}
				totalPriceText.setText(FormatUtil.formatPrice(order
						.getShopServiceCost()));

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void onConfirmClick() {
		// This is an exact string match. Any other channel, including null, must supply a second
		// code through the input dialog before redemption.
		if ("快修云".equals(serviceCodeChannel)) {
			showConfirmUseDialog();
		} else {
			showInputDialog();
		}
	}

	/**
	 * 确认是否使用的对话框
	 */
	private void showConfirmUseDialog() {
		// Only the positive button triggers redemption; the negative button just closes the
		// dialog.
		AlertDialogBuilder dialog = new AlertDialogBuilder(TireOrderServiceCodeActivty.this)
				.builder()
				.setTitle("确定使用吗？")
				.setMsg("确认使用后，该码将被核销且不能撤回")
				.setNegativeButton("取消")
				.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						verifyServiceCode();
					}
				});
		dialog.show();
	}

	/**
	 * 检查技师是否存在
	 */
	private void checkEmployeeExists() {
		// Action 1002. Its Data object carries the IsExistsEmployee and IsActive flags read in
		// userDoInUI.
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		loadData(1002, HttpRequest.HttpMethod.POST,
				ApiConfig.ApiUrls.shopAchievementsStatus, rp, true, true);
	}

	/**
	 * 核销服务码
	 */
	private void verifyServiceCode() {
		RequestParams rp = new RequestParams();
		rp.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		rp.addQueryStringParameter("ServiceCode", serviceCode);
		if (!("快修云".equals(serviceCodeChannel))) {
			rp.addQueryStringParameter("jushitaServiceCode",
					jushitaCode);
		}
		loadData(0, HttpRequest.HttpMethod.POST,
						ApiConfig.ApiUrls.checkKuaixiuServiceCode, rp, true, false);
	}

	/**
	 * 获取订单服务
	 */
	private void requestServiceList() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("orderNo", orderNo);
		loadData(1000, HttpRequest.HttpMethod.POST,
				ApiConfig.ApiUrls.orderServiceById, params, true, true);
	}

	/**
	 * 获取技师信息
	 */
	private void requestEmployeeList() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		loadData(1003, HttpRequest.HttpMethod.POST,
				ApiConfig.ApiUrls.shopEmployeeListReceiveOrder, params, true,
				true);
	}

	/**
	 * Routes replies by the action number given to loadData. A JSON "Code" of 10000 is the only
	 * value treated as success.
	 */
	@Override
	public void userDoInUI(int action, Object object, HttpTask httpTask,
			ApiResponse response) {
		// When the request itself fails, action 0 shows nothing. On success it stores the order
		// number, requests the order's services and shows the result toast.
		if (action == 0) {
			int code = response.json.optInt("Code");
			if (httpTask.isSuccess()) {
				if (code == 10000) {
					orderNo = response.json.optString("Data");
					requestServiceList();
					ToastUtil.showVerificationResultToast(this, "核销成功");
				} else {
					showToast(response.msg);
				}
			}
		} else if (action == 1000) {
			if (httpTask.isSuccess()) {
				int code = response.json.optInt("Code");
				if (code == 10000) {
					List<ShopServiceModel> list = JSON.parseArray(
							response.json.optString("Data"),
							ShopServiceModel.class);
					// Each score string is parsed as an int, and only services scored 0 are kept.
					// For example, scores "0", "5", "0" keep two entries.
					for (int i = 0; i < list.size(); i++) {
						int ss = Integer.parseInt(list.get(i).getServiceScore());
						if (ss == 0) {
							serviceList.add(list.get(i));
						}
					}
					// This tests the unfiltered list. An order whose services are all scored still
					// goes on to the employee check, while an empty order goes straight to the
					// service order screen.
					if (!(list.isEmpty())) {
						checkEmployeeExists();
					} else {
						gotoServiceOrder();
					}
				}
			} else {
				showToast("请检查网络并重试！");
			}
		} else if (action == 1002) {
			if (httpTask.isSuccess()) {
				int code = response.json.optInt("Code");
				if (code == 10000) {
					boolean isExists = response.json.optJSONObject("Data")
							.optBoolean("IsExistsEmployee");
					boolean isActive = response.json.optJSONObject("Data")
							.optBoolean("IsActive");
					// IsActive is checked first: inactive skips to the service order screen
					// whatever the employee flag says. Active with employees loads them; active
					// without employees prompts to add some.
					if (isActive) {
						if (isExists) {
							requestEmployeeList();
						} else {
							showPerformanceDialog();
						}
					} else {
						gotoServiceOrder();
					}
				} else {
					// An error code or a failed request also moves on to the service order screen,
					// so the flow never stops here.
					gotoServiceOrder();
				}
			} else {
				gotoServiceOrder();
			}
		} else if (action == 1003) {
			if (httpTask.isSuccess()) {
				int code = response.json.optInt("Code");
				if (code == 10000) {
					// Replaces the whole employee list. showServiceDialog reuses the existing
					// dialog and adapter.
					employeeList = JSON.parseArray(
							response.json.optString("Data"), Employee.class);
					showServiceDialog();
				}
			} else {
				showToast("请检查网络并重试！");
			}
		} else if (action == 1004) {
			if (httpTask.isSuccess()) {
				int code = response.json.optInt("Code");
				if (code == 10000) {
					// Removes the service picked in setScore. When none remain, the animation is
					// ended if it was running and the notice is hidden; otherwise the adapter is
					// refreshed. The server message is toasted after any successful request.
					serviceList.remove(position);
					serviceAdapter.restList();
					if (serviceList.size() == 0) {
						if (animating) {
							serviceOrderDialog.endAnim();
						}
						serviceOrderDialog.hideNotice();
					} else {
						serviceAdapter.setList(serviceList);
						serviceAdapter.notifyDataSetChanged();
					}
				}
				showToast(response.msg);
			} else {
				showToast("保存失败，请重试！");
			}
		} else if (action == 1005) {
			if (httpTask.isSuccess()) {
				int code = response.json.optInt("Code");
				if (code == 10000) {
					showToast("操作成功");
					gotoServiceOrder();
				} else {
					showToast(response.msg);
				}
			} else {
				showToast("请检查网络并重试！");
			}
		}

	}

	private void showInputDialog() {
		inputDialog = new VerificationCodeDialog(
				TireOrderServiceCodeActivty.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty input keeps the dialog open with a toast. Otherwise the code is
						// stored, redemption is sent and the dialog closes.
						if (v.getId() == R.id.btn_ok) {
							jushitaCode = inputDialog.getInputValue();
							if (jushitaCode == null || jushitaCode.length() <= 0) {
								showToast("请先输入服务码");
								return;
							}
							verifyServiceCode();
							inputDialog.dismiss();
						} else if (v.getId() == R.id.btn_cancel) {
							inputDialog.dismiss();
						}
					}
				});
		inputDialog.show();
	}

	/**
	 * Finishes this screen after opening ServiceOrderActivity with id 0, so going back does not
	 * return here.
	 */
	private void gotoServiceOrder() {
		Intent intent = new Intent(TireOrderServiceCodeActivty.this, ServiceOrderActivity.class);
		intent.putExtra("id", 0);
		this.startActivity(intent);
		UiHelper.openTransparent(this);
		this.finish();
	}

	/**
	 * 提示员工信息设置对话框
	 */
	private void showPerformanceDialog() {
		performanceDialog = new AlertDialogBuilder(TireOrderServiceCodeActivty.this);
		performanceDialog.builder();
		performanceDialog.setTitle("启用绩效统计，并添加员工数据");
		performanceDialog
				.setMsg("系统默认启用了员工绩效统计，所以需要添加员工信息。现在添加吗？");
		// The prompt cannot be cancelled and has no negative button here. Its positive button
		// opens the employee screen with request code 111.
		performanceDialog.setCancelable(false);
		performanceDialog.setPositiveButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TireOrderServiceCodeActivty.this, ShopEmployeePerformanceActivity.class);
				intent.putExtra("isAdd", true);
				startActivityForResult(intent, 111);
				UiHelper.openTransparent(TireOrderServiceCodeActivty.this);
			}
		});
		performanceDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the down event finishes the screen with the closing transition. The event is still
		// passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			UiHelper.finishTransparent(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 111 means employees were added: the prompt is dismissed and the employee list is
		// loaded. Code 0 returns a score from the score screen, which is then saved through
		// submitScore.
		if (requestCode == 111) {
			if (resultCode == RESULT_OK) {
				if (performanceDialog != null && performanceDialog.isShowing()) {
					performanceDialog.dismiss();
				}
				requestEmployeeList();
			}
		} else if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String score = bundle.getString("score");
				submitScore(score);
			}
		}
	}

	/**
	 * 员工选择dialog
	 */
	private void showServiceDialog() {
		// The dialog and the employee adapter are created once and reused on later calls.
		if (serviceOrderDialog == null) {
			serviceOrderDialog = new EmployeeSelectDialog(
					TireOrderServiceCodeActivty.this,
					R.style.AlertDialogStyle, confirmListener, skipListener);
			serviceOrderDialog.getWindow().setGravity(Gravity.BOTTOM);
		}
		if (employeeAdapter == null) {
			employeeAdapter = new EmployeeAdapter(TireOrderServiceCodeActivty.this);
		}
		employeeAdapter.setList(employeeList);
		if (serviceList.size() == 0) {
			serviceOrderDialog.hideNotice();
		} else {
			// The service adapter is only created when there are unscored services, and its list
			// is set only at creation. Later changes come through action 1004.
			if (serviceAdapter == null) {
				serviceAdapter = new ShopServiceAdapter(TireOrderServiceCodeActivty.this);
				serviceAdapter.setList(serviceList);
			}
			serviceOrderDialog.showNotice();
		}
		serviceOrderDialog.getServiceLV().setAdapter(serviceAdapter);
		serviceOrderDialog.getLV().setAdapter(employeeAdapter);
		serviceOrderDialog.setCanceledOnTouchOutside(false);
		// Every dismissal broadcasts "orderChanged" with currentItem 1 and then leaves for the
		// service order screen.
		serviceOrderDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Intent intent = new Intent();
				intent.putExtra("currentItem", 1);
				intent.setAction("orderChanged");
				sendBroadcast(intent);
				gotoServiceOrder();
			}
		});
		serviceOrderDialog.show();
	}

	View.OnClickListener confirmListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// At least one employee must be selected before anything is submitted.
			if (employeeAdapter.getSelectPos().size() == 0) {
				showToast("请选择接单员工！");
			} else {
				submitEmployees();
			}
		}
	};

	View.OnClickListener skipListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// With nothing selected, skipping leaves at once. With a selection, a confirm dialog
			// (built once) is shown so the choice is not dropped silently, and only if it is not
			// already showing.
			if (employeeAdapter.getSelectPos().size() == 0) {
				gotoServiceOrder();
			} else {
				if (confirmSkipDialog == null) {
					confirmSkipDialog = new AlertDialogBuilder(TireOrderServiceCodeActivty.this)
							.builder();
					confirmSkipDialog.setTitle("确认跳过吗？");
					confirmSkipDialog.setNegativeButton("取消");
					confirmSkipDialog.setPositiveButton("确定",
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									gotoServiceOrder();
								}
							});
				}
				if (!confirmSkipDialog.isShowing()) {
					confirmSkipDialog.show();
				}
			}
		}
	};

	/**
	 * Selected positions are sorted ascending. The lowest position's keyId becomes employeeId and
	 * the rest are comma-joined as employeeIds. For example, positions {4,1,2} sort to [1,2,4],
	 * giving employeeId = key of 1 and employeeIds = "key2,key4". A single selection sends an
	 * empty employeeIds.
	 */
	private void submitEmployees() {
		List<Integer> random = new ArrayList<Integer>();
		random.addAll(employeeAdapter.getSelectPos());
		Collections.sort(random, new Comparator<Integer>() {
			@Override
			public int compare(Integer o1, Integer o2) {
				return o1 - o2;
			}
		});
		String keyid = "" + employeeList.get(random.get(0)).getKeyId();
		String keyids = "";
		for (int i = 1; i < random.size(); i++) {
			if (i == random.size() - 1) {
				keyids += employeeList.get(random.get(i)).getKeyId();
			} else {
				keyids += employeeList.get(random.get(i)).getKeyId() + ",";
			}
		}
		Logger.logInfo("keyid", keyid);
		Logger.logInfo("keyids", keyids);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("orderNo", orderNo);
		params.addQueryStringParameter("employeeId", keyid);
		params.addQueryStringParameter("employeeIds", keyids);
		// Here the submitor is built from the shop id, while submitScore builds it from the
		// username.
		params.addQueryStringParameter("submitor",
				"dm" + GlobalState.PrefKeys.shopId + "(android)");
		params.addQueryStringParameter("ipAddress", "无");
		loadData(1005, HttpRequest.HttpMethod.POST,
				ApiConfig.ApiUrls.insertShopAchievementsNew, params, true, true);
	}

	/**
	 * Stores the product, list index and animation state for when the score comes back, then opens
	 * the score screen with request code 0 and an empty score.
	 */
	public void setScore(String productId, int position, boolean animating,
			String productName) {
		this.productId = productId;
		this.position = position;
		this.animating = animating;
		Intent intent = new Intent(TireOrderServiceCodeActivty.this,
				ShopServiceSetPerformanceActivity.class);
		intent.putExtra("score", "");
		intent.putExtra("productName", productName);
		startActivityForResult(intent, 0);
		UiHelper.openTransparent(TireOrderServiceCodeActivty.this);
	}

	/**
	 * Action 1004. On success, userDoInUI removes the service at the stored position.
	 */
	private void submitScore(String score) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("productId", productId);
		params.addQueryStringParameter("score", score);
		params.addQueryStringParameter("submitor", GlobalState.PrefKeys.username
				+ "(android)");
		loadData(1004, HttpRequest.HttpMethod.POST,
				ApiConfig.ApiUrls.updateShopServiceConfig, params, true, true);
	}
}
