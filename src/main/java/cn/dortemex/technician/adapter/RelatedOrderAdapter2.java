/*
 * Lists related work orders as underlined order numbers, one text row per RelatedOrder, so the
 * rows read as links. This adapter sets no click listener of its own.
 */
package cn.dortemex.technician.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.RelatedOrder;

import java.util.ArrayList;

/**
 * Function: 关联工单的adapter
 */
public class RelatedOrderAdapter2 extends BaseAdapter {

    private Context context;
    private ArrayList<RelatedOrder> orders;

    public RelatedOrderAdapter2(Context context, ArrayList<RelatedOrder> data) {
        this.context = context;
        this.orders = data;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int i) {
        return orders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        RelatedOrderViewHolder holder;
        if (view == null) {
            holder = new RelatedOrderViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.relate_order_item, null);
            holder.orderNo = (TextView) view.findViewById(R.id.tv_orderNo);
            view.setTag(holder);
        } else {
            holder = (RelatedOrderViewHolder) view.getTag();
        }
        holder.orderNo.setText(orders.get(position).getOrderNo());
        // The flag is set on every bind, not only when the row is first inflated, so a recycled
        // row always carries the underline. setFlags replaces the paint's whole flag set with this
        // one flag.
        holder.orderNo.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        return view;
    }

    final static class RelatedOrderViewHolder{
        TextView orderNo;
    }
}
