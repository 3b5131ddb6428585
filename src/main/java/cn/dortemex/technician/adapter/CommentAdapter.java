/*
 * Binds a list of OrderComment objects to list rows, each showing the commenter's name, time,
 * text, star rating and avatar, up to two reply blocks and a nested list of further replies.
 * getView inflates commentitem only when no row can be reused, keeps the child views in a
 * CommentViewHolder stored as the row's tag, and then rewrites every text and visibility on each
 * call, so a reused row never keeps another comment's state. The inner CommentReplyAdapter fills
 * the tuhu reply list from the comment's getTuHuCommentAgain() list. It uses the outer adapter's
 * context to inflate its rows.
 */
package cn.dortemex.technician.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.CommentAgainModel;
import cn.dortemex.technician.model.OrderComment;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.view.CircleImageView;
import cn.dortemex.technician.view.MListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论信息的Adapter
 */
public class CommentAdapter extends BaseAdapter {

    /** 所有的评论内容 **/
    private List<OrderComment> comments;

    /** 上下文 **/
    public Context             context;

    /**
     * The list is stored as given. getCount reads it directly, so it must not be null, and later
     * changes to it appear after notifyDataSetChanged.
     */
    public CommentAdapter(Context context, List<OrderComment> list) {
        this.context = context;
        this.comments = list;
    }

    @Override
    public int getCount() {
        // 返回评论信息的个数
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,
            ViewGroup parent) {
        CommentViewHolder holder;
        // A null convertView means no row is available for reuse, so the layout is inflated and
        // its views are looked up once. Otherwise the holder saved with setTag is read back.
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.commentitem, null);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.txt_comment_content);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.txt_comment_time);
            holder.userView = (TextView) convertView
                    .findViewById(R.id.txt_comment_user);
            holder.headImage = (CircleImageView) convertView
                    .findViewById(R.id.image_head);
            holder.ratingBar = (RatingBar) convertView
                    .findViewById(R.id.ratingbar);
            holder.shopReplyTime = (TextView) convertView
                    .findViewById(R.id.tv_shop_reply_time);
            holder.shopReplyContent = (TextView) convertView
                    .findViewById(R.id.tv_reply_content);
            holder.chaseReplyTime = (TextView) convertView
                    .findViewById(R.id.tv_chase_reply_time);
            holder.chaseReplyContent = (TextView) convertView
                    .findViewById(R.id.tv_chase_reply_content);
            holder.chaseReplyLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_chase_reply);
            holder.replyLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_reply);
            holder.tuhuReplyList = (MListView) convertView.findViewById(R.id.mlv_tuhu_reply);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // Concatenating with "" turns a null user name into the text "null" instead of passing
        // null to setText. The same applies to the comment content below.
        holder.userView.setText("" + comments.get(position).getCommentUserName());
        holder.timeView.setText(DateUtils.getMillisToStringTime(comments.get(position).getCreateTime()));
        holder.contentView.setText("" + comments.get(position).getCommentContent());
        // The rating is parsed only when the text is non-empty, otherwise it is cleared.
        // Float.parseFloat throws NumberFormatException if the text is not a number.
        if (comments.get(position).getCommentR1() != null && !comments.get(position).getCommentR1().equals("")) {
            float ratingCount = Float.parseFloat(comments.get(position).getCommentR1());
            holder.ratingBar.setRating(ratingCount); // 设置总的评分
        } else {
            holder.ratingBar.setRating(0);
        }
        // 用户评论回复
        if (comments.get(position).getCommentAgain() != null) {
            // A reply with empty or null content is handled like no reply at all. Both of those
            // paths hide the block, so a recycled row does not show an earlier comment's reply.
            if (!TextUtils.isEmpty(comments.get(position).getCommentAgain().getCommentContent())) {
                holder.replyLayout.setVisibility(View.VISIBLE);
                holder.shopReplyContent.setText(comments.get(position).getCommentAgain().getCommentContent());
                // The reply time is the getTimes text with its first two characters dropped and
                // every '-' changed to '.'. For example, "1234-56-78" becomes "34-56-78" and then
                // "34.56.78". The text needs at least two characters, otherwise substring throws.
                holder.shopReplyTime.setText(DateUtils.getTimes(comments.get(position).getCommentAgain().getCreateTime())
                        .substring(2, DateUtils.getTimes(comments.get(position).getCommentAgain().getCreateTime()).length())
                        .replace("-", "."));
            } else {
                holder.replyLayout.setVisibility(View.GONE);
            }
        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }

        // 用户追加评论回复
        if (comments.get(position).getCommentReview() != null) {
            // Follows the same show-or-hide rule as the first reply block, here for the reply to
            // the follow-up comment and the chase layout.
            if (!TextUtils.isEmpty(comments.get(position).getCommentReview().getCommentContent())) {
                holder.chaseReplyLayout.setVisibility(View.VISIBLE);
                holder.chaseReplyContent.setText(comments.get(position).getCommentReview().getCommentContent());
                // Formatted with the same two-character trim and '-' to '.' replacement as the
                // first reply time.
                holder.chaseReplyTime.setText(DateUtils.getTimes(comments.get(position).getCommentReview().getCreateTime())
                        .substring(2, DateUtils.getTimes(comments.get(position).getCommentReview().getCreateTime()).length())
                        .replace("-", "."));
            } else {
                holder.chaseReplyLayout.setVisibility(View.GONE);
            }
        } else {
            holder.chaseReplyLayout.setVisibility(View.GONE);
        }

        // 用户头像动态加载
        if (!TextUtils.isEmpty(comments.get(position).getUser_ImageFile())) {
            GlobalState.getGlobalHeadBitmapUtils().display(holder.headImage, comments.get(position).getUser_ImageFile());
        } else {
            holder.headImage.setImageDrawable(null);
        }

        // A new CommentReplyAdapter is set on every bind, so the nested list always matches this
        // comment's replies. With a null or empty list the view becomes INVISIBLE, which hides it
        // but keeps its space in the layout.
        if (comments.get(position).getTuHuCommentAgain() != null && comments.get(position).getTuHuCommentAgain().size() > 0) {
            holder.tuhuReplyList.setVisibility(View.VISIBLE);
            holder.tuhuReplyList.setAdapter(new CommentReplyAdapter(comments.get(position).getTuHuCommentAgain()));
        } else {
            holder.tuhuReplyList.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * 评论回复控件的集中缓存
     */
    class CommentViewHolder {
        // 评论内容
        TextView        contentView;
        // 评论用户的时间
        TextView        timeView;
        // 评论用户的名称
        TextView        userView;
        // 回复时间显示栏
        TextView        shopReplyTime;
        // 商家回复内容显示栏
        TextView        shopReplyContent;
        // 追评回复时间显示栏
        TextView        chaseReplyTime;
        // 商家追评回复内容
        TextView        chaseReplyContent;
        // 追评回复内容布局
        LinearLayout    chaseReplyLayout;
        // 回复内容布局
        LinearLayout    replyLayout;
        // 评论项里面的图片控件
        CircleImageView headImage;
        // 评论项里面的评分控件
        RatingBar      ratingBar;
        /** 评论回复内容布局 **/
        LinearLayout    tuhuReplyLayout;
        /** 评论回复列表 **/
        MListView       tuhuReplyList;
        /** 评论回复时间 **/
        TextView        tuhuReplyTime;
        /** 评论回复内容 **/
        TextView        tuhuReplyContent;
    }
    
    /** 评论回复列表的 Adapter **/
    class CommentReplyAdapter extends BaseAdapter{
        /**
         * Starts as an empty list, but the constructor replaces it with the list passed in, which
         * getCount and getView then read.
         */
        List<CommentAgainModel> replies = new ArrayList<CommentAgainModel>();

        public CommentReplyAdapter(List<CommentAgainModel> replies) {
            this.replies = replies;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the outer CommentViewHolder type. For this layout only its tuhuReplyLayout,
            // tuhuReplyContent and tuhuReplyTime fields are filled.
            CommentViewHolder holder;
            if (convertView == null) {
                holder = new CommentViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.tuhu_reply_layout, null);
                holder.tuhuReplyLayout = (LinearLayout) convertView.findViewById(R.id.ll_tuhu_reply);
                holder.tuhuReplyContent =  (TextView) convertView.findViewById(R.id.tv_tuhu_reply_content);
                holder.tuhuReplyTime = (TextView) convertView.findViewById(R.id.tv_tuhu_reply_time);
                convertView.setTag(holder);
            }else {
                holder = (CommentViewHolder) convertView.getTag();
            }
           
            
            holder.tuhuReplyContent.setText(replies.get(position).getCommentContent());
            // Uses the same time format as the outer replies: the first two characters are removed
            // and each '-' becomes '.'.
            holder.tuhuReplyTime.setText(DateUtils.getTimes(replies.get(position).getCreateTime())
                    .substring(2,DateUtils.getTimes(replies.get(position).getCreateTime()).length())
                    .replace("-","."));
            return convertView;
        }
    }

}
