/*
 * Shows one customer comment and lets the shop send a reply to it, with a reusable list of saved
 * "common words" kept in preferences as a JSON array. onCreate reads the comment id, start offset,
 * user name, rating, comment text, avatar URL and level from the intent extras, then wires
 * listeners, the title bar and the user header, loads the saved words and runs the entry
 * animation. The body text is edited in a separate input screen and comes back through
 * onActivityResult. Tapping send checks the length, may store the text as a new common word, then
 * posts the reply. userDoInUI closes the screen with a CommentReply result on success.
 */
package cn.dortemex.technician.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.CommentReply;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.ApiConfig;
import cn.dortemex.technician.util.DensityUtil;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.PreferenceUtils;
import cn.dortemex.technician.util.ScreenUtils;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.view.KeyboardListenRelativeLayout;
import cn.dortemex.technician.view.KeyboardListenerLinearLayout;
import cn.dortemex.technician.view.TitleBarHolder;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ShopCommentReplyActivityNew extends BaseActivity
{

	/**
	 * Id of the comment being answered; sent as parentId in the reply request.
	 */
	private int commentId=0;

	@ViewInject(R.id.rl_comment)
	RelativeLayout commentLayout;
	@ViewInject(R.id.ll_common_word)
	LinearLayout commonWordLayout;
	@ViewInject(R.id.ll_et_area)
	LinearLayout inputArea;

	@ViewInject(R.id.tv_body)
	private TextView contentEdit;
	@ViewInject(R.id.tv_length)
	private TextView lengthText;
	@ViewInject(R.id.rl1)
	private KeyboardListenRelativeLayout rootLayout;
	@ViewInject(R.id.tv_username)
	private TextView usernameText;
	@ViewInject(R.id.ratingbar)
	private RatingBar ratingBar;
	@ViewInject(R.id.tv_comment_content)
	private TextView commentContentText;
	@ViewInject(R.id.gv_common_word)
	private GridView commonWordGrid;
	@ViewInject(R.id.cb_rember_common_word)
	private CheckBox rememberCheckBox;
	@ViewInject(R.id.iv_head_img)
	private ImageView avatarView;
	@ViewInject(R.id.iv_user_level)
	private ImageView levelIcon;

	/**
	 * Vertical offset the root layout slides up from in the entry animation, taken from the "Y"
	 * extra.
	 */
	private float startY;
	private float score;
	/**
	 * Length of the body text, refreshed by the text watcher; 500 is the limit used here and in
	 * the send check.
	 */
	private int inputLength = 0;
	private String userName;
	private String commentText;
	/**
	 * Saved reply phrases, newest first; the adapter reads this field on every call, so
	 * reassigning it in loadCommonWords is picked up after notifyDataSetChanged.
	 */
	private List<String> commonWords = new ArrayList<String>();

	private TitleBarHolder titleBar;
	private String avatarUrl = "";
	private String userLevel = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_comment_reply_new);
		ViewUtils.inject(this);
		commentId = getIntent().getExtras().getInt("commentid");
		startY=getIntent().getExtras().getFloat("Y");
		userName=getIntent().getExtras().getString("userName");
		score=getIntent().getExtras().getFloat("score");
		commentText=getIntent().getExtras().getString("comment");
		avatarUrl = getIntent().getStringExtra("userImg");
		userLevel = getIntent().getStringExtra("userLevel");
		bindListeners();
		initTitleBar();
		bindUserInfo();
		loadCommonWords();
		startEntryAnimation();
	}

	private void loadCommonWords() {
		// Falls back to "[]" when nothing is saved, so a first run parses to an empty list and the
		// panel is hidden.
		String commonWodsStr = PreferenceUtils.getString(this, "common_reply_word", "[]", "TUHU_technician");
		commonWords = JSON.parseArray(commonWodsStr, String.class);
		// The adapter is attached in bindUserInfo, which onCreate runs before this method, so this
		// refresh reaches the grid.
		commonWordAdapter.notifyDataSetChanged();
		if(commonWords.size()==0){
			commonWordLayout.setVisibility(View.GONE);
		}else{
			commonWordLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示用户信息
	 */
	private void bindUserInfo()
	{
		contentEdit.setMovementMethod(ScrollingMovementMethod.getInstance());
		usernameText.setText(UiHelper.filterPhone(userName));
		commentContentText.setText(commentText);
		ratingBar.setRating(score);
		commonWordGrid.setAdapter(commonWordAdapter);
		// Only V0 to V4 set an icon; any other level string leaves the layout's image unchanged.
		switch (userLevel) {
		case "V0":
			levelIcon.setImageResource(R.drawable.ico_dy_jb0);
			break;
		case "V1":
			levelIcon.setImageResource(R.drawable.ico_dy_jb1);
			break;
		case "V2":
			levelIcon.setImageResource(R.drawable.ico_dy_jb2);
			break;
		case "V3":
			levelIcon.setImageResource(R.drawable.ico_dy_jb3);
			break;
		case "V4":
			levelIcon.setImageResource(R.drawable.ico_dy_jb4);
			break;
		}
		// With a URL, Picasso loads it and falls back to the default head shot on error; an empty
		// string shows the default directly.
		if(!avatarUrl.equals("")){
			Picasso.with(this).load(avatarUrl).error(R.drawable.default_head_shot).into(avatarView);
		}else{
			avatarView.setImageResource(R.drawable.default_head_shot);
		}

	}

	/**
	 * 启动动画
	 */
	private void startEntryAnimation()
	{
		// Moves the root from startY pixels below its place back to zero over 350 ms, and only
		// when that ends does expand grow its height.
		Animation animation = new TranslateAnimation(0, 0, startY, 0);
		animation.setDuration(350);
		animation.setInterpolator(new LinearInterpolator());
		rootLayout.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation) {}

			@Override
			public void onAnimationRepeat(Animation animation) {}

			@SuppressWarnings("deprecation")
			@Override
			public void onAnimationEnd(Animation animation)
			{
				expand(rootLayout);
			}
		});
	}

	/**
	 * 初始化事件监听
	 */
	private void bindListeners()
	{
		contentEdit.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {}

			@SuppressLint("SetTextI18n")
			@Override
			public void afterTextChanged(Editable s)
			{
				// The send label is dimmed while the body is empty and takes the selected color
				// once any text is present.
				if (s.toString().length() == 0)
				{
					titleBar.infoText.setTextColor(Color.parseColor("#50FFFFFF"));
				}
				else
				{
					titleBar.infoText.setTextColor(getResources().getColor(R.color.seltextColor));
				}
				inputLength = s.toString().length();
				// Over 500 the counter turns red and shows the overflow, otherwise it shows what
				// remains; for example 520 characters shows "已超出20字" and 480 shows "20".
				if (inputLength > 500)
				{
					lengthText.setTextColor(Color.RED);
					lengthText.setText("已超出" + (inputLength - 500) + "字");
				}
				else
				{
					lengthText.setText("" + (500 - inputLength));
					lengthText.setTextColor(Color.parseColor("#D1D1D1"));
				}
			}
		});
		contentEdit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The body view is not edited in place; a click opens the input screen with the
				// current trimmed text, and the result arrives under request code 10009.
				Intent intent=new Intent(ShopCommentReplyActivityNew.this, TuhuCommonInputActivity.class);
				intent.putExtra("title", "回复内容");
				intent.putExtra("value", contentEdit.getText().toString().trim());
				startActivityForResult(intent, 10009);
				UiHelper.openTransparent(ShopCommentReplyActivityNew.this);
			}
		});
		rootLayout.setOnKeyboardStateChangedListener(new KeyboardListenRelativeLayout.OnKeyboardStateChangedListener()
		{
			@Override
			public void onKeyboardStateChanged(int state)
			{
				switch (state)
				{
					// A shown keyboard hides both the common-word panel and the original comment. A hidden
					// one brings them back, but the common-word panel only when the list is non-empty.
					case KeyboardListenerLinearLayout.KEYBOARD_STATE_SHOW:
						commonWordLayout.setVisibility(View.GONE);
						commentLayout.setVisibility(View.GONE);
						break;
					case KeyboardListenerLinearLayout.KEYBOARD_STATE_HIDE:
						if(commonWordAdapter.getCount()==0){
							commonWordLayout.setVisibility(View.GONE);
						}else{
							commonWordLayout.setVisibility(View.VISIBLE);
						}
						commentLayout.setVisibility(View.VISIBLE);
						break;
				}
			}
		});
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar()
	{
		View titleBarLayout = findViewById(R.id.view_title_bar_ref);
		titleBar = new TitleBarHolder(titleBarLayout);
		titleBar.titleText.setText("回复评论");
		titleBar.backLayout.setVisibility(View.VISIBLE);
		titleBar.backLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Leaving through the back button reports RESULT_CANCELED, so the caller gets no
				// reply object.
				setResult(RESULT_CANCELED);
				finish();
				UiHelper.finishTransparent(ShopCommentReplyActivityNew.this);
			}
		});
		titleBar.infoText.setVisibility(View.VISIBLE);
		titleBar.infoText.setText("发送");
		titleBar.infoText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Blank-only text is refused with a toast; the 500 check then uses the untrimmed
				// length, matching the counter.
				if (contentEdit.getText().toString().trim().length() > 0)
				{
					if (contentEdit.getText().toString().length() > 500)
					{
						// Too-long text flashes the input area and shows the custom toast instead
						// of sending.
						inputArea.post(new ColorFlashTask(inputArea));
						showCustomToast();
					}
					else
					{
						// The phrase is saved before the request is sent, so it stays saved even
						// if the request fails.
						if (rememberCheckBox.isChecked())
						{
							saveCommonWord();
						}
						addCommentReply();
					}
				}
				else
				{
					showToast("请输入回复内容");
				}
			}
		});
		setTitleBarColor(titleBar.statusBar, R.color.head_colors);
		titleBarLayout.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top);
		titleBarLayout.startAnimation(animation);
	}

	/**
	 * Fades a red tint off a view in four 150 ms steps by reposting itself; a new instance is made
	 * for each flash.
	 */
	class ColorFlashTask implements Runnable
	{
		View targetView;
		int flashStep;

		public ColorFlashTask(View view)
		{
			targetView = view;
			flashStep = 0;
		}

		@Override
		public void run()
		{
			// Reposts while the counter is below 4, so it runs five times: three red tints of
			// falling alpha, then white, then a last run that only sets the counter to -1 and
			// posts nothing more.
			if (flashStep < 4)
			{
				targetView.postDelayed(this, 150);
			}
			flashStep++;
			if (flashStep == 1)
			{
				targetView.setBackgroundColor(Color.parseColor("#30ff0000"));
			}
			else if (flashStep == 2)
			{
				targetView.setBackgroundColor(Color.parseColor("#20ff0000"));
			}
			else if (flashStep == 3)
			{
				targetView.setBackgroundColor(Color.parseColor("#10ff0000"));
			}
			else if (flashStep == 4)
			{
				targetView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			}
			else
			{
				flashStep = -1;
			}
		}
	}

	Toast toast2;

	/**
	 * Keeps one Toast instance centered on screen, but inflates a fresh custom view for each call.
	 */
	private void showCustomToast()
	{
		View root = getLayoutInflater().inflate(R.layout.custom_toast, null);
		if (toast2 == null)
		{
			toast2 = new Toast(this);
			toast2.setGravity(Gravity.CENTER, 0, 0);
		}
		toast2.setDuration(Toast.LENGTH_SHORT);
		toast2.setView(root);
		toast2.show();
	}

	/**
	 * 保存常用语
	 */
	private void saveCommonWord()
	{
		// The trimmed text is the stored phrase, so the same words with different surrounding
		// spaces count as one entry.
		String word = (contentEdit.getText().toString().trim());
		boolean isExists = false;
		for (int i = 0; i < commonWords.size(); i++)
		{
			if (commonWords.get(i).equals(word))
			{
				isExists = true;
			}
		}
		// Duplicates are skipped; a new phrase goes to the front and the whole list is written
		// back under the same key and preference file that loadCommonWords reads.
		if (!isExists)
		{
			commonWords.add(0,word);
			String commonWordStr = JSON.toJSONString(commonWords);
			String spKey = "common_reply_word";
			PreferenceUtils.setString(this, spKey, commonWordStr, "TUHU_technician");
		}
	}


	/**
	 * 回调函数，处理网络请求返回的结果
	 */
	@Override
	public void userDoInUI(int requestHCode, Object responseObj, HttpTask task, ApiResponse response)
	{
		// With no response or no JSON body the failure is only logged and the screen stays open.
		if (response == null || response.json == null)
		{
			Logger.logError("请求失败，无报文返回");
			return;
		}
		// Code "10000" counts as success; any other code is logged and the user can try again.
		if ("10000".equals(response.json.optString("Code")))
		{
			try
			{
				showToast("回复成功");
				String dataStr = response.json.optString("Data");
				// A result is only set when Data is longer than 19 characters; the part before its
				// first space becomes the reply's create time, and the content is read back from
				// the body view. With a shorter Data the screen still closes, and no result is set
				// here.
				if (dataStr != null && dataStr.length() > 19)
				{
					Intent intent = new Intent();
					CommentReply commentReply = new CommentReply();
					commentReply.setCreateTime(dataStr.split(" ")[0]);
					commentReply.setCommentContent(contentEdit.getText().toString());
					intent.putExtra("reply", commentReply);
					setResult(RESULT_OK, intent);
				}
				finish();
				UiHelper.finishTransparent(this);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			Logger.logInfo("失败：" + response.code + "," + response.msg);
		}
	}

	/**
	 * 添加回复评论
	 */
	public void addCommentReply()
	{
		// Sends the shop id, the answered comment id as parentId and the untrimmed body as query
		// parameters on a POST, under request code 1000; the response arrives in userDoInUI.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("shopId", GlobalState.PrefKeys.shopId);
		params.addQueryStringParameter("parentId", commentId+"");
		params.addQueryStringParameter("comment", contentEdit.getText().toString());
		this.loadData(1000, HttpRequest.HttpMethod.POST, ApiConfig.ApiUrls.addShopResponse, params, true, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The hardware back key closes the screen with RESULT_CANCELED like the title bar back
		// button, then still passes the event on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			setResult(RESULT_CANCELED);
			finish();
			UiHelper.finishTransparent(ShopCommentReplyActivityNew.this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sets the view to 300 dp, then animates its height over 500 ms to 300 dp plus the screen
	 * height times the progress, switching to MATCH_PARENT at the end. For example, with 300 dp
	 * equal to 900 px and a 1920 px screen, progress 0.5 gives 900 + 960 = 1860 px.
	 */
	public void expand(final View v) {
		v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		final int targetHeight = DensityUtil.dp2px(ShopCommentReplyActivityNew.this, 300);
		v.getLayoutParams().height = DensityUtil.dp2px(ShopCommentReplyActivityNew.this, 300);
		Animation a = new Animation()
		{
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
				v.getLayoutParams().height = interpolatedTime == 1
						? ViewGroup.LayoutParams.MATCH_PARENT
						: targetHeight + (int)(ScreenUtils.getScreenHeight(ShopCommentReplyActivityNew.this) * interpolatedTime);
				v.requestLayout();
			}

			@Override
			public boolean willChangeBounds() {
				// Returning true tells the framework that the animation changes the view's bounds,
				// as the height is rewritten each frame.
				return true;
			}
		};
		a.setDuration(500);
		v.startAnimation(a);
	}

	private BaseAdapter commonWordAdapter = new BaseAdapter()
	{
		@Override
		public int getCount()
		{
			return commonWords.size();
		}

		@Override
		public Object getItem(int position)
		{
			return commonWords.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// Reuses the holder kept in the recycled view's tag, so the three child lookups only
			// happen when a cell is first inflated.
			SkillItemHolder viewHolder = null;
			if (convertView == null)
			{
				viewHolder = new SkillItemHolder();
				convertView = getLayoutInflater().inflate(R.layout.employee_skill_item, null);
				viewHolder.skillText = ((TextView) convertView.findViewById(R.id.tv_tag));
				viewHolder.tagLayout = ((RelativeLayout) convertView.findViewById(R.id.rl_tag));
				viewHolder.selectIcon = ((ImageView) convertView.findViewById(R.id.iv_select));
				convertView.setTag(viewHolder);
			}
			else
			{
				viewHolder = (SkillItemHolder) convertView.getTag();
			}
			viewHolder.skillText.setText(commonWords.get(position));
			// The item layout has a select icon, which is always hidden for phrases.
			viewHolder.selectIcon.setVisibility(View.GONE);
			viewHolder.tagLayout.setBackgroundResource(R.drawable.selector_grid_item);
			viewHolder.tagLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Appends the tapped phrase and a comma to the current body, so repeated taps
					// build a list such as "a,b,"; setText then runs the text watcher, which
					// updates the counter.
					Editable editable=(Editable) contentEdit.getText();
					editable.append(commonWords.get(position)).append(",");
					contentEdit.setText(editable);
					notifyDataSetChanged();
				}
			});
			viewHolder.tagLayout.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					// A long press asks to delete the phrase and returns true, so no click follows
					// it.
					confirmDeleteCommonWord(position);
					return true;
				}
			});
			return convertView;
		}
	};

	class SkillItemHolder
	{
		TextView skillText;
		RelativeLayout tagLayout;
		ImageView selectIcon;
	}

	private void confirmDeleteCommonWord(final int position)
	{
		new AlertDialogBuilder(ShopCommentReplyActivityNew.this).builder().setTitle("确认删除该常用语吗？")
				.setPositiveButton("确定", new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Removes by the position bound when the cell was drawn, hides the panel
						// when the list is now empty, and writes the shorter list back to
						// preferences.
						commonWords.remove(position);
						commonWordAdapter.notifyDataSetChanged();
						if(commonWordAdapter.getCount()==0){
							commonWordLayout.setVisibility(View.GONE);
						}
						String commonWordStr = JSON.toJSONString(commonWords);
						String spKey = "common_reply_word";
						PreferenceUtils.setString(ShopCommentReplyActivityNew.this, spKey, commonWordStr, "TUHU_technician");
					}
				}).setNegativeButton("取消").show();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK from request 10009 is used; the returned "content" replaces the body
		// text, and a missing value gives an empty body.
		switch (resultCode)
		{
			case RESULT_OK:
				switch (requestCode)
				{
					case 10009:
						contentEdit.setText(intent.getExtras().getString("content", ""));
						break;
				}
				break;
		}
	}
}
