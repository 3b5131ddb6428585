/*
 * Shows reservation records in a list, each row with the reserved arrival time, the repair seat
 * and whether the reservation is past due. Rows are reused through a holder kept in the view's
 * tag.
 */
package cn.dortemex.technician.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.ResevationRecord;
import cn.dortemex.technician.util.DateUtils;

import java.util.List;

public class ReservationRecordAdapter extends BaseAdapter {
    private Context context;
    private List<ResevationRecord> records;
    public ReservationRecordAdapter(Context context,List<ResevationRecord> records)
    {
        this.context = context;
        this.records = records;
    }
    @Override
    public int getCount() {
        // A null list counts as empty. getItem and getView read the list directly, which holds
        // because the list view asks only for positions below this count.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ReservationRecordViewHolder holder;
        if(view == null)
        {
            view = LayoutInflater.from(context).inflate(R.layout.item_reservation_record,null);
            holder = new ReservationRecordViewHolder();
            holder.time = (TextView) view.findViewById(R.id.tv_time);
            holder.station = (TextView) view.findViewById(R.id.tv_station);
            holder.overdue = (TextView) view.findViewById(R.id.tv_isover);
            view.setTag(holder);
        }
        else
            holder = (ReservationRecordViewHolder) view.getTag();

        // The reserve time is formatted by DateUtils and placed between the fixed "预约" prefix and
        // the "到店" suffix.
        holder.time.setText("预约"+ DateUtils.formatReserveTime(records.get(i).getReserveTime())+"到店");
        holder.station.setText(records.get(i).getRepairSeat());
        // isOverdue picks the status label: "已过期" when true and "未过期" when false.
        holder.overdue.setText(records.get(i).isOverdue()?"已过期":"未过期");
        return view;
    }

    class ReservationRecordViewHolder
    {
        TextView time;
        TextView station;
        TextView overdue;
    }
}
