/*
 * Lists the items of an inventory task, showing each item's ID, name and available quantity in a
 * recycled row.
 */
package cn.dortemex.technician.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.ShopInventoryTaskPro;

import java.util.List;

/**
 * Description:盘点商品明细适配器
 */
public class ShopInventoryTaskProAdapter extends BaseListAdapter<ShopInventoryTaskPro> {

    public ShopInventoryTaskProAdapter(Context context, List<ShopInventoryTaskPro> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskProViewHolder holder;
        if (null == convertView) {
            // Inflated with the parent but not attached, so the parent's layout parameters apply
            // and the list view does the attaching.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_inventory_task_details,
                    parent, false);
            holder = new TaskProViewHolder();
            holder.idText = (TextView) convertView.findViewById(R.id.id);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.quantityText = (TextView) convertView.findViewById(R.id.num);
            convertView.setTag(holder);
        } else {
            holder = (TaskProViewHolder) convertView.getTag();
        }
        ShopInventoryTaskPro item = items.get(position);
        holder.idText.setText(item.getPID());
        holder.nameText.setText(item.getName());
        // A null quantity clears the field, so a recycled row doesn't keep the previous item's
        // number. Otherwise, concatenating with an empty string turns the value into text.
        if (item.getAvailableQuantity() != null) {
            holder.quantityText.setText("" + item.getAvailableQuantity());
        } else {
            holder.quantityText.setText("");
        }
        return convertView;
    }

    /**
     * Caches the three text views found when the row was first inflated.
     */
    private class TaskProViewHolder {
        private TextView idText;
        private TextView nameText;
        private TextView quantityText;
    }

}
