/*
 * Shows the shop's waiting-customer list (the view is titled 候客厅) and lets the technician complete
 * entries or open an order's detail. onCreate builds the title bar and pull list, and every
 * onResume or pull-down clears waitRooms and requests the list again (async index 0). userDoInUI
 * appends the parsed rows or removes a completed one (async index 1). The anonymous SwipeAdapter
 * renders rows from waitRooms, and editMode, selectedPosition and swipeOpened together decide
 * which row's swipe panel is shown open. On exit, the list size is written to
 * GlobalState.waitRoomCount.
 */
package cn.dortemex.technician.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.model.WaitRoomModel;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshBase;
import cn.dortemex.technician.view.pulltorefresh.PullToRefreshListView;
import cn.dortemex.technician.view.swipelistview.SwipeAdapter;
import cn.dortemex.technician.view.swipelistview.SwipeLayout;
import cn.dortemex.technician.view.swipelistview.SwipeListener;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 候客室列表
 */
public class WaitCustomerActivity extends BaseActivity{
	private TitleBarHolder titleBar;
	private PullToRefreshListView pullListView;
	private TextView noDataView;
	/**
	 * Reassigned by generateView each time a row is inflated, so it holds the SwipeLayout of the
	 * row inflated last; item clicks close this layout when a swipe is open.
	 */
	private SwipeLayout swipeLayout;
	
	/**
	 * In edit mode each row shows its cut icon and item clicks do nothing; outside it, rows are
	 * forced closed in fillValues.
	 */
	boolean editMode = false;
	/**
	 * Index into waitRooms of the row held swiped open, or -1 for none; fillValues opens only this
	 * row on each redraw.
	 */
	private int selectedPosition = -1;
	/**
	 * Kept in step by the swipe listener added in generateView; while true, a row click closes the
	 * swipe instead of opening the order.
	 */
	private boolean swipeOpened = false;
	List<WaitRoomModel> waitRooms = new ArrayList<WaitRoomModel>();
	/**
	 * Passed to loadData as its fifth argument; it stays true until the first successful list
	 * response and is false after that.
	 */
	private boolean firstLoad = true;//第一次加载
	/**
	 * Only one index is kept, so each deleteWaitRoom call replaces the previous one before its
	 * response arrives.
	 */
	private int pendingRemovePosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wait_cutomer);
		initTitleBar();
		initListView();
	}
	
	private void loadWaitRooms() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.shopId);
		// Index 0 routes the response to the list branch of userDoInUI, which appends to
		// waitRooms, so callers must clear the list first.
		loadData(0, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.waiting, params,
				firstLoad, true);
	}

	private void initListView() {
		pullListView = (PullToRefreshListView) findViewById(R.id.lv_wait_list);
		pullListView.setAdapter(adapter);
		// Only pull-down is enabled, so onPullUpToRefresh stays empty.
		pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The list is cleared before reloading because the response handler uses addAll;
				// without this, each refresh would duplicate every row.
				waitRooms.clear();
				adapter.notifyDataSetChanged();
				loadWaitRooms();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			}
		});

		noDataView = (TextView) findViewById(R.id.tv_noData);
		noDataView.setVisibility(View.GONE);
		
		pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!editMode) {
					if (swipeOpened) {
						swipeLayout.close(true);
						adapter.notifyDataSetChanged();
					} else {
						// 跳转到订单详情
						Intent intent = new Intent(WaitCustomerActivity.this,
								TireOrderDetailInstallActivityNew.class);
						// Click positions run one ahead of waitRooms indexes, so a click reported
						// at position 1 opens waitRooms.get(0).
						intent.putExtra("orderNo", waitRooms.get(position - 1)
								.getOrderID());
						intent.putExtra("from", 5105);
						startActivity(intent);
						UiHelper.alphaOpenTransparent(WaitCustomerActivity.this);
					}
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The list reloads on every resume, which also covers returning from the order detail
		// screen.
		waitRooms.clear();
		adapter.notifyDataSetChanged();
		loadWaitRooms();
	}
	
	private void initTitleBar() {
		View view = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(view);

		titleBar.titleText.setVisibility(View.VISIBLE);
		titleBar.titleText.setText("候客厅");

		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both exit paths store the current list size in GlobalState.waitRoomCount before
				// finishing.
				GlobalState.waitRoomCount = waitRooms.size();
				finish();
				UiHelper.finishTransparent(WaitCustomerActivity.this);
			}
		});

		titleBar.infoText.setVisibility(View.VISIBLE);
		titleBar.infoText.setText("编辑");
		titleBar.infoText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Leaving edit mode also drops the held-open row, so the redraw closes every swipe
				// and hides the cut icons.
				if (editMode) {
					titleBar.infoText.setText("编辑");
					editMode = false;
					selectedPosition = -1;
					adapter.notifyDataSetChanged();

				} else {
					titleBar.infoText.setText("完成");
					editMode = true;
					adapter.notifyDataSetChanged();
				}
			}
		});
		setTitleBarColor(titleBar.statusBar, R.color.head_colors);
	}

	@Override
	public void userDoInUI(int asyncNumber, Object object, HttpTask task,
			ApiResponse apiResponse) {
		// Index 0 is the list request from loadWaitRooms, and index 1 is the delete request
		// from deleteWaitRoom.
		if (asyncNumber == 0) {
			if (task.isSuccess()) {
				firstLoad = false;
				// A success reply has Code 10000 and carries the rows as a JSON array in Data; any
				// other code shows Msg as a toast and changes nothing.
				String result = apiResponse.json.optString("Data");
				if (apiResponse.json.optInt("Code") == 10000) {
					List<WaitRoomModel> waits = JSON.parseArray(result,
							WaitRoomModel.class);
					waitRooms.addAll(waits);
					refreshEmptyState();
					adapter.notifyDataSetChanged();
				} else {
					showToast(apiResponse.json.optString("Msg"));
				}
			} else {
				// When the task fails, only the empty-state view is refreshed; onRefreshComplete
				// below still runs so the pull indicator is reset.
				refreshEmptyState();
			}
			pullListView.onRefreshComplete();
		} else if (asyncNumber == 1) {
			if (task.isSuccess()) {
				// Msg is shown for every delete reply that arrives, but the row is removed only
				// when Code is 10000.
				showToast(apiResponse.json.optString("Msg"));
				if(apiResponse.json.optInt("Code") == 10000){
					// Removes by the index saved in deleteWaitRoom, so the list must not be
					// reordered or reloaded while a delete is pending.
					waitRooms.remove(pendingRemovePosition);
					refreshEmptyState();
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void refreshEmptyState() {
		if (waitRooms.size() == 0) {
			// When the list is empty, the mode is reset to pull-down only, so the user can still
			// pull to retry.
			pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			
			noDataView.setVisibility(View.VISIBLE);
		} else {
			noDataView.setVisibility(View.GONE);
		}
	}
	
	// 完成操作，成功后从列表中移除该客户
	private void deleteWaitRoom(int position) {
		pendingRemovePosition = position;
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.shopId);
		// The order id is read now, while position still indexes the row the user tapped.
		params.addQueryStringParameter("orderId", waitRooms.get(position)
				.getOrderID());
		// Index 1 routes the reply to the delete branch of userDoInUI.
		loadData(1, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.shopUpdate, params, true,
				true);
	}
	
	SwipeAdapter adapter = new SwipeAdapter() {

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change whenever a row is removed.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return waitRooms.get(position);
		}

		@Override
		public int getCount() {
			return waitRooms.size();
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			// Each row is inflated fresh, with its own open/close listener that updates
			// swipeOpened.
			View view = LayoutInflater.from(WaitCustomerActivity.this).inflate(
					R.layout.item_wait_customer, parent, false);
			swipeLayout = (SwipeLayout) view
					.findViewById(getSwipeLayoutResourceId(position));
			
			swipeLayout.addSwipeListener(new SwipeListener() {
				@Override
				public void onOpen(SwipeLayout layout) {
					swipeOpened = true;
				}

				@Override
				public void onClose(SwipeLayout layout) {
					swipeOpened = false;
				}
			});
			return view;
		}

		@Override
		public void fillValues(final int position, View convertView) {
			// This local swipeLayout belongs to the row being filled and shadows the activity
			// field.
			final SwipeLayout swipeLayout = (SwipeLayout) convertView
					.findViewById(R.id.swipe);
			final ImageView cutImage = (ImageView) convertView
					.findViewById(R.id.cut);
			LinearLayout delete = (LinearLayout) convertView
					.findViewById(R.id.ll_delete);
			
			TextView tel = (TextView) convertView.findViewById(R.id.tv_cutomerTel);
			TextView customerName = (TextView) convertView.findViewById(R.id.tv_cutomerName);
			TextView carPlate = (TextView) convertView.findViewById(R.id.tv_cutomerCarPlate);
			TextView time = (TextView) convertView.findViewById(R.id.tv_cutomerTime);

			WaitRoomModel waitRoom = waitRooms.get(position);
			// A null or empty field blanks the view's text.
			if(waitRoom.getUserName() != null && !waitRoom.getUserName().equals(""))
				customerName.setText(waitRoom.getUserName());
			else
				customerName.setText("");
			if(waitRoom.getUserTel() != null && !waitRoom.getUserTel().equals(""))
				tel.setText(waitRoom.getUserTel());
			else
				tel.setText("");
			if(waitRoom.getCarPlate() != null && !waitRoom.getCarPlate().equals(""))
				carPlate.setText(waitRoom.getCarPlate());
			else
				carPlate.setText("");
			// The start time is kept in milliseconds and formatted by DateUtils.
			time.setText(DateUtils.getMillisToStringTime(waitRoom.getStartWaitTime()));
			
			cutImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					swipeLayout.open(true);
					// Tapping the cut icon on the held row releases it (selectedPosition back to
					// -1), though the panel is opened here either way; the next redraw applies the
					// stored selection.
					if (position == selectedPosition) {
						selectedPosition = -1;
					} else {
						selectedPosition = position;
					}
				}
			});
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The row stays in the list until the server confirms; only then does
					// userDoInUI remove it.
					deleteWaitRoom(position);
					selectedPosition = -1;
					swipeLayout.close(true);
				}
			});
			// Rebuilds swipe state from selectedPosition on every bind, because views are re-bound
			// on each notifyDataSetChanged.
			if (selectedPosition == position) {
				swipeLayout.open(true);
			} else {
				swipeLayout.close(true);
			}
			// Outside edit mode the close here overrides the selection check above, so no row
			// stays open.
			if (editMode) {
				cutImage.setVisibility(View.VISIBLE);
			} else {
				cutImage.setVisibility(View.GONE);
				swipeLayout.close(true);
			}

		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The count is stored before finishing, the same as the title-bar back button.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN){
			GlobalState.waitRoomCount = waitRooms.size();
			
			finish();
			UiHelper.finishTransparent(WaitCustomerActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
