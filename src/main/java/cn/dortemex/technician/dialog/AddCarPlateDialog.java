/*
 * Builds a dialog for entering a car plate, with tappable brand and tire-size fields. The
 * constructor inflates the layout, looks up its views and sizes the root to the full screen width.
 * It sends clicks on OK, cancel, brand and tire size to one caller-supplied listener, which has to
 * tell them apart by the clicked view. Getters expose the plate field, title, brand, tire-size
 * views and containers so the caller can read or fill them. The constructor ends by asking for the
 * soft keyboard, so it opens together with the dialog.
 */
package cn.dortemex.technician.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.listener.GrayTouchListener;

public class AddCarPlateDialog extends	Dialog {
	private EditText et_carPlate;
    private TextView tv_cancel,tv_ok,tv_title,tv_tire_size,tv_car_brand;
    private LinearLayout llDialog;
    public EditText getEt_carPlate() {
        return et_carPlate;
    }
    public TextView getTv_title() {
        return tv_title;
    }
    /**
     * Fetched once in the constructor and read by showKeyBoard, which skips the request when it is
     * null.
     */
    private final InputMethodManager inputManager;
    
    public TextView getTv_car_brand() {
        return tv_car_brand;
    }
    
    public TextView getTv_tire_size() {
        return tv_tire_size;
    }
    
    
    private LinearLayout ll_tire_size;
    public LinearLayout getLl_tire_size()
    {
        return ll_tire_size;
    }
	public LinearLayout getLl_dialog()
	{
	       return llDialog;
	                
	}
	/**
	 * An Activity is required because getWindowManager is used to measure the display. The root
	 * width becomes dm.widthPixels, for example 1080 on a 1080-pixel-wide screen, and the height
	 * wraps its content.
	 */
	public AddCarPlateDialog(Activity context,int theme,final View.OnClickListener listener){
		super(context,theme);
		
		// The content view has to be set before the findViewById calls below, otherwise they
		// return null.
		setContentView(R.layout.dialog_add_carplate);	
		 inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		llDialog = (LinearLayout) findViewById(R.id.ll_dialog);
		et_carPlate = (EditText) findViewById(R.id.et_carPlate);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_ok = (TextView) findViewById(R.id.tv_ok);
		
		tv_car_brand=(TextView) findViewById(R.id.tv_car_brand);
		tv_tire_size=(TextView) findViewById(R.id.tv_tire_size);
		tv_title =(TextView) findViewById(R.id.tv_title);
		ll_tire_size = (LinearLayout) findViewById(R.id.ll_tire_size);
		
		
		DisplayMetrics dm=new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		FrameLayout.LayoutParams dialogParmas = new FrameLayout.LayoutParams(dm.widthPixels, FrameLayout.LayoutParams.WRAP_CONTENT);
		llDialog.setLayoutParams(dialogParmas);

		
		tv_ok.setOnClickListener(listener);
		tv_cancel.setOnClickListener(listener);
		tv_tire_size.setOnClickListener(listener);
		tv_car_brand.setOnClickListener(listener);
		
		// Only OK and cancel get the gray press feedback; brand and tire size receive clicks but
		// have no touch listener.
		tv_cancel.setOnTouchListener(new GrayTouchListener());
		tv_ok.setOnTouchListener(new GrayTouchListener());
		showKeyBoard();
	}
	
	/**
	 * 打开软键盘
	 */
	public void showKeyBoard() {
	    
	    // Sets the window to show the keyboard when it gains focus and also requests it directly
	    // for the plate field, passing flag value 2 as given. Any exception is printed and
	    // swallowed, so a keyboard failure cannot stop the constructor.
	    try{
	        if(inputManager != null){
	        	this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	            inputManager.showSoftInput(et_carPlate, 2);
	        }
	    }catch(Exception e){
	        e.printStackTrace();
	    }
	}
}
