/*
 * Binds shop comments to list rows: author, time, stars, avatar, top tag, grade icon, and any shop
 * reply, follow-up and nested reply list. A row without a shop reply gets a reply button. The
 * button opens the reply screen for a result and stores the row position in cindex. When that
 * position is next bound, a HighlightRunnable fades the reply area from yellow to white in 250 ms
 * steps, then either collapses the row or clears cindex. The highlight field holds the one running
 * fade; binding, stopHighlight and the collapse animation check and clear it.
 */
package cn.dortemex.technician.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.ShopCommentListActivity;
import cn.dortemex.technician.activity.ShopCommentReplyActivityNew;
import cn.dortemex.technician.dialog.CommentScoreDialog;
import cn.dortemex.technician.model.Comment;
import cn.dortemex.technician.model.TuhusReplyModel;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.MListView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ShopCommentAdapter extends BaseListAdapter2<Comment> {

    // Fades the highlight background step by step, then collapses or resets the selection
    class HighlightRunnable implements Runnable{
        /**
         * Counts the runs so far. Each run advances it by one and picks the background for that
         * stage.
         */
        int step;
        View view;
        View parentView;
        public HighlightRunnable(View view,View parent){
            this.view=view;
            this.parentView=parent;
            this.step=0;
        }
        @Override
        public void run() {
            // A runnable that has been replaced or cleared from highlight stops here, so stale
            // reposts of an old highlight end without touching any views.
            if (this != highlight) {
                return;
            }
            // The repost happens before the increment, so the run that reaches step 7 still
            // schedules one more. That extra run does nothing: it either returns at the check
            // above or finds step 8. Seven effective runs span 1500 ms from the first.
            if(step<7){
                this.view.postDelayed(this, 250);
            }
            step++;
            if(step==1){
                view.setBackgroundColor(Color.parseColor("#ffff66"));
            }
            else if(step==2){
                // Eight-digit colours put alpha first, so these steps lower the yellow's opacity
                // from CC down to 33 before the reply area turns opaque white.
                this.view.setBackgroundColor(Color.parseColor("#CCffff66"));
            }
            else if(step==3){
                this.view.setBackgroundColor(Color.parseColor("#99ffff66"));
            }
            else if(step==4){
                this.view.setBackgroundColor(Color.parseColor("#66ffff66"));
            }
            else if(step==5){
                this.view.setBackgroundColor(Color.parseColor("#33ffff66"));
            }
            else if(step==6){
                this.view.setBackgroundColor(Color.parseColor("#ffffff"));
            }
            else if(step==7){
                // The activity must be a ShopCommentListActivity or this cast fails. The string it
                // returns decides between collapsing the row and simply ending the highlight.
                if (((ShopCommentListActivity)activity).getHasComment().equals("2")){
                    collapseView(parentView);
                }else {
                    // Clearing both ends the highlight, so the row is not highlighted again on its
                    // next bind.
                    cindex=-1;
                    highlight=null;
                }
            }
        }
    }

    class TuhuReplyAdapter extends BaseAdapter{

        List<TuhusReplyModel> replies = new ArrayList<>();

        public TuhuReplyAdapter(List<TuhusReplyModel> replyModels){
            // The given list replaces the empty default. A null list would fail in getCount.
            this.replies = replyModels;
        }

        @Override
        public int getCount() {
            return replies.size();
        }

        @Override
        public Object getItem(int position) {
            return replies.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            CommentViewHolder holder;

            if (null == convertView){
                // Reuses CommentViewHolder and fills only its three reply fields.
                holder = new CommentViewHolder();
                convertView = LayoutInflater.from(activity).
                        inflate(R.layout.tuhu_reply_layout,null);
                holder.tuhuReplyLayout = (LinearLayout)convertView.findViewById(R.id.ll_tuhu_reply);
                holder.tuhuReplyContent = (TextView)convertView.findViewById(R.id.tv_tuhu_reply_content);
                holder.tuhuReplyTime = (TextView)convertView.findViewById(R.id.tv_tuhu_reply_time);
                convertView.setTag(holder);
            }else{
                holder = (CommentViewHolder)convertView.getTag();
            }

            holder.tuhuReplyContent.setText(replies.get(position).getCommentContent());
            // The formatted time loses its first two characters and its hyphens become dots. A
            // formatted string shorter than two characters would throw.
            holder.tuhuReplyTime.setText(DateUtils.getTimes(replies.get(position).getCreateTime())
                    .substring(2, DateUtils.getTimes(replies.get(position).getCreateTime()).length()).
                            replace("-","."));
            return convertView;
        }
    }

    /**
     * A plain Context is not enough here: this reference starts the reply screen for a result,
     * sets the transition and is cast in HighlightRunnable.
     */
    private Activity activity;
    /**
     * Holder shared by the comment rows and the nested reply rows. Each adapter fills only the
     * views its layout has.
     */
    class CommentViewHolder{
        TextView username,scoreText,commentContent,commentTime,replyContent,shopReplyTime,
                chaseReplyContent,chaseReplyTime,tuhuReplyContent,tuhuReplyTime;
        RatingBar ratingBar;
        LinearLayout arrowLayout,replyButton,replyLayout,chaseReplyLayout,tuhuReplyLayout;
        RelativeLayout shopReplyLayout,scoreLayout;
        View redTag;
        ImageView headImage,userLevelImage;
        MListView replyList;
    }

    public ShopCommentAdapter(Activity context){
        super(context);
        this.activity =context;
    }
    /**
     * Position of the comment whose reply area is highlighted on its next bind; -1 means none. The
     * reply button sets it, and the end of a highlight or a collapse clears it.
     */
    private int cindex=-1;
    // The highlight now running, or null when none is.
    private HighlightRunnable highlight;
    public int getCindex() {
        return cindex;
    }
    /**
     * Lets the screen choose the row to highlight. The highlight starts only when that position is
     * bound again.
     */
    public void setCindex(int cindex) {
        this.cindex = cindex;
    }
    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        if (null == convertView) {
            holder = new CommentViewHolder();
            convertView = LayoutInflater.from(activity).
                    inflate(R.layout.row_comment, null);
            holder.username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.commentContent = (TextView) convertView.findViewById(R.id.tv_comment_content);
            holder.commentTime = (TextView) convertView.findViewById(R.id.tv_comment_time);
            holder.scoreText= (TextView) convertView.findViewById(R.id.tv_score);
            holder.ratingBar= (RatingBar) convertView.findViewById(R.id.ratingbar);
            holder.arrowLayout= (LinearLayout) convertView.findViewById(R.id.ll_arrow);
            holder.replyButton = (LinearLayout)convertView.findViewById(R.id.ll_reply_btn);
            holder.replyLayout = (LinearLayout)convertView.findViewById(R.id.ll_reply);
            holder.replyContent = (TextView)convertView.findViewById(R.id.tv_reply_content);
            holder.chaseReplyLayout = (LinearLayout)convertView.findViewById(R.id.ll_chase_reply);
            holder.chaseReplyContent = (TextView)convertView.findViewById(R.id.tv_chase_reply_content);
            holder.shopReplyLayout=(RelativeLayout)convertView.findViewById(R.id.rl_shop_reply);
            holder.scoreLayout=(RelativeLayout)convertView.findViewById(R.id.rl_score);
            holder.redTag=convertView.findViewById(R.id.view_red_tag);
            holder.shopReplyTime=(TextView)convertView.findViewById(R.id.tv_shop_reply_time);
            holder.chaseReplyTime=(TextView)convertView.findViewById(R.id.tv_chase_reply_time);
            holder.headImage = (ImageView)convertView.findViewById(R.id.iv_head_img);
            holder.userLevelImage = (ImageView)convertView.findViewById(R.id.iv_user_level);
            holder.replyList = (MListView)convertView.findViewById(R.id.mlv_tuhu_reply);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        holder.commentTime.setText(DateUtils.getMillisToStringTime(items.get(position).getCreateTime()));
        holder.username.setText(UiHelper.filterPhone(items.get(position).getCommentUserName()));
        holder.commentContent.setText(items.get(position).getCommentContent());
        holder.ratingBar.setRating(items.get(position).getRate());
        holder.scoreText.setText(String.valueOf(items.get(position).getRate()));

        // An empty image path first cancels any Picasso load still aimed at this recycled
        // ImageView, then sets the default image, so an earlier row's avatar cannot arrive late.
        if (!items.get(position).getU_Imagefile().equals("")) {
            Picasso.with(activity).load(items.get(position).getU_Imagefile()).
                    error(R.drawable.default_head_shot).into(holder.headImage);
        } else {
            Picasso.with(activity).cancelRequest(holder.headImage);
            holder.headImage.setImageResource(R.drawable.default_head_shot);
        }

        if (items.get(position).getIsTop()==1) {
            holder.redTag.setVisibility(View.VISIBLE);
        } else {
           holder.redTag.setVisibility(View.GONE);
        }

        // Only grades V0 to V4 set an icon. Any other value leaves whatever icon the recycled view
        // last showed.
        if (items.get(position).getUserGrade().equals("V0")){
            holder.userLevelImage.setImageResource(R.drawable.ico_dy_jb0);
        } else if (items.get(position).getUserGrade().equals("V1")){
            holder.userLevelImage.setImageResource(R.drawable.ico_dy_jb1);
        } else if (items.get(position).getUserGrade().equals("V2")){
            holder.userLevelImage.setImageResource(R.drawable.ico_dy_jb2);
        } else if (items.get(position).getUserGrade().equals("V3")){
            holder.userLevelImage.setImageResource(R.drawable.ico_dy_jb3);
        }else if (items.get(position).getUserGrade().equals("V4")){
            holder.userLevelImage.setImageResource(R.drawable.ico_dy_jb4);
        }
        // A running highlight tied to this recycled row view is stopped when the view now shows a
        // different position.
        if (highlight != null && highlight.parentView == convertView && this.cindex != position) {
            stopHighlight();
        }
        // Unless this view is mid-highlight, any collapse left on it is undone by making it
        // visible and restoring wrap-content height, because collapseView leaves an explicit
        // height and GONE.
        if (highlight == null || highlight.parentView != convertView) {
            convertView.setVisibility(View.VISIBLE);
            if (convertView.getLayoutParams() != null) {
                convertView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        // A highlight starts only for the chosen position, and only if this view is not already
        // running one, so repeated binds of the same row don't restart the fade.
        if(this.cindex==position && (highlight == null || highlight.parentView != convertView)){
            if (highlight != null) {
                stopHighlight();
            }
            // The fade targets the shop reply area, while the row view is kept for collapsing and
            // for the recycling checks above. Posting defers the first step until after this bind
            // returns.
            highlight = new HighlightRunnable(holder.shopReplyLayout, convertView);
            holder.replyContent.post(highlight);
        }
        if(items.get(position).getResponse()==null){
            holder.replyLayout.setVisibility(View.GONE);
            if(GlobalState.isPhoneMaskAllowed){
                holder.replyButton.setVisibility(View.GONE);
            }
            else{
                holder.replyButton.setVisibility(View.VISIBLE);
                holder.replyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured position can outlive the data if the list has shrunk, so it
                        // is checked against the current size.
                        if (position<items.size()){
                            // The on-screen location of the button's grandparent is measured here,
                            // and its Y is passed to the reply screen as the extra "Y".
                            int[] location = {-1,-1};
                            ((View)(v.getParent().getParent()))
                                    .getLocationOnScreen(location);
                            Intent intent = new Intent(activity
                                    ,ShopCommentReplyActivityNew.class);
                            intent.putExtra("commentid",items.get(position).getCommentId());
                            intent.putExtra("userImg",items.get(position).getU_Imagefile());
                            intent.putExtra("userLevel",items.get(position).getUserGrade());
                            intent.putExtra("userName",items.get(position).getCommentUserName());
                            intent.putExtra("comment",items.get(position).getCommentContent());
                            intent.putExtra("score",items.get(position).getRate());
                            intent.putExtra("Y",(float)location[1]);

                            // Request code 3008 identifies this launch in the activity's result
                            // handling. The zero transitions suppress the default animation.
                            activity.startActivityForResult(intent,3008);
                            activity.overridePendingTransition(0,0);
                            // Recording the position means the next bind of this row starts the
                            // highlight.
                            cindex=position;
                        }
                    }
                });
            }

        }
        else{
            holder.replyLayout.setVisibility(View.VISIBLE);
            holder.replyButton.setVisibility(View.GONE);
            holder.replyContent.setText(items.get(position).getResponse().getCommentContent());
            // Times containing "/Date" go through DateUtils.getTimes and get the same trimming as
            // nested reply times. Any other string just loses its first two characters.
            if (items.get(position).getResponse().getCreateTime().contains("/Date")){
                holder.shopReplyTime.setText(DateUtils.getTimes(items.get(position).getResponse()
                        .getCreateTime()).substring(2, DateUtils.getTimes(items.get(position)
                        .getResponse().getCreateTime()).length()).replace("-","."));
            }else {
                holder.shopReplyTime.setText(items.get(position).getResponse()
                        .getCreateTime().substring(2));
            }

        }
        if(items.get(position).getChase()==null){
            holder.chaseReplyLayout.setVisibility(View.GONE);
        }
        else{
            holder.chaseReplyLayout.setVisibility(View.VISIBLE);
            holder.chaseReplyContent.setText(items.get(position).getChase().getCommentContent());
            holder.chaseReplyTime.setText(DateUtils.getTimes(items.get(position).getChase()
                    .getCreateTime()).substring(2, DateUtils.getTimes(items.get(position)
                    .getChase().getCreateTime()).length()).replace("-","."));
        }
        if (items.get(position).getTuhus()==null){
            holder.replyList.setVisibility(View.GONE);
        }else {
            holder.replyList.setVisibility(View.VISIBLE);
            // A new nested adapter is created on every bind.
            holder.replyList.setAdapter(new TuhuReplyAdapter(items.get(position).getTuhus()));
        }

        holder.scoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentScoreDialog dialog = new CommentScoreDialog(activity,R.style.AlertDialogStyle);
                dialog.show();
                // The four scores, starting with the overall rate, are handed to the dialog after
                // it is shown.
                dialog.setScores(items.get(position).getRate(),items.get(position).getCommentR2(),
                        items.get(position).getCommentR3(),items.get(position).getCommentR4());
            }
        });

        return convertView;
    }
    /**
     * Call this only while highlight is set. Clearing the field first makes the old runnable's
     * next run return at its identity check. Clearing the row's animation stops a running
     * collapse, and the reply area goes back to white.
     */
    private void stopHighlight(){
        View row = highlight.parentView;
        View reply = highlight.view;
        highlight = null;
        row.clearAnimation();
        reply.setBackgroundColor(Color.parseColor("#ffffff"));
    }
    private void collapseView(final View v){
        // Shrinks the row from its measured height to zero over 500 ms, then hides it. Example: a
        // 200 px row at interpolated time 0.25 is set to 200 - 50 = 150 px. At exactly 1 the
        // height is left alone and the view becomes GONE instead.
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if(interpolatedTime == 1){
                    v.setVisibility(View.GONE);
                }else{
                    v.getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }
            @Override
            public boolean willChangeBounds() {
                // Returning true tells the animation framework that the view's bounds change while
                // the animation runs.
                return true;
            }
        };
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // cindex and highlight are cleared only once the row has really been hidden.
                if (v.getVisibility()==View.GONE){
                    cindex = -1;
                    highlight = null;
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        a.setDuration(500);
        v.startAnimation(a);
    }
}
