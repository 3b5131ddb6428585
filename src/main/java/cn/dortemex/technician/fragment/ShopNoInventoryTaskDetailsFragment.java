/*
 * Lists the items of a stock-taking task that have not been counted yet; confirming a quantity in
 * the dialog moves that item out of this list. The confirmed item is removed locally and handed to
 * inventoryChangeListener.onChange, so another component receives it. Nothing here writes to the
 * server or the database, and the action 1000 handler has an empty body.
 * getShopInventoryTaskProList returns the live list, not a copy. The change listener has to be set
 * before any confirm, because it is called without a null check.
 */
package cn.dortemex.technician.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.ShopInventoryTaskProAdapter;
import cn.dortemex.technician.listener.OnChangeListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.ShopInventoryTaskPro;
import cn.dortemex.technician.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ShopNoInventoryTaskDetailsFragment extends BaseFragment{

	/**
	 * 商品列表
	 */
	private ListView listView;

	private ShopInventoryTaskProAdapter adapter;

	private List<ShopInventoryTaskPro> inventoryTaskProList;

	private View rootView;

	private OnChangeListener inventoryChangeListener;

	/**
	 * Returns the same instance the adapter was built on, so caller changes to it alter this
	 * fragment's data. It is null before onViewCreated.
	 */
	public List<ShopInventoryTaskPro> getShopInventoryTaskProList() {
		return inventoryTaskProList;
	}

	public void setInventoryChangeListener(OnChangeListener inventoryChangeListener) {
		this.inventoryChangeListener = inventoryChangeListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_shop_no_inventory_task_datails, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews();
		// initViews has to come first because it assigns listView, which initAdapter
		// uses.
		initAdapter();
	}
	
	private void initViews() {
		listView = (ListView) rootView.findViewById(R.id.listView);
		// While the list is empty the ListView shows tv_noData in its place.
		listView.setEmptyView(rootView.findViewById(R.id.tv_noData));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShopInventoryTaskPro item = (ShopInventoryTaskPro) parent.getItemAtPosition(position);
				showUpdateItemNumDialog(item);
			}
		});
	}

	private void initAdapter() {
		// Created once and afterwards only changed in place, so the adapter keeps using this
		// instance.
		inventoryTaskProList = new ArrayList<>();
		adapter = new ShopInventoryTaskProAdapter(getActivity(), inventoryTaskProList);
		listView.setAdapter(adapter);
	}

	/**
	 * Replaces the contents. It requires onViewCreated to have run, otherwise the list is still
	 * null.
	 */
	public void refreshAdapter(List<ShopInventoryTaskPro> proList) {

		inventoryTaskProList.clear();
		inventoryTaskProList.addAll(proList);

		adapter.notifyDataSetChanged();

	}

	@Override
	public void userDoInUI(int actionId, Object responseInfo, HttpTask task, ResponseResult responseResult) {
		switch (actionId) {
		case 1000:
			if (task.isSuccess()) {
				if (responseResult.json.optInt("Code") == 10000) {

				}
			}
			break;
		}
	}

	private void showUpdateItemNumDialog(final ShopInventoryTaskPro pro){
		// The dialog is shown before its content is set. Clearing the focus flags lets the
		// EditText get focus and the soft keyboard.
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
		// A null quantity leaves the field empty, and the plus and minus buttons act only once it
		// holds a number.
		if(pro.getAvailableQuantity() != null){
			numberEdit.setText(pro.getAvailableQuantity() + "");
		}


		jian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(numberEdit.getText().toString())) {
					int number = Integer.valueOf(numberEdit.getText().toString());
					// The minus button never goes below 1: 2 becomes 1, and 1 stays 1.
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
					// Negative input keeps the dialog open with no change; 0 is accepted.
					if (number >= 0) {
						pro.setAvailableQuantity(number);
						// List.remove(Object) removes the first element that equals pro. The item
						// leaves this list before the listener receives it with its new quantity.
						inventoryTaskProList.remove(pro);
						adapter.notifyDataSetChanged();
						inventoryChangeListener.onChange(pro);
						// The keyboard is closed before the dialog is dismissed.
						KeyboardUtil.closeKeybord(numberEdit, getActivity());
						dialog.dismiss();
					}
				}
			}
		});

		numberEdit.setFocusable(true);
		numberEdit.setFocusableInTouchMode(true);
		numberEdit.requestFocus();
		// Opens the keyboard 300 ms later from the Timer's thread, then cancels the timer so its
		// thread ends after one run.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask()
		{
			public void run()
			{
				KeyboardUtil.openKeybord(numberEdit, getActivity());
				timer.cancel();
			}

		}, 300);
	}

}
