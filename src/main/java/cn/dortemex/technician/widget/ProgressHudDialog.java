/*
 * Builds a centered loading dialog with an animated spinner, an optional message line and an
 * optional network speed label. Each constructor loads the progress_hud layout, looks up the speed
 * and message views, centers the window, sets its dim amount to zero so the screen behind is not
 * darkened, and stops a touch outside from cancelling it. When showNetSpeed is true, show()
 * reveals the speed label and starts a NetSpeedMonitor bound to this dialog. dismiss() stops that
 * monitor before closing.
 */
package cn.dortemex.technician.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dortemex.technician.R;
import cn.dortemex.technician.util.Logger;
import cn.dortemex.technician.util.NetSpeedMonitor;

public  class ProgressHudDialog extends Dialog {

    private Context context;
    public TextView tv_speed;

    private boolean showNetSpeed;
    private    TextView messageView;



    /**
     * 获取网络速度
     */
    private NetSpeedMonitor speedMonitor;

    /**
     * Uses the caller's style, and showNetSpeed starts false, so speed display needs
     * setShowNetSpeed(true) before show().
     */
    public ProgressHudDialog(Activity mactivity, int defStyle) {
        super(mactivity, defStyle);
        setContentView(R.layout.progress_hud);
        context = mactivity;
        tv_speed=(TextView)findViewById(R.id.tv_speed);
        messageView = (TextView)findViewById(R.id.message);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);
        this.setCanceledOnTouchOutside(false);

    }
    public ProgressHudDialog(Activity mactivity, boolean showNetSpeed) {
        super(mactivity, R.style.ProgressHUD);
        setContentView(R.layout.progress_hud);
        context = mactivity;
        this.showNetSpeed=showNetSpeed;
        tv_speed=(TextView)findViewById(R.id.tv_speed);
        messageView = (TextView)findViewById(R.id.message);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);
        this.setCanceledOnTouchOutside(false);

    }

    /**
     * The message goes through setMessage, so a null or empty one hides the message line.
     */
    public ProgressHudDialog(Context context, String message, boolean indeterminate, boolean cancelable, OnCancelListener cancelListener,boolean showspeed) {
        super(context,R.style.ProgressHUD);

        setContentView(R.layout.progress_hud);
        this.context = context;
        showNetSpeed=showspeed;
        tv_speed=(TextView)findViewById(R.id.tv_speed);
        messageView = (TextView)findViewById(R.id.message);

        setMessage(message);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);
        this.setCanceledOnTouchOutside(false);

    }

    /**
     * Starts the spinner here because the window is attached once it gains focus. The
     * spinnerImageView background must be an AnimationDrawable or the cast fails. It runs on every
     * focus change, gained or lost.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){

        ImageView imageView = (ImageView) findViewById(R.id.spinnerImageView);
        AnimationDrawable spinner = (AnimationDrawable) imageView.getBackground();
        spinner.start();
    }


    /**
     * Null or empty text sets GONE rather than INVISIBLE, so the hidden line takes no space. For
     * example, "" hides it and "Loading" shows it.
     */
    public void setMessage(CharSequence message) {
        if (message != null && message.length() > 0) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
            messageView.invalidate();
        }
        else {
            messageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();

        // Runs after super.show(), so the window already exists when the monitor starts.
        if (showNetSpeed) {
            showNetSpeed();
        }


    }

    @Override
    public void dismiss() {
        // The null check covers dialogs that never started a monitor.
        if (speedMonitor !=null)
            speedMonitor.Stop();

        super.dismiss();
    }

    public void showNetSpeed()
    {
        tv_speed.setVisibility(View.VISIBLE);
        // Each call makes a new monitor and replaces the field, so dismiss() stops only the latest
        // one.
        speedMonitor =new NetSpeedMonitor(this);
        speedMonitor.Start();
        // Logs the reading from getAllspeed() taken right after Start(), in kb/s.
        Logger.e("showNetSpeed", "当前网速:"+speedMonitor.getAllspeed()+"kb/s");
    }


    public static ProgressHudDialog show(Activity mactivity, CharSequence message, boolean indeterminate, boolean cancelable, OnCancelListener cancelListener) {

        // Builds the dialog but does not display it, so the caller must still call show().
        ProgressHudDialog dialog = new ProgressHudDialog(mactivity,R.style.ProgressHUD);
        dialog.setTitle("");

        dialog.setMessage(message);

        dialog.setCancelable(cancelable);

        dialog.setOnCancelListener(cancelListener);



        return dialog;
    }



    public boolean isShowNetSpeed() {
        return showNetSpeed;
    }




    /**
     * Read only in show(), so a change takes effect at the next show().
     */
    public void setShowNetSpeed(boolean showNetSpeed) {
        this.showNetSpeed = showNetSpeed;
    }




    public TextView getTv_speed() {
        return tv_speed;
    }


    public Context getMactivity() {
        return context;
    }




    public void setTv_speed(TextView tv_speed) {
        this.tv_speed = tv_speed;
    }




    public void setMactivity(Activity mactivity) {
        this.context = mactivity;
    }





}
