/*
 * Shows one image, loaded from the "url" intent extra, in a zoomable PhotoView under a transparent
 * title bar that has only a back button. The image is shown through the shared banner BitmapUtils,
 * and any exception while loading is printed and leaves the view empty. The screen makes no
 * network requests, so userDoInUI does nothing, and both the back button and the back key close it
 * with the transparent exit transition.
 */
package cn.dortemex.technician.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.dortemex.technician.R;
import cn.dortemex.technician.model.HttpTask;
import cn.dortemex.technician.util.GlobalState;
import cn.dortemex.technician.util.UiHelper;
import cn.dortemex.technician.view.TitleBarHolder;
import cn.dortemex.technician.view.zoom.PhotoView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ShopEmployeeIconViewActivity extends BaseActivity {
	@ViewInject(R.id.iv_ico)
	private PhotoView iconView;
	BitmapUtils bitmapUtils=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_employee_iconview);
		// Registers the screen with GlobalState's activity list before views are injected.
		GlobalState.addActivity(this);
		ViewUtils.inject(this);
		initTitleBar();
		try {
			bitmapUtils = GlobalState.getGlobalBannerBitmapUtils();
			String url = getIntent().getExtras().getString("url");
			bitmapUtils.display(iconView, url);
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}
	private void initTitleBar() {
		View head = findViewById(R.id.view_title_bar_ref);
		TitleBarHolder tbh = new TitleBarHolder(head);
		// Clears the title bar background so the image shows through behind the back button.
		tbh.viewContainer.setBackgroundColor(0x00000000);
		tbh.backLayout.setVisibility(View.VISIBLE);
		tbh.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				UiHelper.finishTransparent(ShopEmployeeIconViewActivity.this);
			}
		});
		setTitleBarColor(tbh.statusBar, R.color.touming);
	}
	@Override
	public void userDoInUI(int arg0, Object object, HttpTask task,
			ApiResponse response) {

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes on any action of the back key, then the event still goes to the
		// superclass.
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			finish();
			UiHelper.finishTransparent(ShopEmployeeIconViewActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
