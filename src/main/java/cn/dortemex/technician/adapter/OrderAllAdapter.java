/*
 * Shows order summary rows in a RecyclerView with alternating background colours. Each row
 * displays a comment count, a formatted install date and an order count. Tapping the comment count
 * opens the comment screen with the whole order passed as a Serializable extra. onBindViewHolder
 * hands each position to the holder's setData, which does all the binding.
 */
package cn.dortemex.technician.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.CommentActivity;
import cn.dortemex.technician.model.OrderAllModel;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.UiHelper;

import java.io.Serializable;
import java.util.List;

public class OrderAllAdapter extends RecyclerView.Adapter<OrderAllAdapter.OrderViewHolder> {

    public Activity activity;
    private List<OrderAllModel> orders;

    public OrderAllAdapter(Activity activity, List<OrderAllModel> orders) {
        this.activity = activity;
        this.orders = orders;

    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView without adding it; the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.orderitem, parent, false);
        return new OrderViewHolder(view);
    }


    @Override
    public void onBindViewHolder(OrderViewHolder holder, final int position) {

        if (holder instanceof OrderViewHolder) {
            OrderViewHolder viewHolder = (OrderViewHolder) holder;
            viewHolder.setData(position);
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }


    class OrderViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        TextView commentCountView;
        TextView dateView;
        TextView orderNumView;

        public OrderViewHolder(View convertView) {
            super(convertView);
            contentLayout = (LinearLayout) convertView.findViewById(R.id.linear_content);
            commentCountView = (TextView) convertView.findViewById(R.id.txt_commentnumvalue);
            dateView = (TextView) convertView.findViewById(R.id.txt_date);
            orderNumView = (TextView) convertView.findViewById(R.id.txt_ordernum);
        }

        public void setData(final int position) {

            // Even positions are white and odd ones use order_content, so row 0 is white and row 1
            // is tinted. Both branches set a colour, so recycled holders never keep the wrong one.
            if (position % 2 == 0) {
                contentLayout.setBackgroundColor(Color.WHITE);
            } else {
                contentLayout.setBackgroundColor(activity.getResources().getColor(R.color.order_content));
            }

            commentCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CommentActivity.class);
                    // The cast requires OrderAllModel to be Serializable; the listener reads
                    // orders at click time using the bound position.
                    intent.putExtra("order", (Serializable) orders.get(position));
                    activity.startActivity(intent);
                    UiHelper.openTransparent(activity);
                }
            });
            // Any exception while filling the three texts, such as an install time that cannot be
            // parsed, is caught and printed. The views after the failing call then keep whatever
            // they showed before.
            try {
                commentCountView.setText(orders.get(position).getCommentCount());
                // The install time is converted in three steps: millis to a time string, that
                // string to a Date, and the Date to a short display string.
                dateView.setText(DateUtils.DateToShortStr(DateUtils.parseDate(DateUtils
                        .getMillisToStringTime(orders.get(position).getInstallTime()))));
                orderNumView.setText(orders.get(position).getOrderCount());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
