/*
 * Shows the employees who can be assigned an order, each with a name, a certificate tip, a
 * suspended marker and a check box, and tracks which rows are selected. setList stores the list,
 * sets checkedMap to false for each index and then sorts the list, so every position refers to the
 * sorted order. setDefaultEmployee, called after setList, can pre-check one employee by ID.
 * Tapping a row toggles its checkedMap entry and adds or removes its index in selectedPositions,
 * which callers read through getSelectPos. An employee whose getIsReceiveOrder is 0 cannot be
 * toggled and only raises a toast.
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
import cn.dortemex.technician.activity.BaseActivity;
import cn.dortemex.technician.model.Employee;
import cn.dortemex.technician.view.InertCheckBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 员工接单时候的Adapter
 */
public class EmployeeAdapter extends BaseAdapter {

    /** 存储选中状态的positions **/
    private List<Integer>           selectedPositions = new ArrayList<Integer>();
    /** 存储CheckBox的选中状态的map **/
    private Map<Integer, Boolean> checkedMap        = new HashMap<Integer, Boolean>();
    /** 存储员工状态的仓库 **/
    private List<Employee>          employees         = new ArrayList<Employee>();
    /** 上下文管理器 **/
    private Context                 context;

    public EmployeeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return employees.size();
    }

    @Override
    public Object getItem(int position) {
        return employees.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        EmployeeViewHolder holder;
        if (convertView == null) {
            holder = new EmployeeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.employee_item, null);
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.stateView = (TextView) convertView.findViewById(R.id.tv_state);
            holder.certificateView = (TextView) convertView.findViewById(R.id.tv_zhengshu);
            holder.checkBox = (InertCheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(holder);
        } else {
            holder = (EmployeeViewHolder) convertView.getTag();
        }
        holder.nameView.setText(employees.get(position).getEmployeeName());
        holder.certificateView.setText(employees.get(position).getCertificateTip());
        // The name colour follows the order-taking flag. A value other than 0 or 1 leaves whatever
        // colour the recycled view already had.
        if (employees.get(position).getIsReceiveOrder() == 1) {// 是否接单 （0：不接单，1：接单）
            holder.nameView.setTextColor(context.getResources().getColor(R.color.text_normal_color));
        } else if (employees.get(position).getIsReceiveOrder() == 0) {// 是否接单 （0：不接单，1：接单）
            holder.nameView.setTextColor(context.getResources().getColor(R.color.text_hint_color));
        }
        if (employees.get(position).getIsActive() == 0) {// 是否已挂起: 0：否，1：是
            holder.stateView.setVisibility(View.GONE);
        } else {
            holder.stateView.setVisibility(View.VISIBLE);
            holder.stateView.setText("(已挂起)");
        }
        // Only visibility is changed here; the certificate text itself was already set above for
        // every row.
        if (employees.get(position).getIsCertificated() == 0) {// 是否已认证： 0：否，1：是
            holder.certificateView.setVisibility(View.GONE);
        } else {
            holder.certificateView.setVisibility(View.VISIBLE);

        }

        // checkedMap.get is unboxed, so every shown position needs an entry. setList supplies one
        // for each index.
        holder.checkBox.setChecked(checkedMap.get(position));

        // A new listener is attached on every bind so that it captures this row's final position.
        holder.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Showing the toast requires the adapter's context to be a BaseActivity, because
                // of the cast.
                if (employees.get(position).getIsReceiveOrder() == 0) {// 是否接单:0为不接单 1为接单
                    ((BaseActivity) context).showToast("该员工暂不能接单");
                } else {// 当前员工是否接单,是可以接单的
                    if (!checkedMap.get(position)) {// 当前该item点击时候未被选中，变为选中
                        checkedMap.put(position, true);
                        selectedPositions.add(position);
                    } else {// 当前该item点击时候已被选中,现在变为不选中
                        checkedMap.put(position, false);
                        // Every copy of this position is removed. After a removal, i-- steps back
                        // so the element that shifted into slot i is checked as well.
                        for (int i = 0; i < selectedPositions.size(); i++) {
                            if (selectedPositions.get(i).intValue() == position) {
                                selectedPositions.remove(i);
                                i--;
                            }
                        }
                    }
                    // Redraws the list so the check box matches the changed map entry.
                    notifyDataSetChanged();
                }

            }
        });
        return convertView;
    }

    /**
     * 获取当前员工列表
     * 
     * @return 当前员工列表
     */
    public List<Employee> getList() {
        // Returns the adapter's own list, not a copy, so changes the caller makes to it affect
        // what is shown.
        return this.employees;
    }

    /**
     * 设置员工信息，建立映射关系
     * 
     * @param list
     *            员工list
     */
    public void setList(List<Employee> list) {
        // The list is sorted in place, so the caller's list object is reordered too. Entries for
        // indexes 0 to size-1 are overwritten with false, and selectedPositions is left as it was.
        this.employees = list;
        if (list.size() > 0) {
            for (int pos = 0; pos < list.size(); pos++)
                checkedMap.put(pos, false);
        }
        Collections.sort(this.employees, new EmployeeComparator());
    }

    /** 默认选中员工的ID **/
    private int defaultKeyId;

    /**
     * 设置默认的选中员工ID（单选）
     * 
     * @param keyId
     *            要设置的员工ID
     */
    public void setDefaultEmployee(int keyId) {
        this.defaultKeyId = keyId;
        // Must be called after setList, because it searches the current list. Only checkedMap is
        // marked and its position is added to selectedPositions. An ID of 0 or less changes nothing.
        if (keyId > 0) {// 如果员工ID大于0
            for (int i = 0; i < employees.size(); i++) {// 循环遍历list
                if (employees.get(i).getKeyId() == keyId) {// 如果找到指定的员工
                    checkedMap.put(i, true);
                    if (!selectedPositions.contains(i)) {
                        selectedPositions.add(i);
                    }
                    break;
                }
            }
        }
    }

    /**
     * 获取当前选中的员工列表
     */
    public List<Integer> getSelectPos() {
        // Holds indexes into the sorted list, in the order the rows were selected; it does not
        // hold employee IDs.
        return selectedPositions;
    }

    /**
     * 比较单个员工的排序的比较器
     */
    private class EmployeeComparator implements Comparator {

        /**
         * Sorts by getIsReceiveOrder, highest first, then by getIsCertificated, highest first. For
         * example, (receive 1, certified 0) comes before (receive 0, certified 1), and (1, 1)
         * comes before (1, 0). Ties return 0, and since Collections.sort is stable, equal
         * employees keep their incoming order. Casting null does not throw, so the null check
         * below still runs before any getter is called.
         */
        @Override
        public int compare(Object object1, Object object2) {// 实现接口中的方法
            Employee p1 = (Employee) object1;
            Employee p2 = (Employee) object2;
            if (object1 == null || object2 == null)
                return 0;
            if (p1.getIsReceiveOrder() > p2.getIsReceiveOrder())
                return -1;
            else if (p1.getIsReceiveOrder() < p2.getIsReceiveOrder())
                return 1;
            else {
                if (p1.getIsCertificated() > p2.getIsCertificated())
                    return -1;
                else if (p1.getIsCertificated() < p2.getIsCertificated())
                    return 1;
                else
                    return 0;
            }
        }
    }

    /**
     * 员工接单Adapter的控件的集中缓存
     */
    class EmployeeViewHolder {
        /** 员工姓名 **/
        TextView        nameView;
        /** 员工状态 **/
        TextView        stateView;
        /** 员工证书提示 **/
        TextView        certificateView;
        /** 员工勾选框 **/
        InertCheckBox   checkBox;
        /** 员工Item布局 **/
        LinearLayout layout;
    }

}
