/*
 * Displays a read-only list of task products passed in by the caller. initData builds the adapter
 * over an empty list, and initListeners fills that same list from the "shopInventoryTaskProList"
 * extra and notifies the adapter, so initData must run first. The back area just finishes and sets
 * no result.
 */
package cn.dortemex.technician.activity;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.ShopInventoryTaskProAdapter;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.ShopInventoryTaskPro;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;

import java.util.ArrayList;
import java.util.List;

public class ShopInventoryTaskDetailsPreviewActivity extends BaseActivity2 {
	private ListView listView;
	private List<ShopInventoryTaskPro> pros;
	private ShopInventoryTaskProAdapter adapter;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_shop_inventory_task_datails_preview);
	}

	@Override
	protected void initData() {
		initTitleBar();
		listView = (ListView) findViewById(R.id.listView);
		pros = new ArrayList<ShopInventoryTaskPro>();
		adapter = new ShopInventoryTaskProAdapter(this, pros);
		listView.setAdapter(adapter);
	}

	private void initTitleBar() {
		View titleBarRootView = findViewById(R.id.view_title_bar_ref);
		TitleBarHolder holder = new TitleBarHolder(titleBarRootView);
		holder.titleText.setText("已盘点详情预览");
		holder.backLayout.setVisibility(View.VISIBLE);
		holder.backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				UiHelper.finishTransparent(ShopInventoryTaskDetailsPreviewActivity.this);
			}
		});
		holder.backButton.setImageResource(R.drawable.back);
		setTitleBarColor(holder.statusBar, R.color.title_colors);
	}

	@Override
	protected void initListeners() {
		@SuppressWarnings("unchecked")
		List<ShopInventoryTaskPro> list = (List<ShopInventoryTaskPro>) getIntent()
				.getSerializableExtra("shopInventoryTaskProList");
		// Items are added into the list handed to the adapter in initData, and
		// notifyDataSetChanged then redraws it; the extra must hold a non-null List, because
		// addAll needs one.
		pros.addAll(list);
		Logger.logError("shopInventoryTaskProList================" + pros.size());

		adapter.notifyDataSetChanged();
	}

	@Override
	public void userDoInUI(int requestCode, Object object, HttpTask task,
			ApiResult apiResult) {
		// A reply with request code 1000 is checked for success and Code 10000, but no action
		// follows in either case.
		if (requestCode == 1000) {
			if (task.isSuccess()
					&& apiResult.data.optInt("Code") == 10000) {

			}
		}
	}
}
