/*
 * Shows return-address details (contact name and phone, address, receiver and telephone) in a
 * dialog 85% of the screen wide. The text is filled in through settext after construction. The
 * single view tv has blue press feedback and forwards its clicks to the caller's listener.
 */
package cn.dortemex.technician.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.listener.BlueTouchListener;

public class ShopBackAddressDialog extends	Dialog {

	private LinearLayout llDialog;
	private TextView tv;
	private TextView tv_tel;
	private TextView tv_receiver;
	private TextView tv_address;
	private TextView tv_employeePhone;
	private TextView tv_employeeName;
	public ShopBackAddressDialog(Activity context,int theme,final View.OnClickListener listener) {
		super(context,theme);
		setContentView(R.layout.dialog_shop_back_address);		
		llDialog = (LinearLayout) findViewById(R.id.ll_dialog);
		tv = (TextView) findViewById(R.id.tv);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		tv_receiver = (TextView) findViewById(R.id.tv_receiver);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_employeePhone = (TextView) findViewById(R.id.tv_employeePhone);
		tv_employeeName = (TextView) findViewById(R.id.tv_employeeName);

		
		
		
		DisplayMetrics dm=new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, 0.85 of a 1080-pixel-wide screen gives 918 pixels, and the height wraps its
		// content.
		FrameLayout.LayoutParams dialogParmas = new FrameLayout.LayoutParams((int)(dm.widthPixels*0.85), FrameLayout.LayoutParams.WRAP_CONTENT);
		llDialog.setLayoutParams(dialogParmas);

		tv.setOnTouchListener(new BlueTouchListener());
		tv.setOnClickListener(listener);
	}
	
	/**
	 * The arguments go in the order name, phone, address, receiver, tel, which differs from the
	 * order the fields are declared. Swapping two strings puts them in the wrong views without any
	 * error.
	 */
	public void settext(String employeeName,String employeePhone,String address,String receiver,String tel)
	{
		tv_address.setText(address);
		tv_employeeName.setText(employeeName);
		tv_employeePhone.setText(employeePhone);
		tv_receiver.setText(receiver);
		tv_tel.setText(tel);
	}
	
}
