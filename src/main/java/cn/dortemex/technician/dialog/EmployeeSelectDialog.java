/*
 * Shows a selection dialog with two panels, an employee list and a performance-setting panel
 * holding a service list, and switches between them with sliding animations. The caller fills both
 * lists through getLV and getServiceLV and supplies the click handlers for the sure and skip
 * texts. Tapping the notice text runs onSure. That call either reports a single service straight
 * to the hosting activity or slides over to the performance panel. Tapping the back area slides
 * back through endAnim. The context is kept because onSure casts it to the hosting activity and
 * the animations are loaded from it.
 */
package cn.dortemex.technician.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.TireOrderDetailInstallActivityNew;
import cn.dortemex.technician.activity.TireOrderServiceCodeActivty;
import cn.dortemex.technician.adapter.ShopServiceAdapter;
import cn.dortemex.technician.listener.AlphaTouchListener;
import cn.dortemex.technician.listener.DarkOverlayTouchListener;
import cn.dortemex.technician.util.ScreenUtils;

public class EmployeeSelectDialog extends Dialog {
	private RelativeLayout dialogLayout, employeeLayout, performanceLayout,
			backLayout;
	private ListView employeeList, serviceList;
	private Animation noticeAnim;
	private TextView skipView, sureView, noticeView;
	private Context context;

	public EmployeeSelectDialog(Context context, int style,
			View.OnClickListener listener, View.OnClickListener listener1) {
		super(context, style);
		this.context = context;
		setContentView(R.layout.select_employee_dialog);
		dialogLayout = (RelativeLayout) findViewById(R.id.rl_dialog);
		skipView = (TextView) findViewById(R.id.tv_skip);
		employeeList = (ListView) findViewById(R.id.lv_employee);
		sureView = (TextView) findViewById(R.id.tv_sure);
		employeeLayout = (RelativeLayout) findViewById(R.id.rl_employee);
		performanceLayout = (RelativeLayout) findViewById(R.id.rl_performance_set);
		backLayout = (RelativeLayout) findViewById(R.id.rl_back);
		noticeView = (TextView) findViewById(R.id.tv_notice_text);
		serviceList = (ListView) findViewById(R.id.lv_service);
		// Full screen width and two thirds of the screen height; for a 1920 px height that is 1920
		// * 2 / 3 = 1280 px, with the multiply done before the integer divide.
		FrameLayout.LayoutParams dialogParams = new FrameLayout.LayoutParams(
				ScreenUtils.getScreenWidth(context),
				ScreenUtils.getScreenHeight(context) * 2 / 3);
		dialogLayout.setLayoutParams(dialogParams);

		this.noticeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSure();

			}
		});

		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				endAnim();
			}
		});

		// These give touch feedback only; the sure and skip actions come from the listeners passed
		// to the constructor.
		backLayout.setOnTouchListener(new DarkOverlayTouchListener());
		skipView.setOnTouchListener(new DarkOverlayTouchListener());
		sureView.setOnTouchListener(new AlphaTouchListener());
		sureView.setOnClickListener(listener);
		skipView.setOnClickListener(listener1);

	}

	/**
	 * Hides the performance panel and shows the employee panel, playing push_right_out on the
	 * panel that leaves and push_left_in on the one that arrives. This reverses the multi-service
	 * branch of onSure.
	 */
	public void endAnim() {
		performanceLayout.setVisibility(View.GONE);
		performanceLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_right_out));
		employeeLayout.setVisibility(View.VISIBLE);
		employeeLayout.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_left_in));
	}

	/**
	 * Requires the service list adapter to be a ShopServiceAdapter set by the caller beforehand;
	 * any other adapter throws ClassCastException, and no adapter gives a NullPointerException.
	 */
	private void onSure() {
		ShopServiceAdapter adapter = (ShopServiceAdapter) serviceList
				.getAdapter();
		// With exactly one service there is nothing to choose, so its PID and product name go
		// straight to the activity's setScore together with 0 and false. For any other count,
		// including zero, the panels switch instead. If the context is neither activity type, the
		// single-service case does nothing.
		if (adapter.getList().size() == 1) {
			if (context instanceof TireOrderDetailInstallActivityNew) {
				((TireOrderDetailInstallActivityNew) context).setScore(
						adapter.getList().get(0).getPID(), 0, false, adapter
								.getList().get(0).getProductName());
			} else if (context instanceof TireOrderServiceCodeActivty) {
				((TireOrderServiceCodeActivty) context).setScore(adapter
						.getList().get(0).getPID(), 0, false, adapter
						.getList().get(0).getProductName());
			}
		} else {
			employeeLayout.setVisibility(View.GONE);
			employeeLayout.startAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_out));
			performanceLayout.setVisibility(View.VISIBLE);
			performanceLayout.startAnimation(AnimationUtils.loadAnimation(
					context, R.anim.push_right_in));
		}
	}

	public ListView getLV() {
		return employeeList;
	}

	public void showNotice() {
		noticeView.setVisibility(View.VISIBLE);

		// The enter animation is loaded on the first call and reused by later ones.
		if (noticeAnim == null) {
			noticeAnim = AnimationUtils.loadAnimation(context,
					R.anim.pop_enter);
		}
		noticeView.startAnimation(noticeAnim);
	}

	public void hideNotice() {
		noticeView.setVisibility(View.GONE);
	}

	public ListView getServiceLV() {
		return serviceList;
	}
}
