/*
 * Feeds a list of car brands, each row showing a logo loaded by Picasso, a name and a letter
 * header, and lets the user pick up to three rows. getView asks getSectionForPosition and
 * getPositionForSection whether a row opens its letter group, and reads the selection list that
 * select changes. Positions are list indices, so the selection refers to rows of whatever list
 * updateListView last installed.
 */
package cn.dortemex.technician.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.GroupMemberModel;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CarBrandAdapter extends BaseAdapter implements SectionIndexer{
	private Context context = null;

	private List<GroupMemberModel> models = null;
	/**
	 * Indices of selected rows, in the order they were picked; select keeps it free of duplicates
	 * and at most three long.
	 */
	List<Integer> positions = new ArrayList<Integer>();
	
	public CarBrandAdapter(Context mContext, List<GroupMemberModel> models) {
		this.context = mContext;
		this.models = models;
	}
	
	/**
	 * Swaps in the given list object itself and redraws every visible row.
	 */
	public void updateListView(List<GroupMemberModel> models){
		this.models = models;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.models.size();
	}

	public Object getItem(int position) {
		return models.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		CarBrandViewHolder carBrandViewHolder ;
		final GroupMemberModel mContent = models.get(position);
		// Inflate and look up the child views once per recycled row; later binds reuse the holder
		// stored in the tag.
		if(view==null){
			carBrandViewHolder = new CarBrandViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.activity_car_brand_item, null);
			carBrandViewHolder.title = (TextView) view.findViewById(R.id.title);
			carBrandViewHolder.catalog = (TextView) view.findViewById(R.id.catalog);
			carBrandViewHolder.logo = (ImageView) view.findViewById(R.id.iv_brand_logo);
			carBrandViewHolder.selectIcon = (ImageView) view.findViewById(R.id.iv_select);
			view.setTag(carBrandViewHolder);
		}else{
			carBrandViewHolder = (CarBrandViewHolder) view.getTag();
		}
		// show the catalog letter only on the first item of its section
		int section = getSectionForPosition(position);
		// Example: with sort letters A, B, B, row 2 has section 'B' (66), whose first row is 1, so
		// its header is hidden while row 1 shows "B".
		if(position == getPositionForSection(section)){
			carBrandViewHolder.catalog.setVisibility(View.VISIBLE);
			carBrandViewHolder.catalog.setText(mContent.getSortLetters());
		}else{
			carBrandViewHolder.catalog.setVisibility(View.GONE);
		}
		Picasso.with(context).load(models.get(position).getUrl()).into(carBrandViewHolder.logo);
		models.get(position).setSimpleName(models.get(position).getSimpleName());
		carBrandViewHolder.title.setText(models.get(position).getSimpleName());
		// The tick icon follows membership in positions, so it updates after select calls
		// notifyDataSetChanged.
		if(positions.contains(position)){
			carBrandViewHolder.selectIcon.setVisibility(View.VISIBLE);
		}else{
			carBrandViewHolder.selectIcon.setVisibility(View.GONE);
		}
		return view;
		
	}
	
	
	class CarBrandViewHolder{
		TextView catalog;
		ImageView logo;
		ImageView selectIcon;
		TextView title;
	}
	
	/**
	 * Returns the char code of the first sort letter as it is stored, e.g. 66 for "B"; an empty
	 * sort string throws.
	 */
	public int getSectionForPosition(int position) {
		return models.get(position).getSortLetters().charAt(0);
	}


	/**
	 * Scans from the top and returns the first row whose upper-cased first sort letter equals the
	 * section code, or -1 when none does, so the cost grows with the list length.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = models.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		
		return -1;
	}


	public Object[] getSections() {
		return null;
	}

	/**
	 * Toggles a row: an index already chosen is removed, a new one is added unless three are held,
	 * in which case nothing changes and false is returned.
	 */
	public boolean select(int position) {
		if(positions.contains(position)){
			for(int i = 0 ; i<positions.size();i++){
				if(positions.get(i)==position){
					positions.remove(i);
				}
			}
		}else{
			if(positions.size()>=3)
				return false;
			positions.add(position);
		}
		notifyDataSetChanged();
		return true;
	}

	/**
	 * Returns the live list, so callers see later changes and can alter the selection directly.
	 */
	public List<Integer> getPositions(){
		return positions;
	}
}
