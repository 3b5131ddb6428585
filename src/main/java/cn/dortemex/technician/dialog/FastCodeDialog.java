/*
 * Displays a list dialog with a title, text, a loading image, and OK and cancel actions, sized to
 * the full screen width taken from the activity's display metrics. One click listener serves both
 * OK and cancel, so the caller tells them apart by view id. The caller fills the list through
 * getListView and then calls updateListViewHight, which caps the dialog height when the items are
 * tall. When built as an edit dialog, it asks for the soft keyboard as it opens.
 */
package cn.dortemex.technician.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.listener.DarkOverlayTouchListener;
import cn.dortemex.technician.view.MListView;

public class FastCodeDialog extends Dialog {
	private TextView titleView, textView;
	private MListView listView;
	private LinearLayout dialogLayout;
	TextView cancelView, okView;
	private ImageView  loadingView;

	/**
	 * Kept after the constructor so updateListViewHight reuses the same screen width and height.
	 */
	private DisplayMetrics metrics;

	public TextView getOK() {
		return okView;
	}

	public TextView getTitle() {
		return titleView;
	}

	public MListView getListView() {
		return listView;
	}

	public TextView getTvText() {
		return textView;
	}

	public ImageView getLoadingView() {
		return loadingView;
	}

	public FastCodeDialog(Activity activity, int style,
                          final View.OnClickListener listener,
                          boolean isEditDialog) {
		super(activity, style);
		setContentView(R.layout.dialog_select_fast_code);
		dialogLayout = (LinearLayout) findViewById(R.id.ll_dialog);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		okView = (TextView) findViewById(R.id.tv_ok);
		titleView = (TextView) findViewById(R.id.tv_title);
		listView = (MListView) findViewById(R.id.lv_fast);
		textView = (TextView) findViewById(R.id.tv_text);
		loadingView = (ImageView) findViewById(R.id.spinnerImageView);
		metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(metrics.widthPixels,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		dialogLayout.setLayoutParams(layoutParams);
		okView.setOnClickListener(listener);
		cancelView.setOnClickListener(listener);

		cancelView.setOnTouchListener(new DarkOverlayTouchListener());
		okView.setOnTouchListener(new DarkOverlayTouchListener());

		// Edit dialogs set the window's soft input state to visible and also toggle the keyboard
		// through InputMethodManager.
		if (isEditDialog) {
			InputMethodManager inputMethodManager = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			inputMethodManager.toggleSoftInput(0, InputMethodManager.RESULT_SHOWN);
		}
	}

	/**
	 * Must be called after the adapter is set; with no adapter it returns and leaves the size as
	 * it is. It builds a fresh view for every item and measures it with a zero spec, which in
	 * MeasureSpec terms means UNSPECIFIED, so each item reports its natural height.
	 */
	public void updateListViewHight() {
		BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		// Beyond 650 px of items, the dialog is fixed at 60% of the screen height, for example
		// 1920 * 0.6 = 1152 px, so the list scrolls inside it. Otherwise, including for an empty
		// adapter, the height wraps the content.
		if (totalHeight > 650) {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(metrics.widthPixels,
					(int) (metrics.heightPixels * 0.6));
			dialogLayout.setLayoutParams(layoutParams);
		} else {
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(metrics.widthPixels,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			dialogLayout.setLayoutParams(layoutParams);
		}

	}
}
