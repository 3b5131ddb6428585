/*
 * Shows car-owner help questions in a RecyclerView. Each row has the asker's avatar, the vehicle,
 * the content, the reply count and an optional image grid. onBindViewHolder hands the position to
 * setData, which fills the row and rebinds its click handlers so they capture that position. The
 * reply link needs a completed technician profile and then opens the answer screen for result
 * 3008, after storing the position in its owner's selectedPosition; without the profile it opens
 * the certificate screen. Tapping the row opens the question detail, and tapping an image opens a
 * preview of that row's images.
 */
package cn.dortemex.technician.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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

public class TurnToYourHelpAdapter2 extends
		RecyclerView.Adapter<TurnToYourHelpAdapter2.TurnToYourHelpViewHolder> {

	private Activity activity;
	private ArrayList<TurnToYourHelp> helpList;

	public TurnToYourHelpAdapter2(Activity activity,
			ArrayList<TurnToYourHelp> list) {
		this.activity = activity;
		this.helpList = list;
	}

	@Override
	public TurnToYourHelpViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.item_car_owner_for_your_help, arg0,false);
		return new TurnToYourHelpViewHolder(view);
	}

	@Override
	public void onBindViewHolder(TurnToYourHelpViewHolder arg0, int arg1) {
		arg0.setData(arg1);
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return helpList == null ? 0 : helpList.size();
	}

	class TurnToYourHelpViewHolder extends RecyclerView.ViewHolder {

		RelativeLayout fromLayout;

		CircleImageView icon;

		TextView fromText;

		TextView subjectText;

		TextView contentText;

		TextView replyCountText;

		TextView replyText;

		BlankGridView imageGrid;

		View divider;

		/**
		 * Looks up each child view once per holder; setData then only writes to these fields.
		 */
		public TurnToYourHelpViewHolder(View itemView) {
			super(itemView);
			fromLayout = (RelativeLayout) itemView.findViewById(R.id.rl_from);
			icon = (CircleImageView) itemView.findViewById(R.id.iv_icon);
			fromText = (TextView) itemView.findViewById(R.id.tv_from);
			subjectText = (TextView) itemView.findViewById(R.id.tv_help_subject);
			contentText = (TextView) itemView.findViewById(R.id.tv_help_content);
			replyCountText = (TextView) itemView
					.findViewById(R.id.tv_reply_count);
			replyText = (TextView) itemView.findViewById(R.id.tv_reply);
			imageGrid = (BlankGridView) itemView.findViewById(R.id.grid_iv);
			divider = itemView.findViewById(R.id.line);
		}

		public void setData(final int position) {
			// In test mode with GlobalState.isAutoRefresh set, a fixed avatar URL is shown instead
			// of the record's head image; every other case uses getUserHead.
			if (ApiConfig.testMode) {
				if (GlobalState.isAutoRefresh) {
					GlobalState.getGlobalBitmapUtils()
							.display(
									icon,
									"http://img.example/avatar.jpg");
				} else {
					GlobalState.getGlobalBitmapUtils().display(icon,
							helpList.get(position).getUserHead());
				}
			} else {
				GlobalState.getGlobalBitmapUtils().display(icon,
						helpList.get(position).getUserHead());
			}
			// An empty vehicle labels the row as generic; the subject text still receives the
			// vehicle value either way.
			if (TextUtils.isEmpty(helpList.get(position).getVehicle())) {
				fromText.setText("来自  通用车型");
			} else {
				fromText.setText("来自");
			}
			subjectText.setText(helpList.get(position).getVehicle());
			contentText.setText(helpList.get(position).getContent());
			replyCountText.setText(helpList.get(position).getCommentTimes());

			replyText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A false finishTecInfo result shows a toast and opens CertificateDataActivity
					// without a request code.
					if (ProfileChecker.finishTecInfo()) {
						Intent intent = new Intent(activity,
								CarOwnerForHelpAnswerQuestionsActivity.class);
						intent.putExtra("questionType", helpList.get(position)
								.getQuestionType());
						intent.putExtra("questionId", helpList.get(position)
								.getId());
						intent.putExtra("questionPKID", helpList.get(position)
								.getPkId());
						intent.putExtra("Vehicle", helpList.get(position)
								.getVehicle());
						intent.putExtra("VehicleId", helpList.get(position)
								.getVehicleId());
						// A StudyActivity host receives the result itself; any other host is cast
						// to QuestionSocialActivity, and its fragment starts the request so the
						// fragment gets the 3008 result.
						if (activity instanceof StudyActivity) {
							((StudyActivity) activity).selectedPosition = position;
							activity.startActivityForResult(intent, 3008);
							UiHelper.openTransparent(activity);
						} else {
							CarOwnerForHelpTurnToYourHelpFragment fragment = ((QuestionSocialActivity) activity).turnToHelpFragment;
							fragment.selectedPosition = position;
							fragment.startActivityForResult(intent, 3008);
							UiHelper.openTransparent(activity);
						}
					} else {
						ToastUtil.show(activity, "请完善证件资料", 0);
						Intent intent = new Intent(activity,
								CertificateDataActivity.class);
						activity.startActivity(intent);
						UiHelper.openTransparent(activity);
					}
				}
			});

			// Images is one string of names separated by semicolons: "a.jpg;b.jpg" splits into two
			// Img entries, while ";;" splits into an empty array because trailing empty parts are
			// dropped, and the grid is hidden.
			if (!TextUtils.isEmpty(helpList.get(position).getImages().trim())) {
				final ArrayList<Img> list = new ArrayList<Img>();
				String[] insreq = helpList.get(position).getImages().split(";");
				if (insreq != null && insreq.length > 0) {
					for (int j = 0; j < insreq.length; j++) {
						list.add(new Img(insreq[j], true));
					}
					imageGrid.setVisibility(View.VISIBLE);
					// A new ImageGridAdapter is built on each bind, so a recycled row never shows
					// another record's images; setupImageGrid then sizes the grid to the image
					// count.
					imageGrid.setAdapter(new ImageGridAdapter(list, activity));
					setupImageGrid(imageGrid, list);
					imageGrid
							.setOnTouchInvalidPositionListener(new BlankGridView.OnTouchInvalidPositionListener() {

								@Override
								public boolean onTouchInvalidPosition(int arg0) {
									return false;
								}
							});

					// arg2 is the tapped image's index, sent as position together with the whole
					// image list.
					imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							Intent intent = new Intent(activity,
									PreviewPictureActivity.class);
							intent.putExtra("position", arg2);
							intent.putExtra("imglist", list);
							intent.putExtra("studydetail", "studydetail");
							activity.startActivity(intent);
						}
					});
				} else {
					imageGrid.setVisibility(View.GONE);
				}
			} else {
				imageGrid.setVisibility(View.GONE);
			}

			// The last row hides its divider; both branches run because holders are recycled.
			if (position == helpList.size() - 1) {
				divider.setVisibility(View.GONE);
			} else {
				divider.setVisibility(View.VISIBLE);
			}

			// Opens the question detail with the same question extras as the answer screen, but
			// with no request code and no profile check.
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							CarOwnerForHelpUserQuestionsActivity.class);
					// 跳到CarOwnerForHelpUserQuestionsActivity
					intent.putExtra(
							"questionType",
							helpList.get(position)
									.getQuestionType());
					intent.putExtra("questionId", helpList.get(position)
							.getId());
					intent.putExtra("questionPKID", helpList.get(position)
							.getPkId());
					intent.putExtra("Vehicle", helpList.get(position)
							.getVehicle());
					intent.putExtra("VehicleId", helpList.get(position)
							.getVehicleId());
					activity.startActivity(intent);
					UiHelper.openTransparent(activity);
				}
			});

		}

	}

	/**
	 * 设置图片网格的尺寸和列数
	 */
	private void setupImageGrid(GridView gridView, ArrayList<Img> list) {
		// Sizes the grid to exactly fit its images: three columns of width (screenWidth - 50dp) /
		// 4 plus a 5dp gap, and ceil(size / 3) rows. For
		// example, a 360px screen at density 2 gives w=65, gap=10, width 225; four images give 2
		// rows and height 150. The parent must be a LinearLayout for these params.
		int size = list.size();
		int padding = DensityUtil.dp2px(activity, 50);
		int w = (ScreenUtils.screenWidth - padding) / 4;
		int gap = DensityUtil.dp2px(activity, 5);
		int allWidth = (w + gap) * 3;
		int col_one = size / 3;
		int col_other = size - col_one * 3;
		int k = col_other > 0 ? 1 : 0;
		int numRows = col_one + k;
		int allHeight = (w + gap) * numRows;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				allWidth, allHeight);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(w);
		// 设置行（每一排的个数）
		gridView.setNumColumns(3);
		// STRETCH_COLUMN_WIDTH lets the three columns widen to share any width the grid has beyond
		// their set column width.
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

	}
}
