/*
 * Backs a dialog list of reservation choices, each row a label and a radio image, with one row
 * marked as chosen. The showTime flag, fixed at construction, picks the label: the formatted
 * reserve time when true, the shop site otherwise. The caller sets the chosen row through
 * setClickPosition and reads it back with getClickPosition.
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
import cn.dortemex.technician.model.ReserveStation;
import cn.dortemex.technician.util.DateUtils;

import java.util.List;

public class ReserveStationAdapter extends BaseAdapter {
    Context context;
    List<ReserveStation> stations;
    /**
     * -1 matches no row index, so every radio shows off until a position is set.
     */
    private int clickPosition = -1;
    private boolean showTime;

    public ReserveStationAdapter(Context context,List<ReserveStation> stations,boolean showTime)
    {
        this.context = context;
        this.stations = stations;
        this.showTime = showTime;
    }
    /**
     * Only stores the index; the caller must call notifyDataSetChanged for the radio images to
     * change.
     */
    public void setClickPosition(int clickPosition)
    {
        this.clickPosition = clickPosition;
    }
    public int getClickPosition()
    {
        return clickPosition;
    }
    @Override
    public int getCount() {
        return stations == null ? 0 : stations.size();
    }

    @Override
    public Object getItem(int i) {
        return stations.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ReserveStationViewHolder holder;
        if(view == null)
        {
            holder = new ReserveStationViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_reserve_station_and_time_dialog,null);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            holder.radio = (ImageView) view.findViewById(R.id.iv_radio);
            view.setTag(holder);
        }
        else
            holder = (ReserveStationViewHolder) view.getTag();

        if (showTime)
            holder.name.setText(DateUtils.formatStationReserveTime(stations.get(i).getReserveTime()));
        else
            holder.name.setText(stations.get(i).getShopSite());

        // Both branches set an image, so a recycled row never keeps the previous row's radio
        // state.
        if(clickPosition == i)
            holder.radio.setImageResource(R.drawable.radio_btn_on);
        else
            holder.radio.setImageResource(R.drawable.radio_btn_off);
        return view;
    }

    class ReserveStationViewHolder
    {
        TextView name;
        ImageView radio;
    }
}
