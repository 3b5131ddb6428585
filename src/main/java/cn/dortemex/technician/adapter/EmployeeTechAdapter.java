/*
 * Shows technician employees by name with a check icon, and greys out names whose getIsActive is
 * 2. Selection state lives in a Map keyed by position that the caller passes in and keeps. The
 * caller changes that map and refreshes the list, and the adapter only reads it.
 */
package cn.dortemex.technician.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.EmployeeTech;

import java.util.List;
import java.util.Map;

/**
 * 技师管理中的员工列表的Adapter
 */
public class EmployeeTechAdapter extends BaseAdapter {

    /** 存储员工信息的List **/
    private List<EmployeeTech>   techs;
    /** 上下文管理器 **/
    private Context              context;
    /** 存储选中状态的Map **/
    private Map<Integer, Boolean> checkedMap;

    public EmployeeTechAdapter(Context context, List<EmployeeTech> techs, Map<Integer, Boolean> map) {
        this.techs = techs;
        this.context = context;
        // The map is stored as given, not copied, so changes the caller makes show on the next
        // redraw.
        checkedMap = map;
    }

    @Override
    public int getCount() {
        return techs.size();
    }

    @Override
    public Object getItem(int position) {
        return techs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EmployeeTechViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_employeeitem, null);
            holder = new EmployeeTechViewHolder();
            holder.checkIcon = (ImageView) convertView
                    .findViewById(R.id.image_listemployeeitem);
            holder.nameView = (TextView) convertView.findViewById(R.id.txt_listemployeeitem);
            convertView.setTag(holder);
        } else {
            holder = (EmployeeTechViewHolder) convertView.getTag();
        }
        // Both branches set a colour, so a reused row never keeps another employee's grey.
        if (techs.get(position).getIsActive() == 2) {
            holder.nameView.setTextColor(Color.GRAY);
        } else {
            holder.nameView.setTextColor(Color.BLACK);
        }
        // Because of unboxing, the map must hold an entry for each position, or a
        // NullPointerException follows. INVISIBLE keeps the icon's space, so names stay aligned
        // whether a row is checked or not.
        if (checkedMap.get(position)) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.INVISIBLE);
        }
        holder.nameView.setText(techs.get(position).getEmployeeName());
        return convertView;
    }

    class EmployeeTechViewHolder {
        /** 勾选标示 **/
        ImageView checkIcon;
        /** 员工姓名 **/
        TextView  nameView;
    }

}
