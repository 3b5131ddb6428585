/*
 * Feeds a list with one question header followed by one row per technician reply: position 0 shows
 * the QuestionDetail and position n shows replies.get(n - 1). The three fields can be replaced
 * through the setters, and getView reads them on every call, so new values appear once the list
 * redraws. Both kinds of row split a semicolon-separated image string into Img entries. They show
 * those images through ImageGridAdapter in a BlankGridView sized by setupGridLayout, and both
 * attach a listener that opens PreviewPictureActivity with the tapped image index.
 */
package cn.dortemex.technician.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.PreviewPictureActivity;
import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.model.QuestionDetail;
import cn.dortemex.technician.model.TechReply;
import cn.dortemex.technician.util.DateUtils;
import cn.dortemex.technician.util.DensityUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.ScreenUtils;
import cn.dortemex.technician.view.BlankGridView;
import cn.dortemex.technician.view.CircleImageView;

import java.util.ArrayList;

public class QuestionDetailAdapter extends BaseAdapter {

    /**
     * The activity serves as the inflation context, the context for dp conversion and the starter
     * of the preview activity.
     */
    Activity activity;
    ArrayList<TechReply> replies;
    QuestionDetail questionDetail;
    
    
    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Exposes the reply list under the name mlist; setMlist swaps the reference held here, without
     * copying it.
     */
    public ArrayList<TechReply> getMlist() {
        return replies;
    }

    public void setMlist(ArrayList<TechReply> replies) {
        this.replies = replies;
    }

    public QuestionDetail getQuestionDetail() {
        return questionDetail;
    }

    public void setQuestionDetail(QuestionDetail questionDetail) {
        this.questionDetail = questionDetail;
    }

    public QuestionDetailAdapter(Activity activity, ArrayList<TechReply> replies, QuestionDetail questionDetail) {
		this.activity = activity;
		this.replies = replies;
		this.questionDetail = questionDetail;
	}

    @Override
    public int getCount() {
        // Adds one slot for the header ahead of the replies, so 3 replies give 4 rows. With no
        // reply list the count is 1 when a question exists and 0 when neither exists.
        return replies != null ? replies.size()+1 : questionDetail!=null?1:0;
    }

    @Override
    public Object getItem(int position) {
        // Shifts by one for the header: position 0 returns the question, and position 3 returns
        // replies.get(2), the third reply.
        return position == 0 ? questionDetail : replies.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the reply row's views in the view tag; the header row keeps no holder and is rebuilt
     * on each call.
     */
    class ReplyHolder{
        CircleImageView avatarView;
        ImageView commentIcon, upIcon;
        TextView nameView, contentView, timeView, upCountView, commentCountView;
        BlankGridView imageGrid;
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReplyHolder holder;
        // The header ignores convertView and is inflated fresh each time, so its views are looked
        // up into locals rather than a holder.
        if(position == 0){
            Logger.i("mlist="+replies.size()+"===");
            convertView = LayoutInflater.from(activity).inflate(R.layout.car_owner_for_help_user_questions_header,null);
            LinearLayout vehicleLayout;
            TextView vehicleView, helpContentView, replyCountView;
            BlankGridView imageGrid;
            vehicleLayout = (LinearLayout)convertView.findViewById(R.id.ll_vehicle);
            vehicleView = (TextView)convertView.findViewById(R.id.tv_vehicle);
            helpContentView = (TextView)convertView.findViewById(R.id.tv_help_content);
            replyCountView = (TextView)convertView.findViewById(R.id.tv_reply_count);
            imageGrid = (BlankGridView)convertView.findViewById(R.id.grid_iv);
            
            if(questionDetail!=null){
                // The value is trimmed before the emptiness check, so a string of only spaces
                // hides the grid; trim() runs on the returned value, which therefore must not be
                // null here.
                if(!TextUtils.isEmpty(questionDetail.getCommentImage().trim())){
                    final ArrayList<Img> imgs = new ArrayList<>();
                    // For "a.jpg;b.jpg" split yields two paths and two Img entries; split drops
                    // trailing empty strings, so "a.jpg;" yields only one.
                    String[] paths = questionDetail.getCommentImage().split(";");
                    if(paths != null && paths.length > 0){
                        for (int i = 0; i < paths.length; i++){
                            imgs.add(new Img(paths[i]));
                        }
                        imageGrid.setVisibility(View.VISIBLE);
                        imageGrid.setAdapter(new ImageGridAdapter(imgs, activity));
                        // The header grid is made clickable and enabled so taps reach the item
                        // listener set below, unlike the reply grids.
                        imageGrid.setClickable(true);
                        imageGrid.setEnabled(true);
                        imageGrid.setPressed(true);
                        setupGridLayout(imageGrid, imgs);
                        // Supplies a callback for touches that land away from any image, returning
                        // false every time.
                        imageGrid.setOnTouchInvalidPositionListener(new BlankGridView.OnTouchInvalidPositionListener() {

                            @Override
                            public boolean onTouchInvalidPosition(int arg0) {
                                return false;
                            }
                        });
                        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            // This position is the index of the tapped image inside the grid,
                            // shadowing the row position; it is sent with the whole image list so
                            // the preview can start at that image.
                            @Override
                            public void onItemClick(AdapterView<?> arg0,
                                    View arg1, int position, long arg3) {
                                Intent intent = new Intent(activity, PreviewPictureActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("imglist", imgs);
                                intent.putExtra("studydetail", "studydetail");
                                activity.startActivity(intent);
                                
                            }
                        });
                    }
                }else{
                    imageGrid.setVisibility(View.GONE);
                }
                // The vehicle block is hidden for a null or empty vehicle and filled otherwise.
                if(TextUtils.isEmpty(questionDetail.getVehicle())){
                    vehicleLayout.setVisibility(View.GONE);
                }else{
                    vehicleLayout.setVisibility(View.VISIBLE);
                    vehicleView.setText(questionDetail.getVehicle());
                }
                helpContentView.setText(questionDetail.getCommentContent());
                // The answer count comes from the question's own answerNumber field, not from the
                // size of the reply list.
                replyCountView.setText(questionDetail.getAnswerNumber()+"条回答");
            }
            // Tagging with an Integer instead of a ReplyHolder makes the instanceof check in the
            // reply branch reject this view if it is later offered for reuse.
            convertView.setTag(0);
        }else{
            Logger.i("mlist="+replies.size()+"==="+replies.get(position-1).getUserName());
            // Only a view tagged with a ReplyHolder is reused; null or a recycled header view
            // leads to a fresh inflation.
            if(convertView == null || !(convertView.getTag() instanceof ReplyHolder)){
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_user_questions_tech_reply,null);
                holder = new ReplyHolder();
                holder.avatarView = (CircleImageView)convertView.findViewById(R.id.iv_icon);
                holder.commentIcon = (ImageView)convertView.findViewById(R.id.iv_comment);
                holder.upIcon = (ImageView)convertView.findViewById(R.id.iv_up);
                holder.nameView = (TextView)convertView.findViewById(R.id.tv_name);
                holder.contentView = (TextView)convertView.findViewById(R.id.tv_content);
                holder.timeView = (TextView)convertView.findViewById(R.id.tv_time);
                holder.upCountView = (TextView)convertView.findViewById(R.id.tv_up_num);
                holder.commentCountView = (TextView)convertView.findViewById(R.id.tv_comment_num);
                holder.imageGrid = (BlankGridView)convertView.findViewById(R.id.grid_iv);
                convertView.setTag(holder);
            }else{
                holder = (ReplyHolder)convertView.getTag();
            }
            // Unlike the header, the reply's image string is not trimmed, and every read here uses
            // position - 1 to skip the header slot.
            if(!TextUtils.isEmpty(replies.get(position-1).getCommentImage())){
                final ArrayList<Img> imgs = new ArrayList<>();
                String[] paths = replies.get(position-1).getCommentImage().split(";");
                if(paths != null && paths.length > 0){
                    for (int i = 0; i < paths.length; i++){
                        imgs.add(new Img(paths[i]));
                    }
                    holder.imageGrid.setVisibility(View.VISIBLE);
                    holder.imageGrid.setAdapter(new ImageGridAdapter(imgs, activity));
                    // Reply grids are set not clickable, not enabled and not pressed, the opposite
                    // of the header grid.
                    holder.imageGrid.setClickable(false);
                    holder.imageGrid.setEnabled(false);
                    holder.imageGrid.setPressed(false);
                    setupGridLayout(holder.imageGrid, imgs);
                    holder.imageGrid.setOnTouchInvalidPositionListener(new BlankGridView.OnTouchInvalidPositionListener() {

                        @Override
                        public boolean onTouchInvalidPosition(int arg0) {
                            return false;
                        }
                    });
                    holder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0,
                                View arg1, int position, long arg3) {
                            Intent intent = new Intent(activity, PreviewPictureActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("imglist", imgs);
                            intent.putExtra("studydetail", "studydetail");
                            activity.startActivity(intent);
                            
                        }
                    });
                }
            }else{
                // Hiding the grid matters because a recycled row may still show the previous
                // reply's images.
                holder.imageGrid.setVisibility(View.GONE);
            }
            GlobalState.getGlobalBitmapUtils().display(holder.avatarView, replies.get(position-1).getUserHead()); 
            holder.nameView.setText(replies.get(position-1).getUserName());
            holder.contentView.setText(replies.get(position-1).getCommentContent());
            // Praise and answer counts are numbers, so String.valueOf turns them into text before
            // setText.
            holder.upCountView.setText(String.valueOf(replies.get(position-1).getPraise()));
            holder.commentCountView.setText(String.valueOf(replies.get(position-1).getAnswerNumber()));
            holder.timeView.setText(DateUtils.getMillisToStringTime(replies.get(position-1).getCommentTime()));
        }
        return convertView;
    }
    
    /**
     * Sizes the grid as three columns of square cells: each cell is a quarter of the screen width
     * less 50dp, and each column and row adds 5dp. If dp2px returns 150 for 50dp and 15 for 5dp on
     * a 1080px screen, ivW = 930 / 4 = 232, gridW = (15 + 232) * 3 = 741 and ivH = 247.
     */
    private void setupGridLayout(GridView mGridView, ArrayList<Img> list){
        int len = list.size();
        int ivW = (ScreenUtils.screenWidth - DensityUtil.dp2px(activity, 50.0F))/4;
        int gridW = (DensityUtil.dp2px(activity, 5.0F) + ivW)*3;
        int ivH = DensityUtil.dp2px(activity, 5.0F) + ivW;
        // Rounds len / 3 up: 4 images give 4 / 3 = 1 plus 1 for the remainder of 1, so 2 rows; 6
        // images give exactly 2 rows.
        int rowNum = len / 3 + ((len - 3 * (len / 3)) > 0 ? 1 : 0);
        // Height is rows times the padded cell height, so with 2 rows and ivH = 247 the grid is
        // 494px tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                gridW,
                rowNum * ivH);
        
        mGridView.setLayoutParams(params);
        mGridView.setColumnWidth(ivW);
        mGridView.setNumColumns(3);
        // STRETCH_COLUMN_WIDTH lets the three columns widen to fill any width the layout params
        // leave beyond ivW.
        mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
    }
}
