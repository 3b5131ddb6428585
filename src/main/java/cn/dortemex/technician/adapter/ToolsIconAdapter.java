/*
 * Supplies the icon grid for a photo editing toolbar, picking the icon set from the tool type:
 * type 1 gives three colour drawables and type 3 three shape drawables. loadIcons builds the list
 * when the adapter is created and again in setToolsType. getView then draws icons.get(position) in
 * a fixed-size square cell.
 */
package cn.dortemex.technician.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dortemex.technician.R;

import java.util.ArrayList;

/**
 * Function: 画笔／形状 图标adapter
 */
public class ToolsIconAdapter extends BaseAdapter {
    private Context context;
    private int toolsType;
    /**
     * Stays null after construction with type 2 or any other unhandled value, which getCount and
     * getItem treat as an empty grid.
     */
    private ArrayList<Integer> icons;

    /**
     * @param toolsType 1:画笔;2:箭头;3:形状
     */
    public ToolsIconAdapter(Context context, int toolsType) {
        this.context = context;
        this.toolsType = toolsType;

        loadIcons(toolsType);
    }

    private void loadIcons(int toolsType) {
        switch (toolsType) {
            case 1:
                icons = new ArrayList<>();
                icons.add(R.drawable.icon_paint_color_red);
                icons.add(R.drawable.icon_paint_color_green);
                icons.add(R.drawable.icon_paint_color_blue);
                break;
            // Type 2 assigns nothing, so icons keeps its previous value. That is null when the
            // adapter is built with type 2, or the earlier type's list after setToolsType.
            case 2:

                break;
            case 3:
                icons = new ArrayList<>();
                icons.add(R.drawable.icon_shape_triangle);
                icons.add(R.drawable.icon_shape_round);
                icons.add(R.drawable.icon_shape_rect);
                break;
            default:
                break;
        }
    }

    public int getToolsType() {
        return toolsType;
    }

    /**
     * Reloads the icons but does not notify, so the caller must call notifyDataSetChanged for a
     * shown grid to redraw.
     */
    public void setToolsType(int toolsType) {
        this.toolsType = toolsType;
        loadIcons(toolsType);
    }

    @Override
    public int getCount() {
        return icons != null ? icons.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return icons != null ? icons.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToolsIconViewHolder holder = null;

        if (convertView == null) {
            holder = new ToolsIconViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.item_photo_edit_tools_icon, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.item = (RelativeLayout) convertView.findViewById(R.id.rl_item);

            convertView.setTag(holder);
        } else {
            holder = (ToolsIconViewHolder) convertView.getTag();
        }

        // The dimension is in pixels and is truncated to an int, then used for both sides of the
        // square cell.
        int width = (int)context.getResources().getDimension(R.dimen.height_60);

        //设置item大小
        try {
            // AbsListView.LayoutParams is the type a grid or list expects on its direct children.
            // Any exception here is printed and the row still shows its icon.
            holder.item.setLayoutParams(new AbsListView.LayoutParams
                    (width, width));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Types 1, 2 and 3 all draw the icon at this position. Any other type leaves the image
        // unchanged, which on a recycled cell is the earlier icon.
        switch (toolsType) {
            case 1:
                holder.icon.setImageResource(icons.get(position));
                break;
            case 2:
                holder.icon.setImageResource(icons.get(position));
                break;
            case 3:
                holder.icon.setImageResource(icons.get(position));
                break;
            default:
                break;
        }

        return convertView;
    }

    class ToolsIconViewHolder {
        ImageView icon;
        RelativeLayout item;
    }
}
