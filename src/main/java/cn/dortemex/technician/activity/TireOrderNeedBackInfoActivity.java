/*
 * Drives the return-shipment screen: a pager with a courier page (index 0) and a TuHu page (index
 * 1), linked to a SegmentControl, with the soft keyboard hidden on tab taps. On creation it posts
 * request 1000 for the shop's return address, saves the returned Data string to preferences and
 * fills the address dialog. Public methods open a courier-company popup, load return orders
 * (request 1002) into an order popup, add and persist a custom courier name, and start a scanner
 * whose result goes to the TuHu page. Each popup opens with inAnim played on allLayout and, once
 * dismissed, plays outAnim.
 */
package cn.dortemex.technician.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.dialog.AddFastDialog;
import cn.dortemex.technician.dialog.ShopBackAddressDialog;
import cn.dortemex.technician.fragment.TireOrderNeedBackByFastFragment;
import cn.dortemex.technician.fragment.TireOrderNeedBackByTuHuFragment;
import cn.dortemex.technician.listener.DarkOverlayTouchListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.ShopAddressModel;
import cn.dortemex.technician.scancode.MipcaActivityCapture;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.FastCompanyPopup;
import cn.dortemex.technician.view.OrderSelectPopup;
import cn.dortemex.technician.view.SegmentControl;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TireOrderNeedBackInfoActivity extends BaseActivity
{

	@ViewInject(R.id.rl_back)
	RelativeLayout							backLayout;
	@ViewInject(R.id.segmentControl)
	SegmentControl							segmentControl;
	@ViewInject(R.id.pager)
	ViewPager								pager;
	@ViewInject(R.id.status_bar)
	View									statusBar;
	List<Fragment>							fragments;
	private TireOrderNeedBackByTuHuFragment	tuHuFragment;
	private InputMethodManager				inputMethodManager;
	private ShopBackAddressDialog			addressDialog;
	@ViewInject(R.id.rl_all)
	private RelativeLayout					allLayout;
	@ViewInject(R.id.tv_question)
	private TextView						questionText;
	private FastCompanyPopup				fastSelectPopup;
	private OrderSelectPopup				orderListPopup;
	private Animation						inAnim;
	private Animation						outAnim;
	private AddFastDialog					fastDialog;
	private TireOrderNeedBackByFastFragment	fastFragment;
	/**
	 * Raw NeedCallBack and CanCallBack strings from the last successful 1002 response; both start
	 * empty and are handed to the order popup when it is built.
	 */
	private String							needCallBack	= "";
	private String							canCallBack		= "";
	private String							orderNo;
	/**
	 * Set by AddCustomFastCompany just before the company popup is dismissed, read when outAnim
	 * ends to decide whether to show the add-courier dialog, and cleared when that dialog is
	 * dismissed.
	 */
	private boolean							customFastPending;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tire_order_need_back_info_activty);
		ViewUtils.inject(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initViews();
		// Request code 1000 is what userDoInUI matches to handle the address reply.
		requestBackAddress();
		// 设置标题栏颜色
		setTitleBarColor(statusBar, R.color.head_colors);
	}

	private void requestBackAddress()
	{
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.shopId);
		loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopInfo, params, true, false);
	}

	private void initViews()
	{
		questionText.setOnTouchListener(new DarkOverlayTouchListener());
		// 店铺回件地址
		questionText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showAddressDialog();
			}
		});
		backLayout.setOnTouchListener(new DarkOverlayTouchListener());
		fragments = new ArrayList<Fragment>();
		fastFragment = new TireOrderNeedBackByFastFragment();
		fragments.add(fastFragment);
		tuHuFragment = new TireOrderNeedBackByTuHuFragment();
		fragments.add(tuHuFragment);
		FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(adapter);
		segmentControl.setOnSegmentControlClickListener(new SegmentControl.SegmentClickListener()
		{

			@Override
			public void onSegmentControlClick(int index)
			{
				// The keyboard is hidden first so it does not stay over the page being switched
				// to.
				hideInputWindow();
				pager.setCurrentItem(index);
			}

		});

		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{

			@Override
			public void onPageSelected(int index)
			{
				super.onPageSelected(index);
				segmentControl.setCurrentIndex(index);
			}
		});
		backLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				TireOrderNeedBackInfoActivity.this.finish();
				UiHelper.finishTransparent(TireOrderNeedBackInfoActivity.this);
			}
		});
	}

	protected void showAddressDialog()
	{
		// 店铺退货地址弹框
		if (addressDialog == null)
		{
			// Built lazily; fillAddressDialog has the same construction, so whichever runs first
			// creates the dialog and both then reuse it.
			addressDialog = new ShopBackAddressDialog(this, R.style.AlertDialogStyle, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					addressDialog.dismiss();
				}
			});
		}
		// The isShowing check keeps repeated taps from calling show on a dialog that is already
		// visible.
		if (!addressDialog.isShowing())
		{
			addressDialog.show();
		}
	}

	public void showSelectFastPopup()
	{
		hideInputWindow();
		// true selects the branch of setTranslucentStatus that opens the courier-company popup
		// right away.
		setTranslucentStatus(true);
	}

	public void showOrderPopup(String No)
	{
		hideInputWindow();
		// Kept in a field because the order popup is only built later, when inAnim ends after the
		// 1002 reply arrives.
		orderNo = No;
		RequestParams params2 = new RequestParams();
		params2.addQueryStringParameter("shopId", GlobalState.shopId);
		loadData(1002, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.delivaryOrders, params2, true, false);

	}

	@Override
	public void userDoInUI(int what, Object object, HttpTask task, ApiResponse response)
	{
		// A response counts as success only when task.isSuccess() holds and the JSON "Code" equals
		// 10000; for request 1000 any other outcome is ignored without a message.
		if (what == 1000)
		{
			if (task.isSuccess())
			{
				if (response.json.optInt("Code") == 10000)
				{
					PreferenceUtils.setString(this, "BACK_ADDRESS", response.json.optString("Data"), "TUHU_technician");
					fillAddressDialog(response.json.optString("Data"));
				}
			}
		}
		// 获取可退回列表
		else if (what == 1002)
		{
			if (task.isSuccess())
			{
				if (response.json.optInt("Code") == 10000)
				{
					needCallBack = response.json.optJSONObject("Data").optString("NeedCallBack");
					canCallBack = response.json.optJSONObject("Data").optString("CanCallBack");
					// If both lists are empty, only a toast is shown; otherwise
					// setTranslucentStatus(false) starts inAnim, and its end opens the order
					// popup.
					if (needCallBack.equals("") && canCallBack.equals(""))
					{
						showToast("您暂时没有需要退回的订单！");
					} else
					{
						setTranslucentStatus(false);
					}
				} else
				{
					showToast(response.msg);
				}
			} else
			{
				showToast("获取订单列表失败，请检查您的网络重试！");
			}
		}
	}

	/**
	 * 填充地址弹出框
	 * 
	 * @param addressJson
	 */
	private void fillAddressDialog(String addressJson)
	{
		// 店铺退货地址弹框
		if (addressDialog == null)
		{
			addressDialog = new ShopBackAddressDialog(this, R.style.AlertDialogStyle, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					addressDialog.dismiss();
				}
			});
		}
		ShopAddressModel Addressbean;
		// The Data string is parsed into ShopAddressModel, and five of its fields go to the dialog
		// in the order settext takes them.
		Addressbean = JSON.parseObject(addressJson, ShopAddressModel.class);
		addressDialog.settext(Addressbean.getEmployeeName(), Addressbean.getResponsiblePersonTel(),
				Addressbean.getAddress(), Addressbean.getContact(), Addressbean.getTelephone());
	}

	/**
	 * 播放遮罩动画，并弹出快递公司选择框（true）或订单列表（false）
	 */
	private void setTranslucentStatus(boolean bl)
	{
		// Both animations are loaded once and reused on later calls.
		if (inAnim == null)
			inAnim = AnimationUtils.loadAnimation(this, R.anim.root_in);
	
		if (outAnim == null)
			outAnim = AnimationUtils.loadAnimation(this, R.anim.root_out);
		// A fresh FastDialogAnimListener is attached on every call; it only acts when
		// customFastPending is set, so ordinary popup closings just play outAnim.
		outAnim.setAnimationListener(new FastDialogAnimListener());
		allLayout.startAnimation(inAnim);
	
		if (bl)
		{
			// Clears any OrderPopupAnimListener left from an earlier order flow so this
			// in-animation does not also open the order popup.
			inAnim.setAnimationListener(null);
	
			if (fastSelectPopup == null)
			{
				fastSelectPopup = new FastCompanyPopup(this, getLayoutInflater().inflate(R.layout.dialog_select_fast, null));
			}
	
			if (!fastSelectPopup.isShowing())
			{
				fastSelectPopup.setOnDismissListener(new FastPopupDismissListener());
				fastSelectPopup.showAtLocation(allLayout, Gravity.RIGHT, 0, 0);
			}
		}
		else
		{
	
			// The order popup is opened from this listener, so it appears only after the overlay
			// in-animation finishes.
			inAnim.setAnimationListener(new OrderPopupAnimListener());
		}
	}
	
	/**
	 * Plays outAnim when the order popup closes; FastPopupDismissListener does the same for the
	 * company popup.
	 */
	private class PopupDismissRestoreAnim implements PopupWindow.OnDismissListener
	{	@Override
		public void onDismiss()
		{	allLayout.startAnimation(outAnim);
		}
	}
	
	
	/**
	 * 添加自定义物流
	 */
	public void AddCustomFastCompany()
	{	customFastPending = true;
		// Dismissing triggers FastPopupDismissListener, which plays outAnim;
		// FastDialogAnimListener then sees the flag when outAnim ends and shows the add-courier
		// dialog.
		fastSelectPopup.dismiss();
	}
	
	
	public class OrderPopupAnimListener implements Animation.AnimationListener
	{	
		@Override
		public void onAnimationStart(Animation animation)
		{
		}

	
		@Override
		public void onAnimationEnd(Animation animation)
		{	if (orderListPopup == null || !orderListPopup.isShowing())
			{	orderListPopup = new OrderSelectPopup(TireOrderNeedBackInfoActivity.this, getLayoutInflater().inflate(
					R.layout.activity_tire_order_need_back_list, null), orderNo, needCallBack, canCallBack);
				orderListPopup.setOutsideTouchable(false);
			}
			if (!orderListPopup.isShowing())
			{	orderListPopup.setOnDismissListener(new PopupDismissRestoreAnim());
				orderListPopup.showAtLocation(allLayout, Gravity.BOTTOM, 0, 0);
			}
	
		}
	
		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}
	}
	
	public void finishSelect()
	{
		// Requires orderListPopup to be set; its selection is passed to the courier page, and the
		// reference is cleared so the next request builds a new popup.
		fastFragment.addList(orderListPopup.returnInfo());
		orderListPopup = null;
	}
	
	private class FastPopupDismissListener implements PopupWindow.OnDismissListener
	{
		@Override
		public void onDismiss()
		{
			allLayout.startAnimation(outAnim);
		}
	}
	
	public class FastDialogAnimListener implements Animation.AnimationListener
	{
		@Override
		public void onAnimationStart(Animation animation)
		{
		}
		
		@Override
		public void onAnimationEnd(Animation animation)
		{
			if (customFastPending)
			{
				if (fastDialog == null)
				{
					fastDialog = new AddFastDialog(TireOrderNeedBackInfoActivity.this, R.style.AlertDialogStyle,
							dialogClickListener);
					fastDialog.setCanceledOnTouchOutside(false);
					fastDialog.getWindow().setGravity(Gravity.BOTTOM);
					fastDialog.setOnDismissListener(new DialogDismissResetListener());
				}
				
				fastDialog.show();
			}
		}
		
		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}
	}
	
	public void addNewFast(String CompanyName)
	{
		// The stored list is comma-separated with a trailing comma. Example: stored "A,B," and
		// CompanyName "B": split gives [A, B], B is removed, B is put first, and "B,A," is saved,
		// so the newest name leads.
		String fastName = PreferenceUtils.getString(this, "fast_list", "", "TUHU_TECHNICIAN");
		String[] fastArray = fastName.split(",");
		ArrayList<String> fastList = new ArrayList<String>(Arrays.asList(fastArray));
		// 判断当前快递公司是否存在，存在的话删除当条数据，重新拼接
		if (fastList.size() != 0)
		{
			for (int i = 0; i < fastList.size(); i++)
			{
				if (fastList.get(i).equals(CompanyName))
				{
					fastList.remove(i);
				}
			}
		}
		// 判断数组是否不空，不空的话取当前快递公司，拼接进去，重新保存
		fastList.add(0, CompanyName);
		if (fastList.size() > 0)
		{
			StringBuilder sb = new StringBuilder();
			for (int j = 0; j < fastList.size(); j++)
			{
				sb.append(fastList.get(j)).append(",");
			}
			PreferenceUtils.setString(this, "fast_list", sb.toString(), "TUHU_TECHNICIAN");
		} else
		{
			PreferenceUtils.setString(this, "fast_list", CompanyName + ",", "TUHU_TECHNICIAN");
		}
		// The name is shown on the courier page, then the company popup is dismissed.
		fastFragment.setValue(CompanyName);
		fastSelectPopup.dismiss();
	}
	
	/**
	 * Handles the add-courier dialog's cancel and OK buttons by view id.
	 */
	View.OnClickListener	dialogClickListener	= new View.OnClickListener()
												{
													@Override
													public void onClick(View v)
													{
														switch (v.getId())
														{
														// 取消
														case R.id.tv_cancel:
															hideInputWindow();
															if (fastDialog != null)
															{
																fastDialog.dismiss();
															}
															break;
														// 确定
														case R.id.tv_ok:
															hideInputWindow();
															// Input is trimmed; only a non-empty name is saved
															// and closes the dialog, while an empty one shows a
															// toast and leaves the dialog open.
															String fast = fastDialog.getEt_fast().getText().toString().trim();
															if (fastDialog != null)
															{
																if (fast.length() > 0)
																{
																	addNewFast(fast);
																	fastDialog.dismiss();
																} else
																{
																	showToast("快递单号不能为空");
																}
															}
															break;
														default:
															break;
														}
													}
												};
	
	private class DialogDismissResetListener implements DialogInterface.OnDismissListener
	{
		@Override
		public void onDismiss(DialogInterface dialogInterface)
		{
			// Resetting the flag here keeps later closings of the company popup from reopening
			// this dialog.
			customFastPending = false;
		}
	}


	// 扫码
	public void ScanTuHuCode()
	{
		Intent intent = new Intent(this, MipcaActivityCapture.class);
		// Extra "type" 3 is sent to the scanner, and request code 10000 is the one
		// onActivityResult matches below.
		intent.putExtra("type", 3);
		startActivityForResult(intent, 10000);
		UiHelper.openTransparent(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (10000 == requestCode)
		{
			if (resultCode == RESULT_OK)
			{
				String result = data.getStringExtra("result");
				// Each "—" in the scanned text is replaced by "-" before it is logged and passed
				// on.
				result = result.replace("—", "-");
				Logger.logError(result);
				FragmentTabAdapter adapter = (FragmentTabAdapter) pager.getAdapter();
				adapter.startUpdate(pager);
				// Gets the TuHu page the FragmentManager actually holds for position 1, the same
				// way the other activity fetches its page 0.
				tuHuFragment = (TireOrderNeedBackByTuHuFragment) adapter.instantiateItem(pager, 1);
				adapter.finishUpdate(pager);
				tuHuFragment.setValue(result);
			}
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void hideInputWindow()
	{
		// Only acts when the input method is active and some view has focus, since the window
		// token comes from the focused view.
		if (inputMethodManager.isActive() && getCurrentFocus() != null)
		{
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private static class FragmentTabAdapter extends FragmentStatePagerAdapter
	{
		private List<Fragment> fragments;

		public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments)
		{
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public Fragment getItem(int position)
		{
			return fragments.get(position);
		}

		@Override
		public int getCount()
		{
			return fragments.size();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the ACTION_DOWN of the back key closes the screen; the event is still passed to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			finish();
			UiHelper.finishTransparent(this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
