/*
 * Displays a list of Img items as square cells, four per row, loading each picture through the
 * shared bitmap utility from GlobalState. The side of each cell is worked out from the screen
 * width on every getView call.
 */
package cn.dortemex.technician.adapter;

import android.content.Context;
import android.text.TextUtils;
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

/**
 * 把图片显示到方形格子里
 */
public class ImageGridAdapter extends BaseAdapter{
    /** 图片列表 */
    ArrayList<Img> images;
    /**上下文环境*/
    Context context;
    public ImageGridAdapter(ArrayList<Img> images,Context context) {
        this.images = images;
        this.context=context;
    }

    @Override
    public int getCount() {

        return images.size();
    }

    @Override
    public Object getItem(int position) {

        return images.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageGridViewHolder holder;
        if (convertView == null) {
            holder = new ImageGridViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.study_grid_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.image_study_item);
            convertView.setTag(holder);
        } else {
            holder = (ImageGridViewHolder) convertView.getTag();
        }
        // Side = (screen width - dp2px(50)) / 4, using integer division. For a 1080-pixel screen
        // where dp2px returns 150, that is 930 / 4 = 232 pixels.
        int wh = (ScreenUtils.screenWidth - DensityUtil.dp2px(context, 50)) / 4;
        holder.imageView.setLayoutParams(new AbsListView.LayoutParams(wh, wh));
        // A non-empty local path takes priority, and the network URL is used only when isNetUrl is
        // true. If neither applies, no image is set, and a recycled cell keeps what it showed
        // before.
        if (!TextUtils.isEmpty(images.get(position).getUrl())) {
            GlobalState.getGlobalBitmapUtils().display(holder.imageView, images.get(position).getUrl());
        }else if(images.get(position).isNetUrl()){
            GlobalState.getGlobalBitmapUtils().display(holder.imageView, images.get(position).getNetUrl());
        }

        return convertView;
    }

    class ImageGridViewHolder {
        ImageView imageView;
    }
}
