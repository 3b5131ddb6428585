/*
 * Shows a change calculator for a payment. Given the amount due, it prefills the received field
 * with a rounded-up figure and shows the matching change, then recomputes the change each time the
 * calculate button is pressed. The amounts live in fields shared by the constructor and the click
 * handlers: payableAmount is fixed at construction, while receivedAmount and changeAmount are
 * overwritten on each valid calculation. The dialog is 85% of the screen width, and the close icon
 * hides the keyboard before dismissing.
 */
package cn.dortemex.technician.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.util.FormatUtil;
import cn.dortemex.technician.util.ToastUtil;

/**
 * @description：找零、收款计算器
 * @filename: CalcDialog.java
 */
public class CalcDialog extends Dialog {

	/**
	 * 应收金额
	 */
	double payableAmount;
	/**
	 * 实收金额
	 */
	double receivedAmount;
	/**
	 * 找零金额
	 */
	double changeAmount;
	/**
	 * 实收金额默认值
	 */
	private double roundedAmount;
	/**
	 * 对话框布局
	 */
	private LinearLayout llDialog;
	/**
	 * 关闭按钮
	 */
    ImageView ivClose;
    /**
     * 实收金额
     */
    EditText etReceived;
    /**
     * 应收金额
     */
    TextView tvAmount;
    /**
     * 找零结果
     */
    TextView tvResult;
    /**
     * 计算按钮
     */
    TextView tvCalc;
    /**
     * 键盘管理器
     */
	InputMethodManager inputMethodManager;
	
	public CalcDialog(final Activity context, int theme, final double remnantAmount) {
		super(context, theme);
		payableAmount = remnantAmount;
		
		setContentView(R.layout.dialog_calc);
		
		llDialog = (LinearLayout) findViewById(R.id.ll_dialog);
		ivClose = (ImageView) findViewById(R.id.iv_close);
		etReceived = (EditText) findViewById(R.id.et_shoukuan);
		tvAmount = (TextView) findViewById(R.id.tv_amount);
		tvResult = (TextView) findViewById(R.id.tv_result);
		tvCalc = (TextView) findViewById(R.id.tv_calc);
		
		inputMethodManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// Rounds half-up to the nearest hundred and adds 50 if the result fell below the amount
		// due, so the default never undershoots. For example, 1234 rounds to 1200, which is lower,
		// giving 1250, while 1260 rounds to 1300 and is kept.
		roundedAmount = (Math.round(payableAmount/100.0))*100;
		if(roundedAmount < payableAmount) {
			roundedAmount = roundedAmount + 50;
		}
		
		// 设置输入框默认最接近应收金额整百数
		etReceived.setText(FormatUtil.formatPriceWithoutMark(roundedAmount));
		// Moves the cursor after the prefilled text so typing continues from the end.
		etReceived.setSelection(etReceived.getText().toString().length());
		tvAmount.setText(FormatUtil.formatPriceWithoutMark(payableAmount));
		// 设置找零默认值
		tvResult.setText(FormatUtil.formatPriceWithoutMark(roundedAmount - payableAmount));
		// 设置对话框宽度
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		FrameLayout.LayoutParams dialogParmas = 
				new FrameLayout.LayoutParams((int) (dm.widthPixels * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
		llDialog.setLayoutParams(dialogParmas);
		
		// 计算按钮点击事件
		tvCalc.setOnClickListener(new View.OnClickListener() {
			// Reloaded and restarted on every valid calculation.
			private Animation animation;
			
			@Override
			public void onClick(View arg0) {
			    // 当实收金额不为空时判断
			    if(etReceived.getText().toString().length() > 0) {
			        // 实收金额转换
			        try {
			            // Text that is not a number, such as a lone dot, ends up in the catch and
			            // shows the same prompt as an empty field.
			            receivedAmount = Double.parseDouble(etReceived.getText().toString());
			        } catch (NumberFormatException e) {
			            ToastUtil.showCenterToast(context, "请先输入您收到的金额");
			            return;
			        }
    				// 判断实收金额大于等于应收金额时：
    				if(receivedAmount >= payableAmount) {
    					// 输出找零金额
    					changeAmount = receivedAmount - payableAmount;
    					tvResult.setText(FormatUtil.formatPriceWithoutMark(changeAmount));
    					// The shake draws attention to the freshly written result; an invalid
    					// press leaves the previous result unchanged.
    					animation = AnimationUtils.loadAnimation(context, R.anim.shake);
    					tvResult.startAnimation(animation);
    					
    				} else {
    				    // 实收金额小于应收金额时
    					ToastUtil.showCenterToast(context, "您的收款金额小于应收金额");
    				}
			    } else {
			        // 实收金额为空时
			        ToastUtil.showCenterToast(context, "请先输入您收到的金额");
			    }
				
			}
		});
		// 关闭按钮点击事件
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Hides the keyboard only when the input method is active and a view in the dialog
                // has focus, because the hide call needs that view's window token.
                if (inputMethodManager.isActive() && CalcDialog.this.getCurrentFocus() != null) {
                    inputMethodManager.hideSoftInputFromWindow(CalcDialog.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                }
				CalcDialog.this.dismiss();
			}
		});
	}
}
