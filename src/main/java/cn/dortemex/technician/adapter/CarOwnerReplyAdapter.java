/*
 * Binds car-owner reply records to list rows. Each row shows the owner's reply, the technician's
 * reply and, when present, the current user's own reply. getItemView inflates a row once and
 * caches its views in a CarOwnerReplyViewHolder stored in the view's tag. It then refills every
 * field for the given position from the inherited list. Two click paths start activities for a
 * result through the host QuestionSocialActivity's carOwnerReplyFragment: the reply button
 * (request code 3008) and the whole row (8011). Each writes the row's position to the fragment's
 * selectedIndex before starting.
 */
package cn.dortemex.technician.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.CarOwnerForHelpAnswerActivity;
import cn.dortemex.technician.activity.CarOwnerForHelpAnswerDetailActivity;
import cn.dortemex.technician.activity.QuestionSocialActivity;
import cn.dortemex.technician.fragment.CarOwnerForHelpCarOwnerReplyFragment;
import cn.dortemex.technician.model.CarOwnerReply;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.CircleImageView;

import java.util.ArrayList;

/**
 * The activity and list fields used below come from BaseListAdapter2, and list is indexed directly
 * by the position passed in.
 */
public class CarOwnerReplyAdapter extends
		BaseListAdapter2<CarOwnerReply> {

	public CarOwnerReplyAdapter(Activity activity, ArrayList<CarOwnerReply> list) {
		super(activity, list);
	}

	@Override
	public View getItemView(final int position, View convertView,
			ViewGroup parent) {
		// A null convertView means no recycled row is available; otherwise the holder saved in the
		// tag when the row was first inflated is reused, skipping every findViewById.
		CarOwnerReplyViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.item_car_owner_reply, null);
			holder = new CarOwnerReplyViewHolder();
			holder.avatar = (CircleImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.ownerNameText = (TextView) convertView
					.findViewById(R.id.tv_owner_name);
			holder.ownerReplyTimeText = (TextView) convertView
					.findViewById(R.id.tv_owner_reply_time);
			holder.ownerReplyText = (TextView) convertView
					.findViewById(R.id.tv_owner_reply);
			holder.techNameText = (TextView) convertView
					.findViewById(R.id.tv_tech_name);
			holder.techReplyTimeText = (TextView) convertView
					.findViewById(R.id.tv_tech_reply_time);
			holder.techReplyText = (TextView) convertView
					.findViewById(R.id.tv_tech_reply);

			holder.replyButton = (Button) convertView
					.findViewById(R.id.btn_reply);
			holder.myNameText = (TextView) convertView
					.findViewById(R.id.tv_my_name);
			holder.myReplyTimeText = (TextView) convertView
					.findViewById(R.id.tv_my_reply_time);
			holder.myReplyText = (TextView) convertView
					.findViewById(R.id.tv_my_reply);
			holder.myReplyLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_myrelpy);

			holder.root = (RelativeLayout) convertView
					.findViewById(R.id.rl_item_bg);
			convertView.setTag(holder);
		} else {
			holder = (CarOwnerReplyViewHolder) convertView.getTag();
		}

		// Both branches set the image so a recycled row never keeps the previous record's avatar;
		// an empty head URL falls back to the default picture.
		if (TextUtils.isEmpty(list.get(position).getUserHead2())) {
			holder.avatar.setImageResource(R.drawable.default_head_shot);
		} else {
			GlobalState.getGlobalBitmapUtils().display(holder.avatar,
					list.get(position).getUserHead2());
		}
		// Fields ending in 2 fill the owner section and fields ending in 1 fill the technician
		// section.
		holder.ownerNameText
				.setText(list.get(position).getUserName2());
		holder.ownerReplyTimeText.setText(list.get(position)
				.getCommentTime2());
		holder.ownerReplyText.setText(list.get(position).getContent2());

		holder.techNameText
				.setText(list.get(position).getUserName1());
		holder.techReplyTimeText.setText(list.get(position)
				.getCommentTime1());
		holder.techReplyText.setText(list.get(position).getContent1());

		// An empty content3 means no own reply yet, so the button shows and the own-reply block
		// hides; otherwise the reverse. Both branches set both visibilities because rows are
		// reused.
		if (TextUtils.isEmpty(list.get(position).getContent3())) {
			// 无回复我的人的内容
			holder.replyButton.setVisibility(View.VISIBLE);
			holder.replyButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try{

						Intent intent = new Intent(activity,
								CarOwnerForHelpAnswerActivity.class);
						// ReplyId and AnswerId receive the same value.
						intent.putExtra("ReplyId", list.get(position).getReplyId());
						intent.putExtra("PKID", list.get(position).getPKID());
						intent.putExtra("AnswerId", list.get(position).getReplyId());
						intent.putExtra("quetionType", list.get(position).getQuestionType());
						// Starting from the fragment rather than the activity sends the 3008
						// result to that fragment; selectedIndex is set first so the tapped row is
						// recorded before the new screen opens.
						CarOwnerForHelpCarOwnerReplyFragment fragment = ((QuestionSocialActivity)activity).carOwnerReplyFragment;
						fragment.selectedIndex = position;
						fragment.startActivityForResult(intent, 3008);
						UiHelper.openTransparent(activity);
					} catch (Exception e){
						e.printStackTrace();
					}
				}
			});
			holder.myReplyLayout.setVisibility(View.GONE);
		} else {
			holder.replyButton.setVisibility(View.GONE);
			holder.myReplyLayout.setVisibility(View.VISIBLE);
			holder.myNameText.setText("我的回复");
			holder.myReplyTimeText.setText(list.get(position)
					.getCommentTime3());
			holder.myReplyText.setText(list.get(position)
					.getContent3());
		}

		// isRead 0 shows all three reply texts in dark #333333; any other value greys them with
		// text_hint_color.
		if (list.get(position).getIsRead() == 0) {
			// 0 表示未读
			holder.ownerReplyText.setTextColor(Color.parseColor("#333333"));
			holder.techReplyText.setTextColor(Color.parseColor("#333333"));
			holder.myReplyText.setTextColor(Color.parseColor("#333333"));
		} else {
			holder.ownerReplyText.setTextColor(activity.getResources().getColor(R.color.text_hint_color));
			holder.techReplyText.setTextColor(activity.getResources().getColor(R.color.text_hint_color));
			holder.myReplyText.setTextColor(activity.getResources().getColor(R.color.text_hint_color));
		}
		// Rebound on every call so it uses the current position; opens the detail screen with
		// request code 8011 and passes isRead along.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						CarOwnerForHelpAnswerDetailActivity.class);
				intent.putExtra("questionType",list.get(position).getQuestionType());
				intent.putExtra("userId","");
				intent.putExtra("answerId", list.get(position).getReplyId());
				Logger.i("answerId4=" + list.get(position).getReplyId());
				intent.putExtra("isRead", list.get(position).getIsRead());
				CarOwnerForHelpCarOwnerReplyFragment fragment = ((QuestionSocialActivity)activity).carOwnerReplyFragment;
				fragment.selectedIndex = position;
				fragment.startActivityForResult(intent, 8011);
				UiHelper.openTransparent(activity);
			}
		});
		return convertView;
	}

	/**
	 * Holds the looked-up views of one inflated row so later binds only write to these fields.
	 */
	class CarOwnerReplyViewHolder {

		RelativeLayout root;

		CircleImageView avatar;

		TextView ownerNameText;

		TextView ownerReplyTimeText;

		TextView ownerReplyText;

		TextView techNameText;

		TextView techReplyTimeText;

		TextView techReplyText;

		Button replyButton;

		RelativeLayout myReplyLayout;

		TextView myNameText;

		TextView myReplyTimeText;

		TextView myReplyText;

	}

}
