/*
 * Presents a full-width picker with two lists of ReserveStation items, one of stations and one of
 * reserve times, plus complete and cancel icons. The constructor sets up the layout and the window
 * geometry. showStation and showTimes each create a new adapter over the list they are given and
 * wire item clicks to highlight the tapped row and report it to the matching
 * OnStationCheckListener. Both listeners are held in fields and read at click time, so they can be
 * set before or after the lists are shown.
 */
package cn.dortemex.technician.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.adapter.ReserveStationAdapter;
import cn.dortemex.technician.listener.GrayTouchListener;
import cn.dortemex.technician.model.ReserveStation;
import cn.dortemex.technician.util.ScreenUtils;

import java.util.List;

public class StationSelectDialog extends Dialog
{
    
    private ListView lvStation;
    
    private LinearLayout llDialog;
    
    private TextView tvDialogTitle;
    
    private ListView lvTimes;
    
    private ImageView ivComplete;
    
    private ImageView ivCancel;
    
    private List<ReserveStation> stations;
    
    private List<ReserveStation> times;
    
    private ReserveStationAdapter stationAdapter;
    
    private ReserveStationAdapter timesAdapter;
    
    private Context context;
    
    /**
     * Returns the list most recently given to showTimes or setTlist. setTlist does not rebind the
     * adapter or the click handler, which keep using the list passed to showTimes.
     */
    public List<ReserveStation> getTlist()
    {
        return times;
    }
    
    public void setTlist(List<ReserveStation> tlist)
    {
        this.times = tlist;
    }
    
    /**
     * One callback type serves both lists: a station click passes the station name and id, and a
     * time click passes the reserve-time string with 0 as the id.
     */
    public interface OnStationCheckListener
    {
        void onStattionChecked(String stationName, int stationId);
    }
    
    private OnStationCheckListener stationListener;
    
    private OnStationCheckListener timeListener;
    
    public void setOnStationCheckListener(OnStationCheckListener l)
    {
        stationListener = l;
    }
    
    public void setOnTimeCheckListener(OnStationCheckListener l)
    {
        timeListener = l;
    }
    
    /**
     * The context must be an Activity, because the window height lookup below casts it; any other
     * Context type throws a ClassCastException.
     */
    public StationSelectDialog(Context context, int theme)
    {
        super(context, theme);
        
        this.context = context;
        setContentView(R.layout.dialog_arrive_shop_station_select);
        
        llDialog = (LinearLayout) findViewById(R.id.ll_dialog);
        lvStation = (ListView) findViewById(R.id.ll_station);
        lvTimes = (ListView) findViewById(R.id.ll_times);
        tvDialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
        ivComplete = (ImageView) findViewById(R.id.iv_complete);
        ivCancel = (ImageView) findViewById(R.id.iv_cancel);
        
        ivCancel.setOnTouchListener(new GrayTouchListener());
        ivComplete.setOnTouchListener(new GrayTouchListener());
        
        llDialog.setLayoutParams(new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(context),
            FrameLayout.LayoutParams.WRAP_CONTENT));
        
        // This default cancel action only dismisses the dialog; setOnCancelListener replaces it.
        ivCancel.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                StationSelectDialog.this.dismiss();
            }
        });
        
        Window wdow = this.getWindow();
        WindowManager.LayoutParams lp = wdow.getAttributes();
        
        lp.x = 0;
        // The y offset is set to the full display height, the window matches the parent's width
        // and wraps its height, and onWindowAttributesChanged then applies these values.
        lp.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        
        onWindowAttributesChanged(lp);
    }
    
    public void setDialogTitle(String title)
    {
        tvDialogTitle.setText(title);
    }
    
    public void showStation(List<ReserveStation> list)
    {
        stations = list;
        
        // A new adapter is created on every call, which drops the highlighted position of any
        // earlier adapter.
        stationAdapter = new ReserveStationAdapter(context, stations, false);
        lvStation.setAdapter(stationAdapter);
        lvStation.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
            {
                // Marks the tapped position and redraws the list so the highlight follows the tap
                // before the listener is notified.
                stationAdapter.setClickPosition(pos);
                stationAdapter.notifyDataSetChanged();
                
                if (stationListener != null)
                {
                    stationListener.onStattionChecked(stations.get(pos).getShopSite(),
                        stations.get(pos).getShopSiteID());
                }
            }
        });
    }
    
    /**
     * The parameter is final because the click handler reads items from it directly rather than
     * from the times field.
     */
    public void showTimes(final List<ReserveStation> list)
    {
        times = list;
        
        timesAdapter = new ReserveStationAdapter(context, times, true);
        lvTimes.setAdapter(timesAdapter);
        lvTimes.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3)
            {
                timesAdapter.setClickPosition(pos);
                timesAdapter.notifyDataSetChanged();
                
                if (timeListener != null)
                {
                    timeListener.onStattionChecked(list.get(pos).getReserveTime(), 0);
                }
            }
        });
    }
    
    /**
     * The complete icon has no default click action, so until this is called a tap does nothing
     * beyond the gray press feedback.
     */
    public void setOnCompleteListener(View.OnClickListener listener)
    {
        ivComplete.setOnClickListener(listener);
    }
    
    public void setOnCancelListener(View.OnClickListener listener)
    {
        // Replaces the dismissing listener set in the constructor, so the new listener has to
        // dismiss the dialog itself if closing is wanted.
        ivCancel.setOnClickListener(listener);
    }
    
}
