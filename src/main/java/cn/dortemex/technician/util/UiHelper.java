/*
 * Static UI helpers shared by many activities: sizing a view to a share of the screen width, a
 * confirm-then-dial dialog with a CALL_PHONE check, status-bar notifications, activity transition
 * animations, translucent status-bar setup, a login prompt, and phone-number checking and masking.
 * Most of them act at once on the Activity or Context they are given. The only shared state is the
 * static notificationManager, which ShowPayNotification stores and its delayed task clears.
 * Masking reads GlobalState flags, so its output depends on what other screens have set there.
 */
package cn.dortemex.technician.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RemoteViews;

import cn.dortemex.technician.R;
import cn.dortemex.technician.activity.LoginActivityNew;
import cn.dortemex.technician.activity.ShopEmployeeInputActivity;
import cn.dortemex.technician.view.AlertDialogBuilder;
import cn.dortemex.technician.widget.StatusBarTintHelper;

public class UiHelper {
    /**
     * Because every notification uses id 0, a second pay notification inside the 5-second window
     * makes the first pending task cancel the newer one and null this field; the later task then
     * finds null and does nothing.
     */
    private static NotificationManager notificationManager = null;

    /**
     * 初始化view的宽度
     *
     * @param context
     * @param view    view
     * @param itemNum 每行元素个数
     * @param dis     外部预留宽度
     */
    public static void initViewWidth(Context context, View view, int itemNum, int dis) {
        // The view must already have layout params. itemNum must be positive. Example: a 1080 px
        // screen, dis 20 dp at density 3 (60 px) and itemNum 3 give (1080 - 60) / 3 = 340 px.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int scel = DensityUtil.dp2px(context, dis);
        int width = ScreenUtils.getScreenWidth(context) - scel;
        params.width = width / itemNum;
        view.setLayoutParams(params);
    }

    public static void showCallDialog(final Activity activity, final
    String callContent, final String mType) {
        final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
        // Shows "type：number", or just the number when mType is empty; mType must not be null,
        // since equals is called on it.
        alertDialogBuilder.builder().setTitle("确定拨号吗？")
                .setMsg(mType + (mType.equals("") ? "" : "：") + callContent)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @TargetApi(23)
                    @Override
                    public void onClick(View v) {
                        try {
                            boolean permission = false;
                            // From API 23 the runtime permission must be granted before
                            // ACTION_CALL. Without it, a second dialog offers the app-details
                            // settings screen, started with request code 8005 so that the caller's
                            // onActivityResult can recognise the return. Below 23 the call is made
                            // directly.
                            if (Build.VERSION.SDK_INT >= 23) {
                                permission = activity.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
                                if (permission) {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri
                                            .parse(
                                                    "tel:" + callContent));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    activity.startActivity(intent);
                                } else {
                                    final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
                                    alertDialogBuilder.builder().setTitle("请手动设置拨号权限")
                                            .setCancelable(true).setNegativeButton("取消")
                                            .setPositiveButton("设置", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            alertDialogBuilder.dismiss();
                                            Intent intent = new Intent(
                                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.parse("package:" + activity.getPackageName());
                                            intent.setData(uri);
                                            activity.startActivityForResult(intent, 8005);
                                        }
                                    }).show();
                                    return;
                                }
                            } else {
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse
                                        ("tel:" + callContent));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).setNegativeButton("取消").show();
    }

    public static void ShowNotification(Context context, String newsMsg) {
        try {
            NotificationManager mNotificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Built with the legacy Notification constructor and a custom RemoteViews layout that
            // shows the message text.
            int icon = R.mipmap.icon;
            long when = System.currentTimeMillis();
            Notification mNotification = new Notification(icon, newsMsg, when);
            RemoteViews rm = new RemoteViews(context.getPackageName(),
                    R.layout.notification);
            rm.setTextViewText(R.id.notify_name, newsMsg);
            mNotification.contentView = rm;
            Intent it = new Intent(context, context.getClass());
            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mNotification.contentIntent = PendingIntent.getActivity(context, 0, new
                    Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
            // Fixed id 0, so each new notification replaces the one before it.
            mNotificationManager.notify(0, mNotification);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void openTransparent(Activity activity) {
        // When the activity is hosted inside a parent Activity, the transition is set on the
        // parent. Like every overridePendingTransition call, this must run right after
        // startActivity or finish to take effect.
        if (activity.getParent() != null) {
            activity.getParent().overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } else {
            activity.overridePendingTransition(R.anim.push_right_in, R.anim
                    .push_left_out);
        }
    }

    /**
     * Reverse of openTransparent, for use right after finish(): the new screen slides in from the
     * left and the old one leaves to the right.
     */
    public static void finishTransparent(Activity activity) {
        if (activity.getParent() != null) {
            activity.getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        } else {
            activity.overridePendingTransition(R.anim.push_left_in, R.anim
                    .push_right_out);
        }
    }

    /**
     * Same parent-first rule with a zoom-in enter and fade-out exit.
     */
    public static void alphaOpenTransparent(Activity activity) {
        if (activity.getParent() != null) {
            activity.getParent().overridePendingTransition(R.anim.zoom_in, R.anim.alpha_out);
        } else {
            activity.overridePendingTransition(R.anim.zoom_in, R.anim
                    .alpha_out);
        }
    }

    public static void alphaFinishTransparent(Activity activity) {
        if (activity.getParent() != null) {
            activity.getParent().overridePendingTransition(R.anim.alpha_in2, R.anim.alpha_out);
        } else {
            activity.overridePendingTransition(R.anim.alpha_in2, R.anim
                    .alpha_out);
        }
    }

    /**
     * Enter from the bottom, exit through the top; same parent-first rule as above.
     */
    public static void openFromBottomTransparent(Activity activity) {
        if (activity.getParent() != null) {
            activity.getParent().overridePendingTransition(R.anim.activity_bottom_in,
                    R.anim.activity_top_out);
        } else {
            activity.overridePendingTransition(R.anim.activity_bottom_in,
                    R.anim.activity_top_out);
        }
    }

    public static void openFromTopTransparent(Activity activity) {
        if (activity.getParent() != null) {
            activity.getParent().overridePendingTransition(R.anim.push_top_in,
                    R.anim.push_bottom_out);
        } else {
            activity.overridePendingTransition(R.anim.push_top_in,
                    R.anim.push_bottom_out);
        }
    }

    /**
     * 检查手机号
     */
    public static boolean checkPhone(String phoneNumber) {
        // matches() needs the whole string: 11 digits, starting with 1, then one of 3, 4, 5, 7 or
        // 8, then nine more digits. A number whose second digit is 6 fails.
        String PHONE_REGEX = "[1][34578]\\d{9}";
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        } else if (phoneNumber.matches(PHONE_REGEX)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置 沉浸式 状态栏
     */
    public static void setBar(View v, Activity activity) {
        applyStatusBar(v, activity);
    }

    private static void applyStatusBar(View v, Activity activity) {
        // KITKAT is API 19; below it the given view, used as the status-bar spacer, is hidden. The
        // tint helper runs on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true, activity);
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }

        StatusBarTintHelper tintHelper = new StatusBarTintHelper(activity);
        tintHelper.setStatusBarTintEnabled(true);
        tintHelper.setStatusBarTintResource(R.color.title_colors);// 通知栏所需颜色
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static void setTranslucentStatus(boolean on, Activity activity) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // Sets or clears only the translucent-status bit and leaves the other window flags as they
        // are; here it is only ever called with true.
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 提示需要登录，确认后跳转到登录界面
     */
    public static void showDialog(final Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("需要登录哦~");
        builder.setMessage("是否跳转到登录界面?");
        // A null listener means Cancel just closes the dialog.
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(activity,
                                LoginActivityNew.class);
                        // The "login" extra is passed to LoginActivityNew, and the transition runs
                        // after startActivity as openTransparent needs.
                        intent.putExtra("login", "login");
                        activity.startActivity(intent);
                        UiHelper.openTransparent(activity);
                    }
                });
        builder.show();
    }

    /**
     * 过滤电话号码
     *
     * @param mobileNO
     * @return
     */
    public static String filterPhone(String mobileNO) {
        // Masks only when both GlobalState flags are true and isMobileNO accepts the number;
        // characters 3 to 6 are replaced, so an 11-digit number keeps its first 3 and last 4
        // digits around "****". Otherwise the input comes back unchanged.
        if (GlobalState.isPhoneMaskEnabled && GlobalState.isPhoneMaskAllowed && ShopEmployeeInputActivity.isMobileNO(mobileNO)) {
            StringBuilder stringBuilder = new StringBuilder(mobileNO);
            return stringBuilder.replace(3, 7, "****").toString();
        }
        return mobileNO;
    }

    public static void ShowPayNotification(Context context, String newsMsg, boolean pay) {
        notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        int icon = R.mipmap.icon;
        long when = System.currentTimeMillis();
        Notification mNotification = new Notification(icon, newsMsg, when);
        // AUTO_CANCEL makes the notification go away once it is tapped.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;
        String path = "android.resource://" + context.getPackageName() + "/";
        // 按支付结果选择提示音的资源 id
        mNotification.sound = Uri.parse(pay ? path + "2131165189" : path + "2131165186");
        RemoteViews rm = new RemoteViews(context.getPackageName(),
                R.layout.notification);
        rm.setTextViewText(R.id.notify_name, newsMsg);
        mNotification.contentView = rm;
        Intent it = new Intent(context, context.getClass());
        it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mNotification.contentIntent = PendingIntent.getActivity(context, 0, new
                Intent(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationManager.notify(0, mNotification);
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread. After 5000 ms the task cancels id 0 and clears
        // the shared manager.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (notificationManager != null) {
                    notificationManager.cancel(0);
                    notificationManager = null;
                }
            }
        };
        handler.postDelayed(r, 5000L);
    }


}
