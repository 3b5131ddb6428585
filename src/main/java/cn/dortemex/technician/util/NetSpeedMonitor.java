/*
 * Samples traffic counters on a Timer while a progress dialog is showing and writes the rate into
 * a TextView. Start creates a Handler and posts message 111, which records baseline counters and
 * time and schedules the timer. Each tick runs calcNetSpeed on the timer thread, which fills
 * speedTexts and sends message 100 so the handler thread sets the text. Stop cancels the timer.
 */
package cn.dortemex.technician.util;

import android.app.Activity;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import cn.dortemex.technician.widget.ProgressHudDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 计算网络速度的工具类
 * 
 */
public class NetSpeedMonitor {
	private long lastTotal_ = 0;

	private boolean showAllSpeed = true;
	private Context activity;
	private TextView textView;
	private ProgressHudDialog dialog;

	private Timer timer;
	String[] speedTexts;
	private Handler handler;

	private long allspeed;
	private long txBytes;
	private long rxBytes;
	private long downSpeed;
	private long upSpeed;
	private long now;
	private long lastTotal;
	private long lastTime;

	private TimerTask timerTask = new TimerTask() {

		@Override
		public void run() {
			calcNetSpeed();
		}
	};

	public NetSpeedMonitor() {

	}

	public NetSpeedMonitor(Activity activity, TextView textview) {
		this.activity = activity;
		this.textView = textview;
	}

	public NetSpeedMonitor(Activity activity, TextView textview,
			boolean showAllSpeed) {
		this.activity = activity; 
		this.textView = textview;
		this.showAllSpeed = showAllSpeed;
	}

	/**
	 * This is the only constructor that sets dialog, which calcNetSpeed and the handler check for
	 * visibility.
	 */
	public NetSpeedMonitor(ProgressHudDialog dialog) {
		this.dialog = dialog;
		this.activity = dialog.getMactivity();
		this.textView = dialog.getTv_speed();
	}

	public void calcNetSpeed() {
		//对话框不再显示时无需计算
		if (dialog.isShowing()) {

			txBytes = readTxKb();
			rxBytes = readRxKb();
			now = System.currentTimeMillis();

			if (showAllSpeed) {
				lastTotal_ = txBytes + rxBytes;
				try {
					// Gives KB per second over the interval: 1000 KB then 1050 KB, 500 ms apart,
					// gives (50*1000)/500 = 100. A zero interval throws ArithmeticException, which
					// is caught and yields 0.
					allspeed = ((lastTotal_ - lastTotal) * 1000)
							/ (now - lastTime);
				} catch (Exception e) {
					allspeed = 0;
					e.printStackTrace();
				}

				lastTotal = lastTotal_;
			} else {

				// 上传
				try {
					// Uses the same formula on each counter separately.
					downSpeed = ((txBytes - lastTxBytes) * 1000)
							/ (now - lastTime);
					upSpeed = ((rxBytes - lastRxBytes) * 1000)
							/ (now - lastTime);
				} catch (Exception e) {
					downSpeed = 0;
					upSpeed = 0;
					e.printStackTrace();
				}
			}
			lastTime = now;
			lastRxBytes = rxBytes;
			lastTxBytes = txBytes;
			// speedTexts exists only after Start. In total mode only index 0 is written.
			if (speedTexts != null && speedTexts.length == 2) {

				if (showAllSpeed) {
					// 上传下载总速度
					speedTexts[0] = String.valueOf(allspeed) + "kb/s";
				} else {
					// 上传速度
					speedTexts[0] = String.valueOf(downSpeed) + "kb/s";
					// 下载速度
					speedTexts[1] = String.valueOf(upSpeed) + "kb/s";
				}
			}

			// Hands the text update to the handler's thread, because the timer thread must not
			// touch the view.
			Message msg = handler.obtainMessage();
			msg.what = 100;
			handler.sendMessage(msg);

		}
	}

	/** 读取总的网络上传流量(Calculate transmitted bytes) */
	private long readTxKb() {
		// The per-app counter is checked for UNSUPPORTED, but the value returned is the
		// device-wide total in KB by integer division, so 5000 bytes gives 4.
		if (TrafficStats.getUidTxBytes(activity.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED) {
			return 0;
		} else {
			return TrafficStats.getTotalTxBytes() / 1024;
		}
	}

	private long lastRxBytes = 0;
	private long lastTxBytes = 0;

	/** 读取总的网络下载流量(Calculate received bytes) */
	private long readRxKb() {
		if (TrafficStats.getUidRxBytes(activity.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED) {
			return 0;
		} else {
			return TrafficStats.getTotalRxBytes() / 1024;
		}
	}

	/**
	 * start Timer to calc network speed
	 */
	public void Start() {
		timer = new Timer();

		speedTexts = new String[2];

		// The no-argument Handler binds to the calling thread's Looper, so Start must run on a
		// thread that has one.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 100) {
					try {
						if (textView != null) {

							if (showAllSpeed) {
								if (dialog.isShowing()) {
									textView.setText("当前网速：" + speedTexts[0]);
								}
							} else {
								if (dialog.isShowing()) {
									textView.setText("↑ " + speedTexts[0] + " ↓ "
											+ speedTexts[1]);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else if (msg.what == 111) {
					try {
						lastRxBytes = readRxKb();
						lastTxBytes = readTxKb();
						lastTotal = lastRxBytes + lastTxBytes;
						lastTime = System.currentTimeMillis();

						// The first tick comes after 20 ms, then one every 500 ms.
						timer.schedule(timerTask, 20, 500);
					} catch (Exception e) {
						e.printStackTrace();

					}
				}

			}
		};
		handler.sendEmptyMessage(111);

	}

	public void Stop() {
		Logger.i("NetSpeedService", "NetSpeedService Stop");
		if (timer != null)
			timer.cancel();
	}

	public boolean isShowAllSpeed() {
		return showAllSpeed;
	}

	public void setShowAllSpeed(boolean showAllSpeed) {
		this.showAllSpeed = showAllSpeed;
	}

	public long getAllspeed() {
		return allspeed;
	}

	public void setAllspeed(long allspeed) {
		this.allspeed = allspeed;
	}

}
