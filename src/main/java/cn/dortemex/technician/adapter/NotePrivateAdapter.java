/*
 * Lists private notes in a ListView. Each row shows a title, description, update time, an unsynced
 * marker and an optional thumbnail grid, plus a right-hand action strip labelled for converting
 * the note to public. Tapping a row opens the note detail screen, with the note passed as a
 * Serializable extra. Taps on the strip and on the unsynced marker are forwarded, with the row
 * position, to two callbacks: the right-click listener given to the constructor and the sync
 * listener set through setScyListener. Both are null-checked at tap time, so either may be absent.
 */
package cn.dortemex.technician.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.NotePrivateDetailActivity;
import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.model.NotePrivate;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NotePrivateAdapter extends BaseAdapter {

    private OnSyncListener syncListener;
    private Activity activity;
    private List<NotePrivate> notes;
    LayoutInflater inflater;

    /**
     * Width applied to every row's right-hand strip; the strip's height matches the row.
     */
    private int itemWidth = 0;
    private OnRightClickListener rightClickListener = null;

    public NotePrivateAdapter(Activity activity,
                              List<NotePrivate> notes, int itemWidth, OnRightClickListener rightClickListener) {

        this.activity = activity;
        this.notes = notes;
        this.inflater = activity.getLayoutInflater();
        this.itemWidth = itemWidth;
        this.rightClickListener = rightClickListener;
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NoteViewHolder holder = null;

        // Only a fresh row is inflated and has its views looked up; recycled rows take the cached
        // holder from the tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.noteprivate_item, null);
            holder = new NoteViewHolder();

            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.linear_noteprivate);
            holder.descriptionView = (TextView) convertView
                    .findViewById(R.id.txt_noteprivateitem_content);
            holder.titleView = (TextView) convertView.findViewById(R.id.txt_noteprivateitem_title);
            holder.timeView = (TextView) convertView.findViewById(R.id.txt_time);
            holder.dividerView = convertView.findViewById(R.id.line);
            holder.syncView = (TextView) convertView.findViewById(R.id.txt_tongbu);
            holder.rightLayout = convertView.findViewById(R.id.item_right);
            holder.rightText = (TextView) convertView.findViewById(R.id.item_right_txt);
            holder.imageGrid = (GridView) convertView
                    .findViewById(R.id.grid_suolve);

            convertView.setTag(holder);

        } else {
            holder = (NoteViewHolder) convertView.getTag();
        }

        // The divider is hidden only under the last note. The else branch must restore it, because
        // a recycled row may come from a former last position.
        if (position == (notes.size() - 1)) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        //右边菜单布局
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);

        // The strip is forced visible, given the grey background and sized to itemWidth by full
        // height on every bind, so a recycled row never carries over an older state.
        holder.rightLayout.setBackgroundResource(R.color.grayline);
        holder.rightLayout.setLayoutParams(lp);
        holder.rightLayout.setVisibility(View.VISIBLE);
        holder.rightText.setVisibility(View.VISIBLE);

        holder.rightText.setText("转为公共");

        holder.rightLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checked at click time; with no listener the tap does nothing.
                if (rightClickListener != null) {
                    rightClickListener.onRightClick(v, position);
                }
            }
        });

        holder.titleView.setText(notes.get(position).getTitle());
        holder.descriptionView.setText(notes.get(position).getDescription());
        holder.timeView.setText(notes.get(position).getUpdatedTime());
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, NotePrivateDetailActivity.class);
                // The cast requires NotePrivate to implement Serializable, otherwise the tap
                // throws ClassCastException.
                intent.putExtra("noteprivate", (Serializable) notes.get(position));
                activity.startActivity(intent);

                UiHelper.openTransparent(activity);
            }
        });

        // Any operType other than -1 marks the note as not yet synced. The marker then shows, and
        // a tap on it goes to the sync listener with this position.
        if (notes.get(position).getOperType() != -1) {

            holder.syncView.setVisibility(View.VISIBLE);
            holder.syncView.setText("未同步");
            holder.syncView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (syncListener != null) {

                        // The field is read when the marker is tapped, so a listener set after the
                        // row was bound still receives the tap.
                        syncListener.scy(position);
                    }

                }
            });
        } else {
            holder.syncView.setVisibility(View.GONE);
        }


        Logger.i("imagepath=" + notes.get(position).getImagePath());
        // A null or empty path string hides the grid. Otherwise the string is split on commas, so
        // "a.jpg,b.jpg" becomes two Img entries.
        if (notes.get(position).getImagePath() == null || notes.get(position).getImagePath().equals("")) {
            holder.imageGrid.setVisibility(View.GONE);
        } else {

            ArrayList<Img> imgList = new ArrayList<Img>();
            String images[] = notes.get(position).getImagePath().split(",");
            // split drops trailing empty strings, so a path made only of commas, such as ",,",
            // gives a zero-length array and the grid is hidden.
            if (images == null || images.length <= 0) {

                holder.imageGrid.setVisibility(View.GONE);

            } else {
                for (int i = 0; i < images.length; i++) {

                    imgList.add(new Img(images[i]));
                }

                holder.imageGrid.setVisibility(View.VISIBLE);
                holder.imageGrid.setAdapter(new ImageGridAdapter(imgList, activity));
                // The thumbnail grid is made non-clickable and disabled, so it only displays
                // images.
                holder.imageGrid.setClickable(false);
                holder.imageGrid.setEnabled(false);
                holder.imageGrid.setPressed(false);
            }


        }


        return convertView;
    }

    /**
     * Can be called at any time, because the listener is read only when a marker is tapped.
     */
    public void setScyListener(OnSyncListener syncListener) {
        this.syncListener = syncListener;
    }

    class NoteViewHolder {
        LinearLayout itemLayout;
        TextView titleView;
        TextView descriptionView;
        TextView timeView;
        View dividerView;
        TextView syncView;
        View rightLayout;
        TextView rightText;
        GridView imageGrid;
    }

    public interface OnSyncListener {
        void scy(int position);
    }

    public interface OnRightClickListener {
        public void onRightClick(View v, int position);
    }

}
