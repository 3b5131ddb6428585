/*
 * Builds a formatting toolbar popup for note editing, with bold, italic, underline, delete, three
 * alignment buttons and size up and down controls. All of these share one click listener from the
 * caller, which tells them apart by view id. The caller then shows their state through
 * setBackground and setWordSize. getHeight returns the height measured once after the first
 * layout, and dismiss also notifies an optional DismissListener.
 */
package cn.dortemex.technician.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.util.Logger;

/** 记录编辑工具栏的Popup窗，布局完成后得到其高度 */
public class NoteToolbarPopup extends PopupWindow {

	private DismissListener dismissListener;
	/**
	 * Stays 0 until the content view's first layout completes; getHeight returns this value.
	 */
	private int height;
	private View contentView;
	ImageView boldButton, italicButton, underlineButton, deleteButton, alignLeftButton, alignCenterButton, alignRightButton;
	TextView sizeText, increaseButton, decreaseButton;

	public NoteToolbarPopup(Activity activity, View.OnClickListener listener) {
		// Uses the Context constructor; the content view is inflated and attached further down.
		super(activity);

		contentView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.editornoteword, null);

		boldButton = (ImageView) contentView.findViewById(R.id.image_bold);
		boldButton.setOnClickListener(listener);

		italicButton = (ImageView) contentView.findViewById(R.id.image_xieti);
		italicButton.setOnClickListener(listener);

		underlineButton = (ImageView) contentView.findViewById(R.id.image_underline);
		underlineButton.setOnClickListener(listener);

		deleteButton = (ImageView) contentView.findViewById(R.id.image_delete);
		deleteButton.setOnClickListener(listener);

		alignLeftButton = (ImageView) contentView.findViewById(R.id.image_alignleft);
		alignLeftButton.setOnClickListener(listener);

		alignCenterButton = (ImageView) contentView.findViewById(R.id.image_aligncenter);
		alignCenterButton.setOnClickListener(listener);

		alignRightButton = (ImageView) contentView.findViewById(R.id.image_alignright);
		alignRightButton.setOnClickListener(listener);

		sizeText = (TextView) contentView.findViewById(R.id.txt_word_size);
		increaseButton = (TextView) contentView.findViewById(R.id.txt_word_jia);
		decreaseButton = (TextView) contentView.findViewById(R.id.txt_word_jian);
		// sizeText gets no listener; it only shows the value passed to setWordSize.
		increaseButton.setOnClickListener(listener);
		decreaseButton.setOnClickListener(listener);

		this.setContentView(contentView);

		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体不获取焦点
		this.setFocusable(false);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// With no background drawable, only what the inflated layout draws is visible.
		this.setBackgroundDrawable(null);
		// Once the view is laid out, its real pixel height is known, unlike the WRAP_CONTENT size
		// set above.
		contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// removeOnGlobalLayoutListener exists only from API 16, so older releases use the
				// deprecated name; removing the listener first means height is read on the first
				// layout only.
				if (Build.VERSION.SDK_INT < 16) {
					contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				} else {
					contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				}
				height = contentView.getHeight();
				Logger.logInfo("height=" + height);
			}
		});
	}

	/**
	 * Overrides PopupWindow.getHeight, so callers get the measured pixel height instead of the
	 * WRAP_CONTENT setting; it is 0 before the first layout.
	 */
	@Override
	public int getHeight() {
		return height;
	}

	public void setDismissListener(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	@Override
	public void dismiss() {
		// The listener runs after the window has closed, and is skipped when none was set.
		super.dismiss();
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	public void setWordSize(int size) {
		// Appending an empty string turns the int into text, e.g. 14 becomes "14".
		sizeText.setText(size + "");
	}

	public void setBackground(int id, boolean isSelected) {
		// Switches a button's icon between its on and off drawable by view id; ids not listed are
		// ignored.
		switch (id) {
		case R.id.image_bold:
			if (isSelected) {
				boldButton.setImageResource(R.drawable.bold_on);
			} else {
				boldButton.setImageResource(R.drawable.bold_off);
			}
			break;
		case R.id.image_underline:
			if (isSelected) {
				underlineButton.setImageResource(R.drawable.underline_on);
			} else {
				underlineButton.setImageResource(R.drawable.underline_off);
			}
			break;
		case R.id.image_xieti:
			if (isSelected) {
				italicButton.setImageResource(R.drawable.xieti_on);
			} else {
				italicButton.setImageResource(R.drawable.xieti_off);
			}
			break;
		case R.id.image_delete:
			if (isSelected) {
				deleteButton.setImageResource(R.drawable.deletel_on);
			} else {
				deleteButton.setImageResource(R.drawable.deletel_off);
			}
			break;
		case R.id.image_alignleft:
			// The three alignment buttons act like a radio group: turning one on switches the
			// other two off, while turning one off changes only that button.
			if (isSelected) {
				alignLeftButton.setImageResource(R.drawable.alignleft_on);
				alignCenterButton.setImageResource(R.drawable.aligncenter_off);
				alignRightButton.setImageResource(R.drawable.alignright_off);
			} else {
				alignLeftButton.setImageResource(R.drawable.alignleft_off);
			}
			break;
		case R.id.image_aligncenter:
			if (isSelected) {
				alignCenterButton.setImageResource(R.drawable.aligncenter_on);
				alignLeftButton.setImageResource(R.drawable.alignleft_off);
				alignRightButton.setImageResource(R.drawable.alignright_off);
			} else {
				alignCenterButton.setImageResource(R.drawable.aligncenter_off);
			}
			break;
		case R.id.image_alignright:
			if (isSelected) {
				alignRightButton.setImageResource(R.drawable.alignright_on);
				alignLeftButton.setImageResource(R.drawable.alignleft_off);
				alignCenterButton.setImageResource(R.drawable.aligncenter_off);
			} else {
				alignRightButton.setImageResource(R.drawable.alignright_off);
			}
			break;
		}
	}

	public View getView(int id) {
		// Looks up any view inside the toolbar layout by its id.
		return contentView.findViewById(id);
	}

	/**
	 * Set through setDismissListener, and called each time dismiss runs.
	 */
	public interface DismissListener {
		abstract void onDismiss();
	}
}
