/*
 * Shows the items of one stock-taking task in a list, lets the user change each item's counted
 * quantity in a dialog, and submits the whole list to the server. The list is built once in
 * initAdapter; refreshAdapter and addShopInventoryTaskPro change its contents from outside. Each
 * confirmed edit is written to the local database and reported to inventorySaveListener as
 * onIsSave(false). The save button posts every item's PKID and AvailableQuantity as action 1000.
 * On a Code 10000 reply the listener gets onIsSave(true), and if the user chose to end the count,
 * the task's local rows are deleted and the activity closes. setPkid and setInventorySaveListener
 * need to be called before the user edits or saves, because both values are used without a null
 * check.
 */
package cn.dortemex.technician.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.ShopInventoryTaskProAdapter;
import cn.dortemex.technician.activity.ShopInventoryTaskDetailsPreviewActivity;
import cn.dortemex.technician.listener.OnSaveListener;
import cn.dortemex.technician.database2.ShopInventoryTaskDao;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.ShopInventoryTaskPro;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.view.AlertDialogBuilder;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopInventoryTaskDetailsFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * 商品列表
	 */
	private ListView listView;

	private ShopInventoryTaskProAdapter adapter;

	private List<ShopInventoryTaskPro> inventoryTaskProList;

	private View rootView;

	/**
	 * Holds the argument of the latest save call so userDoInUI can read it when the reply arrives:
	 * 1 means end the count and clear the local rows, 0 means keep the task open.
	 */
	private int saveType;
	/**
	 * Task id that matches the ShopInventoryTaskID column when this task's local rows are deleted
	 * after an ending save.
	 */
	private String pkid;

	/**
	 * Gets false after each local edit and true after the server has accepted a save.
	 */
	private OnSaveListener inventorySaveListener;

	public void setInventorySaveListener(OnSaveListener inventorySaveListener) {
		this.inventorySaveListener = inventorySaveListener;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_shop_inventory_task_datails, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// initViews must run before initAdapter, because it assigns listView and
		// initAdapter sets the adapter on it.
		initViews();
		initAdapter();
	}
	
	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.listView);
		// While the list is empty the ListView shows tv_noData in its place.
		listView.setEmptyView(rootView.findViewById(R.id.tv_noData));

		rootView.findViewById(R.id.preview).setOnClickListener(this);
		rootView.findViewById(R.id.save).setOnClickListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked object itself goes to the dialog, which changes its quantity in
				// place rather than working on a copy.
				ShopInventoryTaskPro item = (ShopInventoryTaskPro) parent.getItemAtPosition(position);
				showUpdateItemNumDialog(item);
			}
		});
	}

	private void initAdapter() {
		// Created once and only changed in place afterwards (clear, addAll, add), so the adapter
		// built on this instance keeps seeing the current items.
		inventoryTaskProList = new ArrayList<>();
		adapter = new ShopInventoryTaskProAdapter(getActivity(), inventoryTaskProList);
		listView.setAdapter(adapter);
	}

	/**
	 * Replaces the whole contents. It can only run after onViewCreated, because before that
	 * inventoryTaskProList is null.
	 */
	public void refreshAdapter(List<ShopInventoryTaskPro> proList) {

		inventoryTaskProList.clear();
		inventoryTaskProList.addAll(proList);

		adapter.notifyDataSetChanged();

	}

	public void addShopInventoryTaskPro(ShopInventoryTaskPro shopInventoryTaskPro){
		// Inserts at index 0 so a newly added item appears at the top of the list.
		inventoryTaskProList.add(0, shopInventoryTaskPro);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void userDoInUI(int actionId, Object responseInfo, HttpTask task, ResponseResult responseResult) {
		switch (actionId) {
		case 1000:
			if (task.isSuccess()) {
				if (responseResult.json.optInt("Code") == 10000) {
					showToast("保存成功");
					inventorySaveListener.onIsSave(true);
					// saveType 1 comes from the "是" button. Any other value keeps both the local
					// rows and the screen.
					if(saveType == 1){
						try {
							List<ShopInventoryTaskPro> proList = ShopInventoryTaskDao.getInstance().getDAO()
									.queryBuilder().where().eq("ShopInventoryTaskID", pkid).query();
							// Rows are deleted before the activity finishes. If the query or
							// delete throws SQLException, the stack trace is printed and the
							// screen stays open.
							ShopInventoryTaskDao.getInstance().getDAO().delete(proList);
							getActivity().finish();
							UiHelper.finishTransparent(getActivity());
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.preview:
				openPreview();
				break;
			case R.id.save:
				// Both answers submit the list. "否" calls save(0), which keeps the task open; "是"
				// calls save(1), which ends it once the server accepts.
				new AlertDialogBuilder(getActivity()).builder().setTitle("是否结束盘点并保存？").setCancelable(true)
						.setNegativeButton("否", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								save(0);
							}
						}).setPositiveButton("是", new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								save(1);
							}
						}).show();
				break;
		}
	}

	private void openPreview(){
		Intent intent = new Intent(getActivity(), ShopInventoryTaskDetailsPreviewActivity.class);
		// The cast works because the field always holds the ArrayList created in initAdapter.
		intent.putExtra("shopInventoryTaskProList", (Serializable) inventoryTaskProList);
		startActivity(intent);
	}

	public void save(int saveType) {
		//点击保存按钮直接请求，不保存到数据库里
		this.saveType = saveType;
		// With no items, no request is made and the user gets no feedback.
		if (inventoryTaskProList.size() == 0) {
			return;
		}
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);

		// Each item becomes one object with both values as strings. For example, PKID "a1" with
		// quantity 5 gives [{"PKID":"a1","AvailableQuantity":"5"}]. A null quantity becomes the
		// string "null" through concatenation.
		JSONArray jsonArray = new JSONArray();// ::: 提交一个 数据集合
		for (int i = 0; i < inventoryTaskProList.size(); i++) {
			ShopInventoryTaskPro pro = inventoryTaskProList.get(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("PKID", pro.getPKID());
			map.put("AvailableQuantity", pro.getAvailableQuantity() + "");
			jsonArray.put(new JSONObject(map));
		}
		Logger.logError("jsonArray.toString()===============" + jsonArray.toString());
		// The whole array is sent as the allInfo query-string parameter, even though the method is
		// POST.
		params.addQueryStringParameter("allInfo", jsonArray.toString());
		// Action id 1000 routes the reply to the matching case in userDoInUI.
		loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.Url.updateInventoryTaskPro, params, true, false);
	}

	private void showUpdateItemNumDialog(final ShopInventoryTaskPro pro){
		// The dialog is shown before its content is set. Clearing the two focus flags lets the
		// EditText take focus and bring up the soft keyboard inside an AlertDialog.
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		window.setContentView(R.layout.dialog_update_item_num);
		TextView pidTv = (TextView) window.findViewById(R.id.pid);
		TextView nameTv = (TextView) window.findViewById(R.id.name);
		pidTv.setText(pro.getPID());
		nameTv.setText(pro.getName());
		TextView jian = (TextView) window.findViewById(R.id.jian);
		TextView jia = (TextView) window.findViewById(R.id.jia);
		final EditText numberEdit = (EditText) window.findViewById(R.id.number);
		// A null quantity leaves the field empty. The plus and minus buttons then do nothing until
		// a number is typed.
		if(pro.getAvailableQuantity() != null){
			numberEdit.setText(pro.getAvailableQuantity() + "");
		}


		jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(numberEdit.getText().toString())) {
					int number = Integer.valueOf(numberEdit.getText().toString());
					// The minus button stops at 1: 3 becomes 2, but 1 stays 1. Typing 0 directly
					// is still accepted by confirm.
					if (number > 1) {
						numberEdit.setText(number - 1 + "");
					}
				}
			}
		});

		jia.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(numberEdit.getText().toString())) {
					// The plus button has no upper bound here. Text too large for an int makes
					// Integer.valueOf throw NumberFormatException.
					int number = Integer.valueOf(numberEdit.getText().toString());
					numberEdit.setText(number + 1 + "");
				}
			}
		});
		window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		window.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!TextUtils.isEmpty(numberEdit.getText().toString())) {
					int number = Integer.valueOf(numberEdit.getText().toString());
					// Negative numbers leave the dialog open and the item unchanged; 0 is
					// accepted.
					if (number >= 0) {
						pro.setAvailableQuantity(number);
						// The item is updated in memory and redrawn first, then the dialog closes,
						// and only after that is the item saved locally.
						adapter.notifyDataSetChanged();
						dialog.dismiss();
						saveItemToDb(pro);
					}
				}
			}
		});

		numberEdit.setFocusable(true);
		numberEdit.setFocusableInTouchMode(true);
		numberEdit.requestFocus();
		// Showing the keyboard is delayed 300 ms, until the focused dialog is on screen. run
		// executes on the Timer's own thread, and cancel ends that thread after the single run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				InputMethodManager inputManager = (InputMethodManager)numberEdit.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(numberEdit, 0);
				timer.cancel();
			}

		}, 300);
	}

	private void saveItemToDb(ShopInventoryTaskPro shopInventoryTaskPro){
		// The listener is told false before the write is attempted, so it still gets false if
		// createOrUpdate fails.
		inventorySaveListener.onIsSave(false);
		try {
			// Inserts the row, or updates the existing row with the same id. A SQLException is
			// only printed.
			ShopInventoryTaskDao.getInstance().getDAO().createOrUpdate(shopInventoryTaskPro);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
