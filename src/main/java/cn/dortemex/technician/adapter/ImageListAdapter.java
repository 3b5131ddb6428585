/*
 * Feeds a grid of square image cells from a list of Img items. Unless onlyRead is set, it adds one
 * extra last cell that shows the take_photo drawable. The cell size is computed once in whichever
 * constructor is used and kept in a single LayoutParams object that every cell uses. getView picks
 * each item's image source in a fixed order: an uploaded network URL first, then a local path,
 * then a network URL. ScreenUtils.screenWidth is read at construction, so it must already be set
 * when the adapter is created.
 */
package cn.dortemex.technician.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.util.DensityUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.ScreenUtils;

import java.util.ArrayList;

public class ImageListAdapter extends BaseAdapter {
    public Activity getMactivity() {
        return activity;
    }

    public void setMactivity(Activity mactivity) {
        this.activity = mactivity;
    }

    private Activity          activity;
    private ArrayList<Img>    images;
    /** 是否只是显示图片，所有图片只能预览 */
    private boolean           onlyRead = false;

    public ArrayList<Img> getMlist() {
        return images;
    }

    public void setMlist(ArrayList<Img> images) {
        this.images = images;
    }

    public boolean isOnlyRead() {
        return onlyRead;
    }

    public void setOnlyRead(boolean onlyRead) {
        this.onlyRead = onlyRead;
    }

    /**
     * One instance is shared by every cell. It is built by the constructors, so all cells get the
     * same size.
     */
    ViewGroup.LayoutParams layoutParams;

    public ImageListAdapter(Activity activity, ArrayList<Img> images) {
        this.activity = activity;
        this.images = images;
        // Four columns, with 16 dp plus 5 dp between each pair of cells: 16 + 5 * 3 = 31 dp is
        // removed before dividing by 4.
        int wh = (ScreenUtils.screenWidth - DensityUtil.dp2px(activity, 16 + 5 * 3)) / 4;
        layoutParams = new AbsListView.LayoutParams(wh, wh);
    }

    /**
     * 图片适配器概述
     * 
     * @param activity
     *            一般是上下文环境
     * @param images
     *            图片的集合
     * @param columns
     *            列数
     */
    public ImageListAdapter(Activity activity, ArrayList<Img> images, int columns) {
        this.activity = activity;
        this.images = images;
        // Uses the same formula for any column count. For columns = 3, the removed width is 16 + 5
        // * 2 = 26 dp and the rest is split into three. A columns value of 0 divides by zero.
        int wh = (ScreenUtils.screenWidth - DensityUtil.dp2px(activity, 16 + 5 * (columns - 1))) / columns;
        layoutParams = new AbsListView.LayoutParams(wh, wh);
    }

    /**
     * 图片适配器概述
     * 
     * @param activity
     *            一般是上下文环境
     * @param images
     *            图片的集合
     * @param dip
     *            去除的dp数
     * @param columns
     *            列数
     */
    public ImageListAdapter(Activity activity, ArrayList<Img> images, int dip, int columns, boolean onlyRead) {
        this.activity = activity;
        this.images = images;
        this.onlyRead = onlyRead;
        // dip is an extra width to remove. For dip = 20 and columns = 4, the removed width is 16 +
        // 20 + 15 = 51 dp.
        int wh = (ScreenUtils.screenWidth - DensityUtil.dp2px(activity, 16 + dip + 5 * (columns - 1))) / columns;
        layoutParams = new AbsListView.LayoutParams(wh, wh);
    }

    public ImageListAdapter(Activity activity, ArrayList<Img> images, boolean onlyRead) {
        this.activity = activity;
        this.images = images;
        this.onlyRead = onlyRead;
        // The 31 dp here equals the four-column formula of the first constructor.
        int wh = (ScreenUtils.screenWidth - DensityUtil.dp2px(activity, 31)) / 4;
        layoutParams = new AbsListView.LayoutParams(wh, wh);
    }

    /**
     * 获取图片列表的长度（非只读时多出一个拍照项）
     */
    @Override
    public int getCount() {
        // When onlyRead is false, one more cell is counted for the take-photo slot. A null list
        // then still gives one cell, and three images give four.
        if (images != null)
            if (onlyRead)
                return images.size();
            else
                return images.size() + 1;
        else if (onlyRead)
            return 0;
        else
            return 1;
    }

    @Override
    public Object getItem(int index) {
        // The take-photo slot has no Img behind it, so index == size returns null.
        if (null != images && index < images.size()) {
            return images.get(index);
        } else
            return null;
    }

    @Override
    public long getItemId(int index) {

        return index;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageListViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.arriveshop_grid_item, null);
            holder = new ImageListViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_arriveshop_image);
            convertView.setTag(holder);
        } else {
            holder = (ImageListViewHolder) convertView.getTag();
        }

        // Set on every bind, recycled views included, so each cell uses the shared size.
        holder.imageView.setLayoutParams(layoutParams);

        // The index equal to the list size is the extra take-photo cell. getCount only produces
        // this index when onlyRead is false.
        if (position == images.size()) {
            holder.imageView.setImageResource(R.drawable.take_photo);
        } else {
            if (position < images.size()) {
                // An uploaded network image is preferred. Otherwise a non-empty local path is
                // used, and only after that a network URL that is not marked as uploaded.
                if (images.get(position).isNetUrl() && images.get(position).isUploadSuceess()) {
                    GlobalState.getGlobalBitmapUtils().display(holder.imageView, images.get(position).getNetUrl());
                } else if (images.get(position).getUrl() != null && images.get(position).getUrl().length() > 0) {
                    GlobalState.getGlobalBitmapUtils().display(holder.imageView, images.get(position).getUrl());
                } else if (images.get(position).isNetUrl()) {
                    GlobalState.getGlobalBitmapUtils().display(holder.imageView, images.get(position).getNetUrl());
                }
            }
        }
        return convertView;
    }

    /**
     * 缓存控件
     */
    static final class ImageListViewHolder {
        /**
         * 存储图片的布局
         */
        ImageView imageView;
    }
}
