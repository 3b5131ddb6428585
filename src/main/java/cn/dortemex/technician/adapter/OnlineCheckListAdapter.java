/*
 * Binds the inspection sheets of the hosting OnlineCheckListActivity; each row shows an order
 * number, two text fields and a photo grid. The adapter works closely with that activity. It calls
 * the activity's photo helper and starts its input and picture screens for a result. It also
 * writes the activity's selectedPosition, and on delete it clears matching relatedOrders and
 * toggles saveButton. Text edits are a two-step round trip: a tap records editPosition and starts
 * the input screen with request code 10004 or 10005, and the activity must later pass that code
 * and the returned text to callbackAddValue. Read-only mode hides the delete icon and disables
 * both text views.
 */
package cn.dortemex.technician.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.OnlineCheckListActivity;
import cn.dortemex.technician.activity.TuhuCommonInputActivity;
import cn.dortemex.technician.activity.WatchPictureActivity;
import cn.dortemex.technician.model.OnlineCheckList;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.MGridView;

import java.util.ArrayList;

public class OnlineCheckListAdapter extends BaseAdapter {

    private OnlineCheckListActivity activity;

    private ArrayList<OnlineCheckList> checkLists;
    /**
     * Sheet whose grid's add cell was tapped last, exposed through getCurrentItem; it stays -1
     * until the first such tap.
     */
    private int currentPosition = -1;
    /**
     * Sheet whose text field was tapped last; callbackAddValue writes the returned text into that
     * row.
     */
    private int editPosition = -1;

    public int getCurrentItem() {
        return currentPosition;
    }

    public OnlineCheckListAdapter(OnlineCheckListActivity activity,
                                  ArrayList<OnlineCheckList> checkLists) {
        this.activity = activity;
        this.checkLists = checkLists;

    }

    /**
     * Read only when getView runs. The setter does not notify, so a change shows on the next
     * rebind.
     */
    private boolean readOnly;

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of throwing.
        return checkLists != null ? checkLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return checkLists != null ? checkLists.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OnlineCheckViewHolder holder = null;
        if (convertView == null) {

            holder = new OnlineCheckViewHolder();
            convertView = LayoutInflater.from(activity).inflate(
                    R.layout.fragment_online_check_list_item, null);
            holder.gridView = (MGridView) convertView.findViewById(R.id.mGridView);
            holder.projectsView = (TextView) convertView.findViewById(R.id.tv_arriveshop_projects);
            holder.suggestView = (TextView) convertView.findViewById(R.id.tv_arriveshop_suggest);
            holder.deleteView = (ImageView) convertView.findViewById(R.id.iv_dev_order);
            holder.orderNoView = (TextView) convertView.findViewById(R.id.tv_order);

            convertView.setTag(holder);

        } else {

            holder = (OnlineCheckViewHolder) convertView.getTag();

        }

        holder.orderNoView.setText(checkLists.get(position).orderNo);

        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int gridPosition, long id) {
                // An index equal to the photo count means the cell after the last photo, which is
                // treated as the add cell. For example, with 3 photos, cells 0 to 2 open the
                // viewer and cell 3 starts the photo helper.
                if (gridPosition == checkLists.get(position).mlist.size()) {// 代表点击添加

                    currentPosition = position;
                    activity.takePhotoHelper.takePhoto();

                } else {// 启动图片浏览器

                    Intent intent = new Intent(activity, WatchPictureActivity.class);
                    intent.putExtra("position", gridPosition);
                    intent.putExtra("imglist", checkLists.get(position).mlist);
                    // Records on the activity which sheet the viewer was opened for before the
                    // launch with request code 202.
                    activity.selectedPosition = position;
                    activity.startActivityForResult(intent, 202);
                    UiHelper.openTransparent(activity);
                }

            }
        });

        if (readOnly) {
            if (checkLists.get(position).suggest == null
                    || checkLists.get(position).suggest.length() == 0) {
                holder.suggestView.setText("无维修项目~~~");
            } else {
                holder.suggestView.setText(checkLists.get(position).suggest);
            }
            if (checkLists.get(position).projects == null
                    || checkLists.get(position).projects.length() == 0) {
                holder.projectsView.setText("无服务建议~~~");
            } else {
                holder.projectsView.setText(checkLists.get(position).projects);
            }

            // Unlike the editable branch, the grid adapter here is built with a third argument of
            // true.
            holder.gridView.setAdapter(new ImageListAdapter(activity,
                    checkLists.get(position).mlist, true));

            holder.suggestView.setEnabled(false);
            holder.projectsView.setEnabled(false);
            holder.suggestView.setText(checkLists.get(position).suggest);
            holder.projectsView.setText(checkLists.get(position).projects);
            holder.deleteView.setVisibility(View.GONE);

        } else {

            holder.suggestView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored before the launch; request code 10005 makes callbackAddValue write
                    // the returned text into suggest.
                    editPosition = position;
                    Intent intent = new Intent(activity, TuhuCommonInputActivity.class);
                    intent.putExtra("title", "服务建议或备注说明");
                    intent.putExtra("value", checkLists.get(position).suggest);
                    activity.startActivityForResult(intent, 10005);
                    UiHelper.openTransparent(activity);
                }
            });
            holder.projectsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Request code 10004 routes the returned text into projects for the row stored
                    // here.
                    editPosition = position;
                    Intent intent = new Intent(activity, TuhuCommonInputActivity.class);
                    intent.putExtra("title", "客户描述");
                    intent.putExtra("value", checkLists.get(position).projects);
                    activity.startActivityForResult(intent, 10004);
                    UiHelper.openTransparent(activity);
                }
            });

            holder.suggestView.setTag(position);
            holder.projectsView.setText(checkLists.get(position).projects);
            holder.suggestView.setText(checkLists.get(position).suggest);
            holder.deleteView.setVisibility(View.VISIBLE);

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialogBuilder(activity).builder().setTitle("确定要删除该上线检查单吗？")
                            .setCancelable(true).setMsg("删除后不能恢复")
                            .setPositiveButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Every related order whose number equals this sheet's order
                                    // number gets hasRelated set to false. RelatedOrderAdapter
                                    // then draws it with the add icon again.
                                    for (int i = 0; i < activity.relatedOrders.size(); i++) {

                                        if (activity.relatedOrders.get(i).getOrderNo()
                                                .equals(checkLists.get(position).orderNo)) {
                                            activity.relatedOrders.get(i).setHasRelated(false);
                                        }
                                    }

                                    // Removes by the position captured at bind time. The save
                                    // button is hidden once no sheet remains and shown otherwise.
                                    checkLists.remove(position);
                                    if (checkLists.size() == 0) {

                                        activity.saveButton.setVisibility(View.GONE);
                                    } else {
                                        activity.saveButton.setVisibility(View.VISIBLE);
                                    }
                                    // Rebinds all rows so their captured positions match the
                                    // shortened list.
                                    notifyDataSetChanged();

                                }

                            }).setNegativeButton("取消").show();
                }
            });

            holder.gridView.setAdapter(new ImageListAdapter(activity, checkLists.get(position).mlist));
        }

        return convertView;
    }

    class OnlineCheckViewHolder {
        MGridView gridView;
        TextView projectsView;
        TextView suggestView;
        ImageView deleteView;
        TextView orderNoView;
    }

    public void callbackAddValue(int type, String value) {
        switch (type) {
            case 10004:
                // The bound check skips the write when the edited row no longer exists. For
                // example, editPosition 2 after the list shrank to 2 sheets writes nothing.
                if (editPosition < checkLists.size())
                    checkLists.get(editPosition).projects = value;
                break;
            case 10005:
                if (editPosition < checkLists.size())
                    checkLists.get(editPosition).suggest = value;
                break;
        }

        // Rebinds in every case, including an unknown type that changes no data.
        notifyDataSetChanged();
    }
}
