/*
 * Lists system push messages, one row each with the message text and its time, recycling rows
 * through a holder in the view tag; read messages are drawn in text_about_color and unread ones in
 * text_normal_color.
 */
package cn.dortemex.technician.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.SystemMsg;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.widget.NsTextView;

import java.util.ArrayList;

public class SystemMsgAdapter extends BaseAdapter {

    Activity activity;
    ArrayList<SystemMsg> messages;
    public SystemMsgAdapter(Activity activity, ArrayList<SystemMsg> messages) {
		this.activity = activity;
		this.messages = messages;
	}

    @Override
    public int getCount() {
        // A null list shows as empty; getItem and getView are only asked for positions below this
        // count.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class SystemMsgHolder{
        NsTextView contentView;
        TextView timeView;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemMsgHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_system_msg,null);
            holder = new SystemMsgHolder();
            holder.contentView = (NsTextView)convertView.findViewById(R.id.tv_msg);
            holder.timeView = (TextView)convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        }else{
            holder = (SystemMsgHolder)convertView.getTag();
        }
        // Both branches set the color, so a recycled row never keeps the previous message's read
        // styling.
        if (messages.get(position).getRead()) {
            holder.contentView.setTextColor(activity.getResources().getColor(R.color.text_about_color));
        }else{
            holder.contentView.setTextColor(activity.getResources().getColor(R.color.text_normal_color));
        }
        holder.contentView.setText(messages.get(position).getPushMessage());
        // The push date is passed as millis to getMillisToStringTime for the shown time.
        holder.timeView.setText(DateUtils.getMillisToStringTime(messages.get(position).getPushDate()));
        return convertView;
    }
}
