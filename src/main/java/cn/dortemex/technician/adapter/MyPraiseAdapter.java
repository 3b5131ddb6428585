/*
 * Renders a list of MyAnswerPraises entries, each row showing the question, the praise count, the
 * answer text and its creation time. It extends BaseListAdapter2, whose context and items fields
 * are used here, and overrides its getItemView. Views are cached in a MyPraiseViewHolder stored as
 * the row's tag, so a reused row skips the layout inflation and view lookups.
 */
package cn.dortemex.technician.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.MyAnswerPraises;

import java.util.ArrayList;

public class MyPraiseAdapter extends BaseListAdapter2<MyAnswerPraises> {

    public MyPraiseAdapter(Activity context, ArrayList<MyAnswerPraises> items) {
        super(context, items);
    }

    @Override
    public View getItemView(final int pos, View convertView, ViewGroup parent) {
        MyPraiseViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_owner_for_your_help_my_praise_list, null);
            viewHolder = new MyPraiseViewHolder();
            viewHolder.praiseCount = (TextView) convertView.findViewById(R.id.tv_parise_num);
            viewHolder.questionView = (TextView) convertView.findViewById(R.id.tv_question);
            viewHolder.replyTime = (TextView) convertView.findViewById(R.id.tv_reply_time);
            viewHolder.replyContent = (TextView) convertView.findViewById(R.id.tv_reply_content);
            viewHolder.replyPhoto = (ImageView) convertView.findViewById(R.id.iv_reply_photo);
            viewHolder.titleLayout = (RelativeLayout) convertView.findViewById(R.id.rl_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyPraiseViewHolder) convertView.getTag();
        }

        viewHolder.questionView.setText(items.get(pos).getQuestion());
        // Appending "" turns the count into text, so setText receives a string rather than an int,
        // which it would read as a resource ID.
        viewHolder.praiseCount.setText(items.get(pos).getPraiseCount() + "");
        viewHolder.replyContent.setText(items.get(pos).getAnswerContent());
        // getCreateTime is shown exactly as returned, without the date formatting used by the
        // other adapters.
        viewHolder.replyTime.setText(items.get(pos).getCreateTime());

        viewHolder.questionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        viewHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return convertView;
    }

    class MyPraiseViewHolder {
        TextView        praiseCount;
        TextView        questionView;
        TextView        replyTime;
        TextView        replyContent;
        ImageView       replyPhoto;
        RelativeLayout  titleLayout;///rl_title
    }
}
