/*
 * Shows a single zoomable image full-screen. When the "isShow" extra is true it shows a bundled
 * drawable; otherwise it loads the URL in the "shopsalesslip" extra with the shared banner
 * BitmapUtils. The title bar is translucent and offers only a back action.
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

public class TireOrderShopSalesSlipActivity extends BaseActivity {
	@ViewInject(R.id.iv_ico)
	private PhotoView salesSlipView;
	BitmapUtils bitmapUtils = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tireorder_shopsalesslip);
		// Must follow setContentView, so that salesSlipView is bound before it is used below.
		ViewUtils.inject(this);
		initTitleBar();
		// A missing extras bundle or URL ends in the catch block, leaving the image empty.
		try {
			if (getIntent().getBooleanExtra("isShow", false)) {
				salesSlipView.setImageResource(R.drawable.alipay_scan);
			} else {
				bitmapUtils = GlobalState.getGlobalBannerBitmapUtils();
				String url = getIntent().getExtras().getString("shopsalesslip");
				bitmapUtils.display(salesSlipView, url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This screen issues no requests, so there are no replies to handle.
	 */
	@Override
	public void userDoInUI(int action, Object object, HttpTask httpTask,
			ApiResponse response) {

	}

	/**
	 * 标题栏&内容
	 */
	private void initTitleBar() {
		View titleHost = this.findViewById(R.id.view_title_bar_ref);
		TitleBarHolder viewHolder = new TitleBarHolder(titleHost);
		viewHolder.viewContainer
				.setBackgroundColor(TireOrderShopSalesSlipActivity.this
						.getResources().getColor(R.color.eightytouming));
		viewHolder.backLayout.setVisibility(View.VISIBLE);
		viewHolder.backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TireOrderShopSalesSlipActivity.this.finish();
				UiHelper.finishTransparent(TireOrderShopSalesSlipActivity.this);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the service-code screen, any back key event is handled here, down and up alike,
		// before being passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			UiHelper.finishTransparent(this);
		}
		return super.onKeyDown(keyCode, event);
	}

}
