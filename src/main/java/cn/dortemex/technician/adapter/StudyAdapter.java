/*
 * Shows one row per WikiInfo with title, description, last-modified time, an optional image grid
 * and a divider, and a tap opens StudyDetailActivity with that item. Rows are recycled through a
 * StudyViewHolder kept in the view tag, so each bind sets the grid and divider visibility again
 * rather than trusting the recycled state.
 */
package cn.dortemex.technician.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.StudyDetailActivity;
import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.model.WikiInfo;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线学习适配器
 */
public class StudyAdapter extends BaseAdapter {
    /**
     * The constructor replaces this list with the caller's own list reference, so later changes
     * the caller makes to that list show up here.
     */
    public List<WikiInfo> wikiInfos = new ArrayList<>();
    private Activity activity;

    public StudyAdapter(Activity activity, List<WikiInfo> lists) {
        this.activity = activity;
        this.wikiInfos = lists;
    }

    @Override
    public int getCount() {
        return wikiInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return wikiInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class StudyViewHolder {
        TextView contentText, timeText, titleText;
        GridView imageGrid;
        LinearLayout detailLayout;
        View divider;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final StudyViewHolder holder;
        // A null convertView is inflated and gets a new holder; otherwise the holder stored in its
        // tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.study_item, null);
            holder = new StudyViewHolder();
            holder.timeText = (TextView) convertView.findViewById(R.id.txt_time);
            holder.contentText = (TextView) convertView.findViewById(R.id.txt_study_content);
            holder.titleText = (TextView) convertView.findViewById(R.id.txt_study_title);
            holder.imageGrid = (GridView) convertView.findViewById(R.id.grid_suolve);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.linear_study_detail);
            holder.divider = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (StudyViewHolder) convertView.getTag();
        }
        holder.titleText.setText(wikiInfos.get(position).getTitle());;
        holder.contentText.setText(wikiInfos.get(position).getDescription());
        // The last-modified millis are first turned into a time string, then passed through
        // formatDateNoMill for display.
        holder.timeText.setText(DateUtils.formatDateNoMill(DateUtils.getMillisToStringTime(wikiInfos.get(position).getLastModified())));

        // A null or empty path string hides the grid; otherwise the paths are read as
        // comma-separated.
        if(wikiInfos.get(position).getImgPath() != null && !wikiInfos.get(position).getImgPath().equals("")){
            ArrayList<Img> img = new ArrayList<>();
            String[] paths = wikiInfos.get(position).getImgPath().split(",");
            // split never returns null, but a string of only commas such as "," gives an empty
            // array and ends here.
            if(paths == null || paths.length <= 0){
                holder.imageGrid.setVisibility(View.GONE);
            }else {
                for (int i = 0; i < paths.length; i++){
                    img.add(new Img(paths[i]));
                }
                holder.imageGrid.setVisibility(View.VISIBLE);
                holder.imageGrid.setAdapter(new ImageGridAdapter(img, activity));
                // The image grid is made non-interactive, so the row's own click listener handles
                // the tap.
                holder.imageGrid.setClickable(false);
                holder.imageGrid.setEnabled(false);
                holder.imageGrid.setPressed(false);
            }
        }else {
            holder.imageGrid.setVisibility(View.GONE);
        }
        // Only the last row hides its divider; the else branch restores it on recycled views that
        // were once last.
        if(position == wikiInfos.size() - 1){
            holder.divider.setVisibility(View.GONE);
        }else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The listener is reset on every bind and captures this call's position, so a recycled
        // view opens the item it now shows; openTransparent runs after the activity is started.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Logger.i("onitem");
                Intent intent = new Intent(activity, StudyDetailActivity.class);
                intent.putExtra("wikiInfo", wikiInfos.get(position));
                activity.startActivity(intent);
                UiHelper.openTransparent(activity);
            }
        });
        return convertView;
    }

}
