/*
 * Lists group members and shows a letter header only on the first member of each letter group.
 * Headers mark the groups correctly only when members are ordered by sort letter. A row's section
 * is the character code of the first character of its sort string. The header appears when the
 * row's position equals the first position, scanning from the top, whose uppercased first
 * character has that code. updateListView swaps in a whole new list and redraws.
 */
package cn.dortemex.technician.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.GroupMemberModel;

import java.util.List;

public class GroupMemberAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<GroupMemberModel> members = null;

    public GroupMemberAdapter(Context context, List<GroupMemberModel> members) {
        this.context = context;
        this.members = members;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<GroupMemberModel> list) {
        // The given list is kept by reference, not copied, so later changes to it appear after the
        // next notify.
        this.members = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.members.size();
    }

    public Object getItem(int position) {
        return members.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        final GroupMemberModel mContent = members.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.activity_group_member_item, null);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.catalog = (TextView) view.findViewById(R.id.catalog);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        // 如果当前位置等于该分类首字母的Char的位置,则认为是第一次出现
        if (position == getPositionForSection(section)) {
            viewHolder.catalog.setVisibility(View.VISIBLE);
            viewHolder.catalog.setText(mContent.getSortLetters());
        } else {
            viewHolder.catalog.setVisibility(View.GONE);
        }
        viewHolder.title.setText(this.members.get(position).getName());
        return view;
    }

    final static class ViewHolder {
        TextView catalog;
        TextView title;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Example: sort letters "B" give 66. An empty sort string throws here.
        return members.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // A linear scan runs on every call, so binding a row costs time in proportion to the index
        // of its group's first member. Example: for sort letters A, A, B, section 66 returns 2,
        // and a code that no member starts with returns -1.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = members.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section objects are provided. Only the position and section lookups above are
        // implemented.
        return null;
    }
}
