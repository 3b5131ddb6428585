/*
 * Shows car models in a side popup as an always-expanded list grouped by tag strings, with a
 * header text view that follows the group at the top of the scroll. Callers fill it through
 * setParents and setTags and then call notifyAdapter. The adapter takes the group count from tags
 * and each group's children from parents at the same index, so parents needs one list per tag.
 * Tapping a child stores its model and dismisses the window, and getSelectModel then returns that
 * model.
 */
package cn.dortemex.technician.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.CarBrandModel;

import java.util.ArrayList;
import java.util.List;

public class CarBrandExpandablePopup extends PopupWindow {
	/**
	 * Group whose tag the top header shows; it starts at 0 to match notifyAdapter, which writes
	 * tags.get(0) into the header.
	 */
	int currentGroup = 0;
	ArrayList<List<CarBrandModel>> parents;
	ArrayList<String> tags;
	Activity activity;
	private ExpandableListView listView;
	/**
	 * Every method reads the tags and parents fields at call time, so lists swapped in through the
	 * setters take effect on the next notifyDataSetChanged.
	 */
	BaseExpandableListAdapter adapter = new BaseExpandableListAdapter() {

		@Override
		public int getGroupCount() {
			return tags.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return parents.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return tags.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return parents.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.activity_group_member_item, null);

				holder.titleText = (TextView) convertView.findViewById(R.id.title);
				holder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleText.setVisibility(View.GONE);
			holder.catalogText.setText(tags.get(groupPosition));
			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			// A child row hides the catalog view and shows the model's getVehicle text in the
			// title view.
			final CarBrandModel model = parents.get(groupPosition).get(childPosition);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.activity_group_member_item, null);

				holder.titleText = (TextView) convertView.findViewById(R.id.title);
				holder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.catalogText.setVisibility(View.GONE);
			holder.titleText.setText(model.getVehicle());
			// The listener is replaced on every bind, so a recycled row always selects the model
			// it now shows; the tap records that model and closes the popup.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedModel = model;
					dismiss();
				}
			});
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	};
	/**
	 * Starts as an empty model, so getSelectModel never returns null; nothing resets it, so it
	 * keeps the last choice across showings.
	 */
	private CarBrandModel selectedModel = new CarBrandModel();

	public CarBrandExpandablePopup(Activity activity, View content) {
		super(content);
		this.activity = activity;

		ImageView btn_back = (ImageView) content.findViewById(R.id.iv_back);
		listView = (ExpandableListView) content.findViewById(R.id.lv_car_type);

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});

		topGroupView = (TextView) content.findViewById(R.id.topGroup);
		parents = new ArrayList<List<CarBrandModel>>();
		tags = new ArrayList<String>();
		listView.setAdapter(adapter);
		// Passing null removes the expand and collapse arrow from group rows.
		listView.setGroupIndicator(null);
		listView.setItemsCanFocus(true);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the group tap, so groups cannot be collapsed and stay
				// open once setTags has expanded them.
				return true;
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				ExpandableListView listView = (ExpandableListView) view;
				// The position under the top-left corner is the first visible row; unpacking its
				// group also works when that row is a child, e.g. scrolling into group 2's
				// children sets the header to tags.get(2).
				int position = listView.pointToPosition(0, 0);
				if (position != AdapterView.INVALID_POSITION) {
					long pos = listView.getExpandableListPosition(position);
					// 获取可见条目的组编号
					int groupPos = ExpandableListView.getPackedPositionGroup(pos);
					// The header is only rewritten when the group changes, not on every scroll
					// callback.
					if (groupPos != currentGroup) {
						currentGroup = groupPos;
						topGroupView.setText(tags.get(groupPos));
					}
				}
			}
		});
		initWindow();
	}

	private TextView topGroupView;

	private void initWindow() {
		setAnimationStyle(R.style.popup_left_anim_style);
		WindowManager manager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

		// Three quarters of the display width, truncated: a 1080 px display gives 810.
		int width = (int) (manager.getDefaultDisplay().getWidth() * 0.75);
		setWidth(width);

		int height = ViewGroup.LayoutParams.MATCH_PARENT;
		setHeight(height);
		setFocusable(true);
		// A ColorDrawable of 0x000000 has alpha zero, so the popup background is transparent.
		ColorDrawable cd = new ColorDrawable(0x000000);
		setBackgroundDrawable(cd);
	}

	class ViewHolder {
		TextView titleText;
		TextView catalogText;
	}

	public void setParents(ArrayList<List<CarBrandModel>> parents) {
		this.parents = parents;
	}

	public void setTags(ArrayList<String> tags) {
		this.tags = tags;
		// Expands every group right away, and the adapter already sees the new tags because the
		// field is assigned first.
		for (int i = 0; i < tags.size(); i++) {
			listView.expandGroup(i);
		}
	}

	public void notifyAdapter() {
		// Needs at least one tag, since get(0) on an empty list throws IndexOutOfBoundsException.
		topGroupView.setText(tags.get(0));
		adapter.notifyDataSetChanged();
	}

	public CarBrandModel getSelectModel() {
		return selectedModel;
	}

}
