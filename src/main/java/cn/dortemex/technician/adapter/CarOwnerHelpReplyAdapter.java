/*
 * Feeds a RecyclerView with the technician's replies to car-owner help questions, followed by one
 * extra footer row that shows load-more state. getItemCount adds one to the list size and
 * getItemViewType marks only the last position as type 1. onCreateViewHolder uses that type to
 * inflate either a reply row or the footer, and onBindViewHolder dispatches on the holder's class.
 * The footer's look comes from the status field, which the host changes through changeMoreStatus.
 * The replies list is held by reference, so after changing it the host must notify the adapter
 * itself.
 */
package cn.dortemex.technician.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.CarOwnerForHelpAnswerDetailActivity;
import cn.dortemex.technician.model.CarOwnerHelpMyReply;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;

import java.util.ArrayList;

public class CarOwnerHelpReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The initial empty list is replaced by the constructor argument, so the adapter reads the
     * caller's list object directly.
     */
    public ArrayList<CarOwnerHelpMyReply> replies = new ArrayList<CarOwnerHelpMyReply>();
    private Activity activity;

    /**
     * Built once in the constructor and attached to the footer's loading icon whenever status is
     * 1.
     */
    private RotateAnimation rotateAnimation;
    /**
     * Footer mode read in onBindViewHolder: 0 shows the pull-up prompt, 1 shows loading with the
     * spinning icon, and -2 hides the footer. The initial -1 matches no case, so the footer keeps
     * its inflated look until a status is set.
     */
    private int status = -1;

    public CarOwnerHelpReplyAdapter(Activity activity, ArrayList<CarOwnerHelpMyReply> replies) {
        this.activity = activity;
        this.replies = replies;

        // A full 0 to 360 degree turn pivoting at 0.5 of the view's own width and height, so the
        // icon spins about its centre.
        rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // 按照匀速转动
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // 设置动画执行的时间
        rotateAnimation.setDuration(1000);
        // 动画循环播放
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        // 动画重复的模式,
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any viewType other than 0 or 1; getItemViewType only ever returns those
        // two.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_car_owner_for_your_help_my_reply_list, null);
            viewHolder = new ReplyViewHolder(view);
        } else if (viewType == 1) {
            View view = inflater.inflate(R.layout.footview, null);
            viewHolder = new FooterViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof ReplyViewHolder) {
            ReplyViewHolder replyViewHolder = (ReplyViewHolder) holder;
            replyViewHolder.setData(position);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // Values other than 0, 1 and -2 fall through with no change, so the footer keeps the
            // text and visibility from its previous bind.
            switch (status) {
                case 0:
                    footerViewHolder.footerLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.titleView.setText("上拉加载更多...");
                    break;
                case 1:
                    footerViewHolder.footerLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.loadingView.setAnimation(rotateAnimation);
                    footerViewHolder.titleView.setText("加载中...");
                    break;
                case -2:
                    footerViewHolder.footerLayout.setVisibility(View.INVISIBLE);
                    break;
            }

        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only the last slot is the footer. For example, with 3 replies the count is 4, so
        // position 3 gives 3 + 1 == 4 and type 1, while positions 0 to 2 give type 0.
        return (position + 1 == getItemCount()) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // Always one more than the list, so an empty list still yields the footer alone at
        // position 0.
        return replies.size() + 1;
    }

    /**
     * notifyDataSetChanged rebinds every visible row, not just the footer, so a status change also
     * refreshes the reply rows.
     */
    public void changeMoreStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    public int getStatus() {
        return status;
    }

    class ReplyViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView fromView;
        TextView subjectView;
        TextView contentView;
        TextView replyCountView;
        ImageView photoView;
        LinearLayout detailLayout;

        public ReplyViewHolder(View convertView) {
            super(convertView);

            iconView = (ImageView) convertView.findViewById(R.id.iv_icon);
            fromView = (TextView) convertView.findViewById(R.id.tv_from);
            subjectView = (TextView) convertView.findViewById(R.id.tv_help_subject);
            contentView = (TextView) convertView.findViewById(R.id.tv_help_content);
            replyCountView = (TextView) convertView.findViewById(R.id.tv_reply_count);
            detailLayout = (LinearLayout) convertView.findViewById(R.id.ll_detail);
            photoView = (ImageView) convertView.findViewById(R.id.iv_photo);
        }

        public void setData(final int position) {

            GlobalState.getGlobalBitmapUtils().display(iconView,
                    replies.get(position).getUserHead());

            // TextUtils.isEmpty treats null and "" alike. Either one shows the generic-model
            // label; otherwise only the prefix is shown, and the subject view next to it carries
            // the vehicle name.
            if (TextUtils.isEmpty(replies.get(position).getVehicleName())) {
                fromView.setText("来自  通用车型");
            } else {
                fromView.setText("来自");
            }
            subjectView.setText(replies.get(position).getVehicleName());
            contentView.setText(replies.get(position).getQuestion());
            // Concatenating with an empty string hands setText a String, so the count is shown as
            // text whatever type the getter returns.
            replyCountView.setText("" + replies.get(position).getPraiseCount());

            detailLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The listener reads replies at click time using the position captured when
                    // the row was bound. An empty userId extra is sent along with the question
                    // type and the answer id.
                    Intent intent = new Intent(activity, CarOwnerForHelpAnswerDetailActivity.class);
                    intent.putExtra("questionType",
                            replies.get(position).getType());
                    intent.putExtra("userId", "");
                    Logger.i("answerId3=" + replies.get(position).getAnswerId());
                    intent.putExtra("answerId", replies.get(position).getAnswerId());
                    activity.startActivity(intent);
                    UiHelper.openTransparent(activity);
                }

            });
        }
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        private ImageView loadingView;
        private TextView titleView;
        RelativeLayout footerLayout;

        public FooterViewHolder(View convertView) {
            super(convertView);

            titleView = (TextView) convertView.findViewById(R.id.title);
            footerLayout = (RelativeLayout) convertView.findViewById(R.id.relative_footview);
            loadingView = (ImageView) convertView.findViewById(R.id.iv_loading);
        }
    }
}
