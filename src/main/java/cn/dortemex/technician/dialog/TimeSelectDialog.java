/*
 * Presents a full-width date picker made of three NumberPicker columns for year, month and day,
 * with complete and cancel icons. The constructor sets up the layout, the width and the window
 * geometry. Callers set ranges and values through the picker getters, react to changes through the
 * listener setters, and read the result either as separate ints or as a year-month-day string from
 * getAllTime. Cancel dismisses the dialog by default until it is replaced.
 */
package cn.dortemex.technician.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.listener.GrayTouchListener;
import cn.dortemex.technician.util.ScreenUtils;
import cn.dortemex.technician.view.NumberPicker;

public class TimeSelectDialog extends Dialog {
	
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker datePicker;
	private ImageView ivComplete;
	private ImageView ivCancel; 
	private TextView tvDialogTitle;
	private TextView tvDate;
	private LinearLayout llDialog;
	
	public NumberPicker getYearPicker() {
		return yearPicker;
	}

	public NumberPicker getMonthPicker() {
		return monthPicker;
	}

	public NumberPicker getDatePicker() {
		return datePicker;
	}
	
	/**
	 * Values are read live from the pickers at each call, so they reflect whatever the user last
	 * scrolled to.
	 */
	public int getYear() {
		return yearPicker.getValue();
	}
	
    public int getMonth() {
        return monthPicker.getValue();
    }
    
    public int getDate() {
        return datePicker.getValue();
    }
	
	/**
	 * The context must be an Activity, because the window height lookup below casts it; any other
	 * Context type throws a ClassCastException.
	 */
	public TimeSelectDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.arrive_shop_time_select_dialog);
		
		llDialog = (LinearLayout) findViewById(R.id.ll_dialog);
		yearPicker = (NumberPicker) findViewById(R.id.np_year);
        monthPicker = (NumberPicker) findViewById(R.id.np_month);
        datePicker = (NumberPicker) findViewById(R.id.np_date);
		ivComplete = (ImageView) findViewById(R.id.iv_complete);
		ivCancel = (ImageView) findViewById(R.id.iv_cancel);
		tvDialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
		tvDate = (TextView) findViewById(R.id.tv_date);
		
		ivCancel.setOnTouchListener(new GrayTouchListener());
		ivComplete.setOnTouchListener(new GrayTouchListener());
		
		llDialog.setLayoutParams(new FrameLayout.LayoutParams(
				ScreenUtils.getScreenWidth(context), FrameLayout.LayoutParams.WRAP_CONTENT));
		
		ivCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				TimeSelectDialog.this.dismiss();
			}
		});
		
		Window wdow = this.getWindow();
		WindowManager.LayoutParams lp = wdow.getAttributes();
		
		lp.x = 0;
		// The y offset is the full display height, the window is as wide as its parent and wraps
		// its height, and onWindowAttributesChanged then applies these values.
		lp.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		onWindowAttributesChanged(lp);
	}
	
	/**
	 * Replaces the whole title with the fixed prompt followed by the given week text in
	 * parentheses.
	 */
	public void setWeek(String week) {
		tvDialogTitle.setText("请选择预约到店时间(" + week + ")");
	}
	
	/**
	 * Pads the month and the day with a leading zero when they are below 10; the four branches
	 * cover each combination of the two. For example, month 3 and day 12 give year + "-03-12", and
	 * month 11 and day 5 give year + "-11-05". The year is never padded.
	 */
	public String getAllTime() {
	    String dateTime = "";
	    if (monthPicker.getValue() < 10) {
	        if (datePicker.getValue() < 10) {
	            dateTime = yearPicker.getValue() + "-0" + monthPicker.getValue() + "-0" + datePicker.getValue();
	        } else {
	            dateTime = yearPicker.getValue() + "-0" + monthPicker.getValue() + "-" + datePicker.getValue();
	        }
	    } else {
	        if (datePicker.getValue() < 10) {
	            dateTime = yearPicker.getValue() + "-" + monthPicker.getValue() + "-0" + datePicker.getValue();
            } else {
                dateTime = yearPicker.getValue() + "-" + monthPicker.getValue() + "-" + datePicker.getValue();
            }
	    }
		return dateTime;
	}
	
	/**
	 * Wraps the listener so the icon's click is forwarded unchanged; a null listener is accepted
	 * here but throws a NullPointerException when the icon is tapped.
	 */
	public void setOncompleteListener(final View.OnClickListener listener) {
	    ivComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
	    
	}
	
	/**
	 * Replaces the dismissing listener set in the constructor, so the new listener has to dismiss
	 * the dialog itself if closing is wanted.
	 */
	public void setOnCancelListener(View.OnClickListener listener) {
		ivCancel.setOnClickListener(listener);
	}
	
    public void setOnYearChangedListener(NumberPicker.OnValueChangeListener onYearChangedListener) {
        yearPicker.setOnValueChangedListener(onYearChangedListener);
    }
    
    public void setOnMonthChangedListener(NumberPicker.OnValueChangeListener onMonthChangedListener) {
        monthPicker.setOnValueChangedListener(onMonthChangedListener);
    }
    
    public void setOnDateChangedListener(NumberPicker.OnValueChangeListener onDateChangedListener) {
        datePicker.setOnValueChangedListener(onDateChangedListener);
    }
    
    /**
     * Also sets the month picker's listener, so this method and setOnMonthChangedListener
     * overwrite each other and whichever is called last is kept.
     */
    public void setOnTimeChangedListener(NumberPicker.OnValueChangeListener onTimeChangedListener) {
        monthPicker.setOnValueChangedListener(onTimeChangedListener);
    }
}
