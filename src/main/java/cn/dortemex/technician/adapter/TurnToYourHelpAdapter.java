/*
 * Binds car-owner help questions: avatar, vehicle label, question text, comment count and an
 * optional grid of photos. The reply button opens the answer screen only when
 * ProfileChecker.finishTecInfo passes, and otherwise shows a toast and sends the user to the
 * certificate screen. Before starting the answer screen for result with request code 3008, it
 * writes the tapped position into selectedPosition on the hosting StudyActivity or on the
 * QuestionSocialActivity's help fragment, so the result handler there knows which row was
 * answered. Tapping elsewhere on the row opens the question detail screen with the same five
 * extras.
 */
package cn.dortemex.technician.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.CarOwnerForHelpAnswerQuestionsActivity;
import cn.dortemex.technician.activity.CarOwnerForHelpUserQuestionsActivity;
import cn.dortemex.technician.activity.CertificateDataActivity;
import cn.dortemex.technician.activity.PreviewPictureActivity;
import cn.dortemex.technician.activity.QuestionSocialActivity;
import cn.dortemex.technician.activity.StudyActivity;
import cn.dortemex.technician.fragment.CarOwnerForHelpTurnToYourHelpFragment;
import cn.dortemex.technician.model.Img;
import cn.dortemex.technician.model.TurnToYourHelp;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DensityUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.ProfileChecker;
import cn.dortemex.technician.util.ScreenUtils;
import cn.dortemex.technician.util.ToastUtil;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.BlankGridView;
import cn.dortemex.technician.view.CircleImageView;

import java.util.ArrayList;

/**
 * 车主求助问题列表适配器
 */
public class TurnToYourHelpAdapter extends BaseListAdapter2<TurnToYourHelp> {

	public TurnToYourHelpAdapter(Activity context, ArrayList<TurnToYourHelp> items) {
		super(context, items);
	}

	@Override
	public View getItemView(final int position, View convertView, ViewGroup parent) {
		final TurnToYourHelpViewHolder viewholder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_car_owner_for_your_help, null);
			viewholder = new TurnToYourHelpViewHolder();
			viewholder.fromLayout = (RelativeLayout) convertView.findViewById(R.id.rl_from);
			viewholder.avatar = (CircleImageView) convertView.findViewById(R.id.iv_icon);
			viewholder.from = (TextView) convertView.findViewById(R.id.tv_from);
			viewholder.subject = (TextView) convertView.findViewById(R.id.tv_help_subject);
			viewholder.content = (TextView) convertView.findViewById(R.id.tv_help_content);
			viewholder.replyCount = (TextView) convertView.findViewById(R.id.tv_reply_count);
			viewholder.reply = (TextView) convertView.findViewById(R.id.tv_reply);
			viewholder.imageGrid = (BlankGridView) convertView.findViewById(R.id.grid_iv);

			convertView.setTag(viewholder);
		} else {
			viewholder = (TurnToYourHelpViewHolder) convertView.getTag();
		}

		// In test mode with auto refresh on, every avatar loads one fixed test image; in all other
		// cases the user's own head image URL is used.
		if (ApiConfig.testMode) {
			if (GlobalState.isAutoRefresh) {
				GlobalState.getGlobalBitmapUtils().display(viewholder.avatar,
						"http://img.example/avatar/test.jpg");
			} else {
				GlobalState.getGlobalBitmapUtils().display(viewholder.avatar, items.get(position).getUserHead());
			}

		} else {

			GlobalState.getGlobalBitmapUtils().display(viewholder.avatar, items.get(position).getUserHead());
		}

		// An empty vehicle gets the generic-model label in the from text; otherwise the vehicle
		// appears only in the subject line below.
		if (TextUtils.isEmpty(items.get(position).getVehicle())) {
			viewholder.from.setText("来自  " + "通用车型");
		} else {
			viewholder.from.setText("来自");
		}
		viewholder.subject.setText(items.get(position).getVehicle());
		viewholder.content.setText(items.get(position).getContent());
		viewholder.replyCount.setText(items.get(position).getCommentTimes());
		// Listeners are set again on every bind so a recycled row opens the question at its
		// current position, not one it showed earlier.
		viewholder.reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ProfileChecker.finishTecInfo()) {
					Intent intent = new Intent(context, CarOwnerForHelpAnswerQuestionsActivity.class);
					intent.putExtra("questionType", items.get(position).getQuestionType());
					intent.putExtra("questionId", items.get(position).getId());
					intent.putExtra("questionPKID", items.get(position).getPkId());
					intent.putExtra("Vehicle", items.get(position).getVehicle());
					intent.putExtra("VehicleId", items.get(position).getVehicleId());
					// Any host that is not StudyActivity must be QuestionSocialActivity, or the
					// cast below throws ClassCastException. Setting selectedPosition before
					// starting the activity is what lets the result for code 3008 be matched to
					// this row.
					if (context instanceof StudyActivity) {
						((StudyActivity) context).selectedPosition = position;
						context.startActivityForResult(intent, 3008);
						UiHelper.openTransparent(context);
					} else {
						CarOwnerForHelpTurnToYourHelpFragment turnToHelpFragment = ((QuestionSocialActivity) context).turnToHelpFragment;
						turnToHelpFragment.selectedPosition = position;
						turnToHelpFragment.startActivityForResult(intent, 3008);
						UiHelper.openTransparent(context);
					}
				} else {
					ToastUtil.show(context, "请完善证件资料", 0);
					Intent intent = new Intent(context, CertificateDataActivity.class);
					context.startActivity(intent);
					UiHelper.openTransparent(context);
				}
			}
		});

		// getImages must not be null, since trim is called on it. Example: "a.jpg;b.jpg" gives two
		// Img entries and a visible grid; a blank string hides the grid.
		if (!TextUtils.isEmpty(items.get(position).getImages().trim())) {
			final ArrayList<Img> list = new ArrayList<>();
			final String[] split = items.get(position).getImages().split(";");

			if (split != null && split.length > 0) {
				for (int i = 0; i < split.length; i++) {
					list.add(new Img(split[i], true));
				}
				viewholder.imageGrid.setVisibility(View.VISIBLE);
				viewholder.imageGrid.setAdapter(new ImageGridAdapter(list, context));
				// Sized after the adapter is set; the height depends on the image count, so each
				// bind recomputes it.
				layoutImageGrid(viewholder.imageGrid, list); // 动态调整网格照片
				viewholder.imageGrid.setOnTouchInvalidPositionListener(new BlankGridView.OnTouchInvalidPositionListener() {

					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {
						return false;
					}
				});
				// The preview screen gets the tapped index and the whole list, so it can page
				// through every image of this question.
				viewholder.imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int imagePosition, long id) {
						Intent intent = new Intent(context, PreviewPictureActivity.class);
						intent.putExtra("position", imagePosition);
						intent.putExtra("imglist", list);
						intent.putExtra("studydetail", "studydetail");
						context.startActivity(intent);

					}
				});// 获取list信息 以及点击事件
			} else {
				viewholder.imageGrid.setVisibility(View.GONE);
			}
		} else {
			viewholder.imageGrid.setVisibility(View.GONE);
		}

		// The whole row opens the question detail with startActivity, not for a result, so no
		// selectedPosition is recorded on this path.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CarOwnerForHelpUserQuestionsActivity.class);
				intent.putExtra("questionType", items.get(position).getQuestionType());
				intent.putExtra("questionId", items.get(position).getId());
				intent.putExtra("questionPKID", items.get(position).getPkId());
				intent.putExtra("Vehicle", items.get(position).getVehicle());
				intent.putExtra("VehicleId", items.get(position).getVehicleId());
				context.startActivity(intent);
				UiHelper.openTransparent(context);
			}
		});

		return convertView;
	}

	/**
	 * Sizes the grid to three columns, each a quarter of the screen width less 50dp, plus a 5dp
	 * gap per cell. Example: a 1080px screen where dp2px gives 150 for 50dp and 15 for 5dp makes
	 * cells of 232px, the grid 741px wide, and each row 247px tall.
	 */
	private void layoutImageGrid(GridView imageGrid, ArrayList<Img> list) {
		int count = list.size();
		int ImageSize = (ScreenUtils.screenWidth - DensityUtil.dp2px(context, 50.0F)) / 4;
		int gvWidth = (ImageSize + DensityUtil.dp2px(context, 5.0F)) * 3;
		int ivwidth = ImageSize + DensityUtil.dp2px(context, 5.0F);
		// Rounds the row count up: 4 images give 4/3 = 1 plus 1 for the remainder, so 2 rows and a
		// height of two cells.
		int gvHeight = count / 3 + (count - count / 3 * 3 > 0 ? 1 : 0);
		imageGrid.setLayoutParams(new LinearLayout.LayoutParams(gvWidth, gvHeight * ivwidth));
		imageGrid.setColumnWidth(ImageSize);
		imageGrid.setNumColumns(3);
		imageGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
	}

	class TurnToYourHelpViewHolder {

		RelativeLayout fromLayout;
		CircleImageView avatar;
		TextView from;
		TextView subject;
		TextView content;
		TextView replyCount;
		TextView reply;
		BlankGridView imageGrid;

	}
}
