/*
 * Fills the same reply-row layout for a ListView, using the items list and context inherited from
 * BaseListAdapter2. Tapping a row's detail area opens the answer detail screen. getItemView
 * follows the holder pattern: it inflates the row and caches its view lookups in the tag only when
 * no recycled row is given, and otherwise reuses the tag. Every call then rebinds each field and
 * replaces the click listener, so a recycled row shows the current item.
 */
package cn.dortemex.technician.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.CarOwnerForHelpAnswerDetailActivity;
import cn.dortemex.technician.model.CarOwnerHelpMyReply;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;

import java.util.ArrayList;

public class CarOwnerHelpReplyListAdapter extends BaseListAdapter2<CarOwnerHelpMyReply> {

    public CarOwnerHelpReplyListAdapter(Activity context, ArrayList<CarOwnerHelpMyReply> items) {
        super(context, items);

    }

    @Override
    public View getItemView(final int position, View itemView, ViewGroup parent) {
        ListReplyViewHolder listReplyViewHolder = null;
        // A null itemView means the list has no row to recycle. The layout is then inflated once,
        // and its child views are looked up and stored in the tag.
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(
                    R.layout.item_car_owner_for_your_help_my_reply_list, null);
            listReplyViewHolder = new ListReplyViewHolder();

            listReplyViewHolder.iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            listReplyViewHolder.fromView = (TextView) itemView.findViewById(R.id.tv_from);
            listReplyViewHolder.subjectView = (TextView) itemView
                    .findViewById(R.id.tv_help_subject);
            listReplyViewHolder.contentView = (TextView) itemView
                    .findViewById(R.id.tv_help_content);
            listReplyViewHolder.replyCountView = (TextView) itemView
                    .findViewById(R.id.tv_reply_count);
            listReplyViewHolder.detailLayout = (LinearLayout) itemView
                    .findViewById(R.id.ll_detail);
            listReplyViewHolder.photoView = (ImageView) itemView.findViewById(R.id.iv_photo);

            itemView.setTag(listReplyViewHolder);

        } else {
            // Recycled rows carry the holder stored above, so no findViewById calls are repeated.
            listReplyViewHolder = (ListReplyViewHolder) itemView.getTag();
        }

        GlobalState.getGlobalBitmapUtils().display(listReplyViewHolder.iconView,
                items.get(position).getUserHead());

        // A null or empty vehicle name shows the generic-model label; otherwise only the prefix is
        // shown before the subject view's name.
        if (TextUtils.isEmpty(items.get(position).getVehicleName())) {
            listReplyViewHolder.fromView.setText("来自  通用车型");
        } else {
            listReplyViewHolder.fromView.setText("来自");
        }
        listReplyViewHolder.subjectView.setText(items.get(position).getVehicleName());
        listReplyViewHolder.contentView.setText(items.get(position).getQuestion());
        // Concatenating with "" passes a String to setText, so the count is displayed as text
        // rather than used as a resource id.
        listReplyViewHolder.replyCountView.setText("" + items.get(position).getPraiseCount());

        // A new listener is set on each bind so that the click uses this call's position, not the
        // position the recycled row was first built for.
        listReplyViewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, CarOwnerForHelpAnswerDetailActivity.class);
                intent.putExtra("questionType", items.get(position).getType());
                // The detail screen gets an empty userId together with the question type and the
                // answer id read at click time.
                intent.putExtra("userId", "");
                Logger.i("answerId3=" + items.get(position).getAnswerId());
                intent.putExtra("answerId", items.get(position).getAnswerId());
                context.startActivity(intent);
                UiHelper.openTransparent(context);
            }

        });

        return itemView;
    }

    class ListReplyViewHolder {
        ImageView iconView;
        TextView fromView;
        TextView subjectView;
        TextView contentView;
        TextView replyCountView;
        ImageView photoView;
        LinearLayout detailLayout;
    }

}
