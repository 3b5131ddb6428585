/*
 * Binds the same WikiInfo rows as StudyAdapter but for a RecyclerView: onCreateViewHolder inflates
 * study_item, the StudyItemHolder constructor caches its views, and onBindViewHolder hands the
 * position to setData. Descriptions pass through HtmlUtil.delHTMLTag and the shown time is the
 * creation time. Images use the inner StudyImageAdapter, which draws square cells from the shared
 * bitmap loader.
 */
package cn.dortemex.technician.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.StudyDetailActivity;
import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.model.WikiInfo;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.DensityUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.HtmlUtil;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.ScreenUtils;
import cn.dortemex.technician.util.UiHelper;

import java.util.ArrayList;

/**
 * 在线学习适配器
 */
public class StudyRecyclerAdapter extends RecyclerView.Adapter<StudyRecyclerAdapter.StudyItemHolder> {
    /**
     * The constructor replaces this list with the caller's list reference; getItemCount treats a
     * null list as empty.
     */
    public ArrayList<WikiInfo> wikiInfos = new ArrayList<>();
    private Activity activity;

    public StudyRecyclerAdapter(Activity activity, ArrayList<WikiInfo> lists) {
        this.activity = activity;
        this.wikiInfos = lists;
    }


    class StudyItemHolder extends RecyclerView.ViewHolder {
        TextView contentText, timeText, titleText;
        GridView imageGrid;
        View divider;

        public StudyItemHolder(View view) {
            super(view);
            timeText = (TextView) view.findViewById(R.id.txt_time);
            contentText = (TextView) view.findViewById(R.id.txt_study_content);
            titleText = (TextView) view.findViewById(R.id.txt_study_title);
            imageGrid = (GridView) view.findViewById(R.id.grid_suolve);
            divider = view.findViewById(R.id.line);
        }

        /**
         * Reads everything from wikiInfos at the given position on each bind, so a recycled holder
         * fully overwrites the previous item's text, grid and divider.
         */
        public void setData(final int position) {
            titleText.setText(wikiInfos.get(position).getTitle());;
            // HTML tags are removed from the description before display, unlike StudyAdapter,
            // which shows it as stored.
            contentText.setText(HtmlUtil.delHTMLTag(wikiInfos.get(position).getDescription()));
            timeText.setText(DateUtils.formatDateNoMill(DateUtils.getMillisToStringTime(wikiInfos.get(position).getCreationDateTime())));
            Logger.i("image=" + wikiInfos.get(position).getImgPath() + "==" + wikiInfos.get(position).getImgName());
            if (wikiInfos.get(position).getImgPath() != null && !wikiInfos.get(position).getImgPath().equals("")) {
                ArrayList<Img> img = new ArrayList<>();
                String[] paths = wikiInfos.get(position).getImgPath().split(",");
                Logger.i("image=" + wikiInfos.get(position).getImgPath());
                // A path string of only commas splits into an empty array and hides the grid;
                // split itself never returns null.
                if (paths == null || paths.length <= 0) {
                    imageGrid.setVisibility(View.GONE);
                } else {
                    for (int i = 0; i < paths.length; i++) {
                        img.add(new Img(paths[i]));
                    }
                    imageGrid.setVisibility(View.VISIBLE);
                    // Each bind creates a fresh StudyImageAdapter for this item's images.
                    imageGrid.setAdapter(new StudyImageAdapter(img));
                    imageGrid.setClickable(false);
                    imageGrid.setEnabled(false);
                    imageGrid.setPressed(false);
                }
            } else {
                imageGrid.setVisibility(View.GONE);
            }
            // The last row's divider is made INVISIBLE, which keeps its space in the layout,
            // whereas StudyAdapter uses GONE.
            if (position == wikiInfos.size() - 1) {
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            // The listener captures the bound position, so each re-bind replaces it with the one
            // for the current item.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Logger.i("itemclick");
                    Intent intent = new Intent(activity, StudyDetailActivity.class);
                    intent.putExtra("wikiInfo", wikiInfos.get(position));
                    activity.startActivity(intent);
                    UiHelper.openTransparent(activity);
                }
            });
        }
    }

    /**
     * Caches the single image view of a grid cell in the cell's tag.
     */
    class GridImageHolder {
        ImageView image;
    }

    /**
     * Feeds the per-item image grid; it reads activity from the outer adapter for inflation and dp
     * conversion.
     */
    private class StudyImageAdapter extends BaseAdapter {
        ArrayList<Img> imgs;
        public StudyImageAdapter(ArrayList<Img> imgs) {
            this.imgs = imgs;
        }

        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public Object getItem(int position) {
            return imgs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridImageHolder holder;
            if (convertView == null) {
                holder = new GridImageHolder();
                convertView = LayoutInflater.from(activity).inflate(R.layout.study_grid_item, null);
                holder.image = (ImageView)convertView.findViewById(R.id.image_study_item);
                convertView.setTag(holder);
            }else {
                holder = (GridImageHolder)convertView.getTag();
            }
            // Every cell is a w-by-w square; if dp2px returns 150 for 50dp on a 1080px screen, w =
            // 930 / 4 = 232.
            int w = (ScreenUtils.screenWidth - DensityUtil.dp2px(activity, 50.0F))/4;
            android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(w, w);
            holder.image.setLayoutParams(params);
            // A non-empty url takes precedence; the network url is used only when url is empty and
            // isNetUrl() is true, and with neither no image is loaded.
            if(!TextUtils.isEmpty(imgs.get(position).getUrl())){
                GlobalState.getGlobalBitmapUtils().display(holder.image, imgs.get(position).getUrl());
            }else if(imgs.get(position).isNetUrl()){
                GlobalState.getGlobalBitmapUtils().display(holder.image, imgs.get(position).getNetUrl());
            }
            return convertView;
        }

    }
    @Override
    public StudyItemHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent without attaching lets the item's root layout params be
        // resolved for the RecyclerView, which attaches the view itself.
        View v = LayoutInflater.from(activity).inflate(R.layout.study_item, viewGroup, false);
        return new StudyItemHolder(v);
    }

    @Override
    public void onBindViewHolder(StudyItemHolder studyItemHolder, int i) {
        studyItemHolder.setData(i);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero items instead of failing.
        return wikiInfos == null ? 0 : wikiInfos.size();
    }

}
