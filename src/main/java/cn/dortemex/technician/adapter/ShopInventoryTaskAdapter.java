/*
 * Shows each inventory task as a recycled row with a coloured type label, a short date and the
 * plan name, and finds each row's views once through a holder.
 */
package cn.dortemex.technician.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.ShopInventoryTask;
import cn.dortemex.technician.util.DateUtils;

import java.util.List;

/**
 * Description:盘点任务列表适配器
 */
public class ShopInventoryTaskAdapter extends BaseListAdapter<ShopInventoryTask> {

    public ShopInventoryTaskAdapter(Context context, List<ShopInventoryTask> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder holder;
        if (null == convertView) {
            // Inflating against the parent without attaching gives the row the parent's layout
            // parameters and leaves attaching it to the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_inventory_task, parent,
                    false);
            holder = new TaskViewHolder();
            holder.typeText = (TextView) convertView.findViewById(R.id.type);
            holder.dateText = (TextView) convertView.findViewById(R.id.date);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }
        ShopInventoryTask item = items.get(position);
        // Each known plan type sets a background colour and a two-character label split by a
        // newline, so the label stacks vertically. Any other type sets neither, so a recycled row
        // keeps the label and colour it showed before.
        switch (item.getPlanType()) {
            case 1:
                holder.typeText.setText("\u5168\n\u76d8");
                holder.typeText.setBackgroundColor(Color.parseColor("#E59394"));
                break;
            case 2:
                holder.typeText.setText("\u6307\n\u5b9a");
                holder.typeText.setBackgroundColor(Color.parseColor("#F8D4A0"));
                break;
            case 3:
                holder.typeText.setText("\u52a8\n\u76d8");
                holder.typeText.setBackgroundColor(Color.parseColor("#59CFCC"));
                break;
        }
        holder.dateText.setText(DateUtils.DateToShortStr(item.getPlanDate()));
        holder.nameText.setText(item.getPlanName());
        return convertView;
    }

    /**
     * Holds the three views found once at inflation, so rebinding skips findViewById.
     */
    private class TaskViewHolder {
        private TextView typeText;
        private TextView dateText;
        private TextView nameText;
    }

}
