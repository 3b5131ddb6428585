/*
 * Lists thank-you entries for a technician's answer: position 0 is inflated fresh each time as a
 * header showing the question and the first item's answer, and later rows use a recycled holder
 * layout with avatar, name, content, time and an optional photo.
 */
package cn.dortemex.technician.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.TechBeThanked;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;

import java.util.ArrayList;

/**
 * Position 0 is a header built from the first item. Later positions read items.get(position).
 */
public class TechBeThankedAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<TechBeThanked> items;
    public TechBeThankedAdapter(Activity activity, ArrayList<TechBeThanked> items) {
		this.activity = activity;
		this.items = items;
	}

    @Override
    public int getCount() {
        // The count equals items.size(), so the header takes the first item's slot: the first item
        // is shown only in the header and never as a normal row.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class TechBeThankedHolder{
        ImageView iconView;
        TextView nameView;
        TextView contentView;
        TextView timeView;
        ImageView photoView;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TechBeThankedHolder holder;
        // The header ignores convertView, is rebuilt on every call, and reads only items.get(0).
        if(position == 0){
            convertView = LayoutInflater.from(activity).inflate(R.layout.car_owner_for_help_answerdetail_header,null);
            ImageView iconView, photoView;
            TextView helpContentView, nameView, timeView, contentView, zanNumView;
            iconView = (ImageView)convertView.findViewById(R.id.iv_icon);
            photoView = (ImageView)convertView.findViewById(R.id.iv_photo);
            helpContentView = (TextView)convertView.findViewById(R.id.tv_help_content);
            nameView = (TextView)convertView.findViewById(R.id.tv_name);
            timeView = (TextView)convertView.findViewById(R.id.tv_time);
            contentView = (TextView)convertView.findViewById(R.id.tv_content);
            zanNumView = (TextView)convertView.findViewById(R.id.tv_zan_num);
            helpContentView.setText(items.get(0).getQuestion());
            nameView.setText(items.get(0).getUserName());
            timeView.setText(DateUtils.getMillisToStringTime(items.get(0).getCommentTime()));
            // The praise count is wrapped in fixed text on both sides to form the thanks line.
            zanNumView.setText("被"+items.get(0).getPraise()+"人感谢");
            contentView.setText(items.get(0).getCommentContent());
            GlobalState.getGlobalBitmapUtils().display(iconView, items.get(0).getUserHead());
            // The photo is shown only when the first item has a non-empty comment image; otherwise
            // it is removed from the layout.
            if(!TextUtils.isEmpty(items.get(0).getCommentImage())){
                photoView.setVisibility(View.VISIBLE);
                GlobalState.getGlobalBitmapUtils().display(photoView, items.get(0).getCommentImage()); 
            }else {
                photoView.setVisibility(View.GONE);
            }
            // Tagging with an Integer keeps the instanceof check below from reusing this header
            // view as a normal row.
            convertView.setTag(0);
        }else{
            // Only a view tagged with a TechBeThankedHolder is reused; null or a recycled header
            // view leads to a fresh inflation.
            if(convertView == null || !(convertView.getTag() instanceof TechBeThankedHolder)){
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_tech_be_thanked,null);
                holder = new TechBeThankedHolder();
                holder.iconView = (ImageView)convertView.findViewById(R.id.iv_icon);
                holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
                holder.contentView = (TextView)convertView.findViewById(R.id.tv_content);
                holder.timeView = (TextView)convertView.findViewById(R.id.tv_time);
                holder.photoView = (ImageView)convertView.findViewById(R.id.iv_photo);
                convertView.setTag(holder);
            }else{
                holder = (TechBeThankedHolder)convertView.getTag();
            }
            // Visibility is set in both branches so a recycled row drops a photo left from an
            // earlier item.
            if(TextUtils.isEmpty(items.get(position).getCommentImage())){
                holder.photoView.setVisibility(View.GONE);
            }else{
                holder.photoView.setVisibility(View.VISIBLE);
                GlobalState.getGlobalBitmapUtils().display(holder.photoView, items.get(position).getCommentImage());  
            }
            GlobalState.getGlobalBitmapUtils().display(holder.iconView, items.get(position).getUserHead());
            holder.nameView.setText(items.get(position).getUserName());
            holder.contentView.setText(items.get(position).getCommentContent());
            holder.timeView.setText(DateUtils.getMillisToStringTime(items.get(position).getCommentTime()));
        }
        return convertView;
    }
}
