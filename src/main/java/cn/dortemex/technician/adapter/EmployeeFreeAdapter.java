/*
 * Lists employees by name only, with one TextView per row and a view holder kept in the row's tag.
 * A null list is treated as empty by getCount and getItem.
 */
package cn.dortemex.technician.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.Employee;

import java.util.List;

/**
 * 可用员工信息的Adapter
 */
public class EmployeeFreeAdapter extends BaseAdapter {

    /** 上下文管理器 **/
    private Context          context;
    /** 存储所有员工信息的list **/
    private List<Employee> employees;

    public EmployeeFreeAdapter(Context context, List<Employee> list) {
        this.context = context;
        // The list is used as passed in, so later changes to it appear after notifyDataSetChanged.
        this.employees = list;
    }

    @Override
    public int getCount() {
        return employees != null ? employees.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return employees != null ? employees.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmployeeFreeViewHolder holder;
        if (convertView == null) {
            holder = new EmployeeFreeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_employee_free, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (EmployeeFreeViewHolder) convertView.getTag();
        }
        // getView is only asked for positions below getCount, so a null list never reaches this
        // line.
        holder.nameView.setText(employees.get(position).getEmployeeName());
        return convertView;
    }

    static final class EmployeeFreeViewHolder {
        TextView nameView;
    }

}
