/*
 * Shows the products of one shop inventory task in two tabs, split by whether each one has a
 * counted quantity, and keeps the counts in the local ShopInventoryTaskDao cache. The task id
 * comes from the "pkid" extra. The product list is fetched with request code 1000 and merged with
 * cached rows in parsePros, and a scan that returns RESULT_OK triggers reloadFromCache. Counts
 * entered in the uncounted tab arrive through onChange and are saved at once, while the counted
 * tab reports its save state through onIsSave. The dirty flag decides whether leaving asks to keep
 * or delete the cached counts for this task.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import cn.dortemex.technician.R;
import cn.dortemex.technician.database2.ShopInventoryTaskDao;
import cn.dortemex.technician.fragment.ShopInventoryTaskDetailsFragment;
import cn.dortemex.technician.fragment.ShopNoInventoryTaskDetailsFragment;
import cn.dortemex.technician.listener.OnChangeListener;
import cn.dortemex.technician.listener.OnSaveListener;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.ShopInventoryTaskPro;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.NoViewPager;
import cn.dortemex.technician.view.PagerSlidingTabStrip;
import cn.dortemex.technician.view.TitleBarHolder;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopInventoryTaskDetailsActivity extends BaseActivity2 implements
		OnChangeListener, OnSaveListener {
	private NoViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private ShopNoInventoryTaskDetailsFragment noInventoryFragment;
	private ShopInventoryTaskDetailsFragment inventoryFragment;
	/**
	 * Products whose quantity is null, shown in the first tab.
	 */
	private List<ShopInventoryTaskPro> unchecked = new ArrayList<ShopInventoryTaskPro>();
	/**
	 * Products that have a quantity, shown in the second tab; back() closes without saving when
	 * this list is empty.
	 */
	private List<ShopInventoryTaskPro> checked = new ArrayList<ShopInventoryTaskPro>();
	private String taskId;
	/**
	 * Every product from the server reply, in order; reloadFromCache rebuilds both tab lists from
	 * it.
	 */
	private List<ShopInventoryTaskPro> allPros;
	/**
	 * Set after a scan returns RESULT_OK or onChange fires, and cleared when onIsSave reports a
	 * save; it controls the exit prompt.
	 */
	private boolean dirty;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_shop_inventory_task_details);
	}

	@Override
	protected void initData() {
		initTitleBar();
		viewPager = (NoViewPager) findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		findViewById(R.id.scan).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openScan();
			}
		});
	}

	/**
	 * Passes the task id so that new scan rows carry it; onActivityResult checks for request code
	 * 1001.
	 */
	private void openScan() {
		Intent intent = new Intent(ShopInventoryTaskDetailsActivity.this,
				ShopInventoryScanActivity.class);
		intent.putExtra("pkid", taskId);
		startActivityForResult(intent, 1001);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void back() {
		if (dirty) {
			new AlertDialogBuilder(this).builder()
					.setTitle("是否保存当前盘点结果？").setCancelable(true)
					.setNegativeButton("否", new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Answering no deletes every cached row with this ShopInventoryTaskID,
							// dropping all local counts for the task; if the query or the delete
							// throws, the screen stays open.
							try {
								List<ShopInventoryTaskPro> list = ShopInventoryTaskDao.getInstance()
										.getDAO().queryBuilder()
										.where()
										.eq("ShopInventoryTaskID",
												taskId).query();
								ShopInventoryTaskDao.getInstance()
										.getDAO().delete(list);
								finish();
								UiHelper.finishTransparent(ShopInventoryTaskDetailsActivity.this);
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					})
					.setPositiveButton("是", new OnClickListener() {
						@Override
						public void onClick(View v) {
							// With nothing counted the screen just closes; otherwise the counted
							// tab's fragment is asked to save with argument 1.
							if (checked.size() == 0) {
								finish();
								UiHelper.finishTransparent(ShopInventoryTaskDetailsActivity.this);
							} else {
								inventoryFragment
										.save(1);
							}

						}
					}).show();
		} else {
			// Not dirty, so normal back handling runs, with no prompt and no cache cleanup.
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the scan screen marks the task dirty and rereads the quantities
		// from the cache.
		if (resultCode == RESULT_OK && requestCode == 1001) {
			dirty = true;
			reloadFromCache();
		}
	}

	private void initTitleBar() {
		View titleBarRootView = findViewById(R.id.view_title_bar_ref);
		TitleBarHolder holder = new TitleBarHolder(titleBarRootView);
		holder.titleText.setText("盘点详情");
		holder.backLayout.setVisibility(View.VISIBLE);
		holder.backLayout.setOnClickListener(new OnClickListener() {	
			@Override
			public void onClick(View v) {
				back();
			}
		});
		holder.backButton.setImageResource(R.drawable.back);
		setTitleBarColor(holder.statusBar, R.color.title_colors);
	}

	@Override
	protected void initListeners() {
		// Uses viewPager and tabStrip, which initData looks up, so initData must run first; taskId
		// is read here before the fragments receive it.
		taskId = getIntent().getStringExtra("pkid");

		allPros = new ArrayList<ShopInventoryTaskPro>();
		List<Fragment> fragments = new ArrayList<Fragment>();

		List<String> titles = new ArrayList<String>();
		// Tab order matters: index 0 is the uncounted fragment and index 1 the counted one, and
		// setCurrentItem(1) depends on that.
		Collections.addAll(titles, "未盘点", "已盘点");
		noInventoryFragment = new ShopNoInventoryTaskDetailsFragment();
		noInventoryFragment.setInventoryChangeListener(this);
		fragments.add(noInventoryFragment);

		inventoryFragment = new ShopInventoryTaskDetailsFragment();
		inventoryFragment.setPkid(taskId);
		inventoryFragment.setInventorySaveListener(this);
		fragments.add(inventoryFragment);

		TaskPagerAdapter taskPagerAdapter = new TaskPagerAdapter(
				getSupportFragmentManager(), fragments);
		taskPagerAdapter.setTitle(titles);
		viewPager.setAdapter(taskPagerAdapter);

		// Converts 4 dp to pixels for the gap between pages, for example 12 px at a density of 3.
		int paddingPx = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(paddingPx);
		tabStrip.setViewPager(viewPager);

		// 调用接口，获取产品列表
		getInventoryTaskDetails();
	}

	/**
	 * Request code 1000 sends the reply to userDoInUI, which passes the Data array to parsePros.
	 */
	public void getInventoryTaskDetails() {
		RequestParams requestParams = new RequestParams();
		requestParams.addQueryStringParameter("pkid", taskId);
		requestParams.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);

		int requestCode = 1000;
		loadData(requestCode, HttpRequest.HttpMethod.POST,
				ApiConfig.ApiUrls.shopInventoryTaskPro, requestParams, true,
				false);
	}

	@Override
	public void userDoInUI(int requestCode, Object object, HttpTask task,
			ApiResult apiResult) {
		// A failure or a Code other than 10000 leaves the tabs empty and shows no message.
		if (requestCode == 1000) {
			if (task.isSuccess()
					&& apiResult.data.optInt("Code") == 10000) {
				JSONArray array = apiResult.data.optJSONArray("Data");
				parsePros(array);
			}
		}
	}

	/**
	 * getCount uses the titles list, so setTitle must supply one title per fragment before the
	 * adapter is attached; the constructor starts the list empty, which would give zero pages.
	 */
	private class TaskPagerAdapter extends FragmentStatePagerAdapter {
		private List<Fragment> fragments;
		private List<String> titles;

		public void setTitle(List<String> titles) {
			this.titles = titles;
		}

		private TaskPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
			titles = new ArrayList<String>();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return titles.size();
		}
	}

	/**
	 * 解析接口返回的数据：缓存中没有的话，有数量就直接保存到数据库；有的话就比较一下谁大，以大的数量为准
	 * 
	 * @param array
	 */
	private void parsePros(JSONArray array) {
		// A missing Data array leaves both lists and both tabs unchanged.
		if (array == null) {
			return;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			ShopInventoryTaskPro pro = new ShopInventoryTaskPro();
			pro.setPKID(object.optString("PKID", ""));
			pro.setPID(object.optString("PID", ""));
			pro.setName(object.optString("Name", ""));
			pro.setShopInventoryTaskID(taskId);
			// An explicit JSON null or a missing key keeps the quantity null, meaning not yet
			// counted; optInt alone would have given 0.
			if (object.isNull("AvailableQuantity")) {
				pro.setAvailableQuantity(null);
			} else {
				pro.setAvailableQuantity(object.optInt("AvailableQuantity"));
			}

			// 获取数据
			ShopInventoryTaskPro cache = ShopInventoryTaskDao.getInstance()
					.queryById(pro.getPKID());
			// The cached quantity wins when the server value is null or smaller: server 2 with
			// cache 5 gives 5, server 7 with cache 5 gives 7, and server null with cache 3 gives
			// 3. The merged value is not written back here.
			if (cache != null) {
				Logger.logError("cache==================" + cache.getAvailableQuantity());
				if (cache.getAvailableQuantity() != null) {
					// 缓存数据不为空的话，我们先检查缓存数据是大还是小
					if (pro.getAvailableQuantity() != null) {
						if (pro.getAvailableQuantity() < cache.getAvailableQuantity()) {
							// 如果接口返回的数据小于缓存数据的话，我们就将其设置为缓存的数据
							pro.setAvailableQuantity(cache.getAvailableQuantity());
						}
					} else {
						pro.setAvailableQuantity(cache.getAvailableQuantity());
					}
				}
			} else { // 缓存为null的话直接保存
				// No cached row: a server count is stored so that later scans and reloads start
				// from it, while a null count is not stored.
				if (pro.getAvailableQuantity() != null) {
					savePro(pro);
				}
			}

			// 分类
			if (pro.getAvailableQuantity() == null) {
				unchecked.add(pro);
			} else {
				checked.add(pro);
			}
			allPros.add(pro);
		}
		noInventoryFragment.refreshAdapter(unchecked);
		inventoryFragment.refreshAdapter(checked);

		// When nothing is left to count, the counted tab opens.
		if (unchecked.size() == 0) {
			viewPager.setCurrentItem(1);
		}
	}

	/**
	 * 重新刷新
	 */
	private void reloadFromCache() {
		unchecked.clear();
		checked.clear();
		for (int i = 0; i < allPros.size(); i++) {
			ShopInventoryTaskPro pro = allPros.get(i);
			ShopInventoryTaskPro cache = ShopInventoryTaskDao.getInstance()
					.queryById(pro.getPKID());
			// Unlike parsePros, any non-null cached quantity replaces the current value outright.
			if (cache != null && cache.getAvailableQuantity() != null) {
				pro.setAvailableQuantity(cache.getAvailableQuantity());
			}
			if (pro.getAvailableQuantity() == null) {
				unchecked.add(pro);
			} else {
				checked.add(pro);
			}
		}
		noInventoryFragment.refreshAdapter(unchecked);
		inventoryFragment.refreshAdapter(checked);

		if (unchecked.size() == 0) {
			viewPager.setCurrentItem(1);
		}
	}

	/**
	 * 每当未盘点列表改变，就将数据保存到缓存中，以便保存数据
	 */
	@Override
	public void onChange(ShopInventoryTaskPro pro) {
		// Called by the uncounted fragment. The product is saved at once, and the view switches to
		// the counted tab when that fragment's list is empty.
		dirty = true;
		savePro(pro); // 保存到数据库

		if (noInventoryFragment.getShopInventoryTaskProList().size() == 0) {
			viewPager.setCurrentItem(1);
		}
		inventoryFragment.addShopInventoryTaskPro(pro);
	}

	/**
	 * Used by both parsePros and onChange to persist a product row.
	 */
	private void savePro(ShopInventoryTaskPro pro) {
		try {
			// SQL errors are only printed.
			ShopInventoryTaskDao.getInstance().getDAO().createOrUpdate(pro);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录保存状态
	 */
	@Override
	public void onIsSave(boolean isSaved) {
		// Inverted because the flag records unsaved work: a successful save clears it, and a
		// failed one keeps the exit prompt.
		this.dirty = !isSaved;
	}
}
