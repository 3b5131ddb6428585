/*
 * Binds records of trips out of the shop to a RecyclerView, one row per record showing the shop
 * name and three times. Rows get alternating background shading by position. Each time passes
 * through DateUtils three times: milliseconds to text, text to a date, date to display text.
 */
package cn.dortemex.technician.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.OutRecoderModel;
import cn.dortemex.technician.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 外出时间记录的适配器
 */
public class OutRecorderAdapter extends RecyclerView.Adapter<OutRecorderAdapter.OutRecorderViewHolder> {
    public Activity activity;
    /**
     * The constructor replaces this empty list with the caller's list reference, so later changes
     * to that list show after a notify call.
     */
    List<OutRecoderModel> records = new ArrayList<>();
    public OutRecorderAdapter(Activity activity, List<OutRecoderModel> records) {
        this.activity = activity;
        this.records = records;
    }

    @Override
    public OutRecorderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with false applies the RecyclerView's layout parameters without
        // attaching the row, which the RecyclerView does itself.
        View v = LayoutInflater.from(activity).inflate(R.layout.outrecorderitem, parent, false);

        return new OutRecorderViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OutRecorderViewHolder holder, int position) {

        if (holder instanceof OutRecorderViewHolder) {

            holder.setData(position);
        }
    }

    @Override
    public int getItemCount() {

        return records.size();

    }

    class OutRecorderViewHolder extends RecyclerView.ViewHolder {

        LinearLayout content;
        TextView   shopName;
        TextView   startDate;
        TextView   endDate;
        TextView   finalDate;

        public OutRecorderViewHolder(View view) {
            super(view);

            content = (LinearLayout) view.findViewById(R.id.linear_content);
            startDate = (TextView) view.findViewById(R.id.txt_startdate);
            endDate = (TextView) view.findViewById(R.id.txt_enddate);
            finalDate = (TextView) view.findViewById(R.id.txt_finaldate);

            shopName = (TextView) view.findViewById(R.id.txt_shopname);

        }

        public void setData(int position) {

            // Even positions are white and odd ones use the order_content colour. For example,
            // position 3 gives 3 % 2 = 1 and the tinted colour.
            if (position % 2 == 0) {
                content.setBackgroundColor(Color.WHITE);
            } else {
                content.setBackgroundColor(activity.getResources().getColor(R.color.order_content));
            }

            shopName.setText(records.get(position).getShopName());
            // The back time fills endDate, the end time fills finalDate and the dispatch time
            // fills startDate; keep this mapping when editing the layout.
            endDate.setText(DateUtils.formatDate(DateUtils.parseDate(DateUtils.getMillisToStringTime(records.get(position).getBackTime()))));
            finalDate.setText(DateUtils.formatDate(DateUtils.parseDate(DateUtils.getMillisToStringTime(records.get(position).getEndTime()))));
            startDate.setText(DateUtils.formatDate(DateUtils.parseDate(DateUtils.getMillisToStringTime(records.get(position).getDispatchTime()))));

        }
    }
}
