/*
 * Lists related orders by order number in a ListView, using a recycled row holder. Each row has a
 * mark showing whether the order is already linked. A linked order gets the added icon on the
 * background colour, and any other order gets the add icon on white. The hasRelated flag read here
 * is the one OnlineCheckListAdapter clears when a sheet is deleted.
 */
package cn.dortemex.technician.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.RelatedOrder;

import java.util.ArrayList;

public class RelatedOrderAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<RelatedOrder> relatedOrders;

    public RelatedOrderAdapter(Context context, ArrayList<RelatedOrder> relatedOrders) {
        this.context = context;
        this.relatedOrders = relatedOrders;
    }

    @Override
    public int getCount() {
        return relatedOrders.size();
    }

    @Override
    public Object getItem(int i) {
        return relatedOrders.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RelatedOrderViewHolder holder = null;
        // Only a fresh row is inflated and has its two views looked up; a recycled row reuses the
        // holder from its tag.
        if(view == null){
            holder = new RelatedOrderViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.online_check_list_related_order_item, null);

            holder.orderNoView = (TextView)view.findViewById(R.id.tv_orderNo);
            holder.checkView = (ImageView)view.findViewById(R.id.iv_check);

            view.setTag(holder);
        }else{
            holder = (RelatedOrderViewHolder)view.getTag();
        }
        holder.orderNoView.setText(relatedOrders.get(i).getOrderNo());
        // Both branches set the icon and the background, so a recycled row never keeps the
        // previous order's linked look.
        if(relatedOrders.get(i).isHasRelated()){
            holder.checkView.setImageResource(R.drawable.icon_has_added);
            view.setBackgroundResource(R.color.background);
        }else{
            view.setBackgroundResource(R.color.white);
            holder.checkView.setImageResource(R.drawable.icon_add);
        }


        return view;
    }

    static final class RelatedOrderViewHolder{
        TextView orderNoView;
        ImageView checkView;
    }
}
