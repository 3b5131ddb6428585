/*
 * Shows a single-choice list of check-opinion items, each row with its option label and a check
 * box ticked only at the selected index. Tapping a row stores its position, redraws all rows and
 * calls updateView on the context, so the context must be a TireOrderCommitCheckOpinionActivity.
 * That activity can read the choice through getSelectPos and pass a count to showHuanweiNum for
 * display.
 */
package cn.dortemex.technician.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.TireOrderCommitCheckOpinionActivity;
import cn.dortemex.technician.model.CheckOpinionProjectModel;
import cn.dortemex.technician.view.InertCheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 质检项目adapter
 */
public class CheckOpinionProjectAdapter extends BaseAdapter {

    private List<CheckOpinionProjectModel > projects = new ArrayList<>();
    private Context context;
    /**
     * Starts at 0, so the first item counts as selected before any tap.
     */
    private int selectPos = 0;
    private String huanweiNum = "";


    public CheckOpinionProjectAdapter(Context context, List<CheckOpinionProjectModel> data) {
        this.projects = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        return projects.size();
    }

    @Override
    public Object getItem(int i) {
        return projects.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        CheckOpinionViewHolder holder;
        if (view == null) {
            holder = new CheckOpinionViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_check_opinion_project,null);
            holder.container = (LinearLayout) view.findViewById(R.id.layout);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.checkBox = (InertCheckBox) view.findViewById(R.id.cb_select);
            view.setTag(holder);
        } else {
            holder = (CheckOpinionViewHolder) view.getTag();
        }

        // A suffix is added only when the selected item's option value contains "简单换位", and then
        // only on that selected row. For example, selectPos 2 puts the count in parentheses on row
        // 2 alone.
        if(projects.get(selectPos).getOptionValue().contains("简单换位")){
            if(position == selectPos){
                holder.nameText.setText(projects.get(position).getOptionValue()+"（"+huanweiNum+"）");
            }else{
                holder.nameText.setText(projects.get(position).getOptionValue());
            }
        }else{
            holder.nameText.setText(projects.get(position).getOptionValue());
        }
        holder.checkBox.setChecked((selectPos==position)?true:false);
        selectPos = ((selectPos==position) && !holder.checkBox.isChecked())?0:selectPos;

        // The listener is rebound on every bind so that a recycled row captures its current
        // position, not the one it was built for.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPos = position;
                CheckOpinionProjectAdapter.this.notifyDataSetChanged();
                ((TireOrderCommitCheckOpinionActivity) context).updateView();
            }
        });
        return view;
    }

    /**
     * Redraws at once; the value appears only while the selected label contains the matching text.
     */
    public void showHuanweiNum(String num){
        huanweiNum = num;
        notifyDataSetChanged();
    }

    /**
     * Only swaps the reference; the caller must notify for the rows to redraw.
     */
    public void setList(List<CheckOpinionProjectModel > data) {
        projects = data;
    }

    public int getSelectPos() {
        return selectPos;
    }

    class CheckOpinionViewHolder{
        LinearLayout container;
        TextView nameText;
        InertCheckBox checkBox;
    }
}
