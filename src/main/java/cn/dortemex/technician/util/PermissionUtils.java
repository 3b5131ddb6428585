/*
 * Runtime permission helpers for Android 6.0 and above. On older versions, the single-permission
 * call returns true and the array call does nothing. The single call either confirms a grant,
 * sends the user to the app's settings page when an app op blocks the permission, or asks the
 * system using the caller's request code. The grant result arrives later in the activity's
 * permission callback, not in the return value. ToCamear only shows a dialog pointing to settings.
 */
package cn.dortemex.technician.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.widget.Toast;

import cn.dortemex.technician.view.AlertDialogBuilder;

/**
 * 设置权限设置 类
 */

public class PermissionUtils {

    /**
     * 权限设置
     * @param activity
     * @param permission
     */
    public static boolean setPermisssion(Activity activity, String permission, int requestCode) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean canCall = true;
            // targetVer stays 0 if the package lookup fails, which selects the PermissionChecker
            // branch below.
            int targetVer = 0;
            try {
                targetVer = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0)
                        .applicationInfo.targetSdkVersion;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // A null permission returns true without asking for anything.
            if (permission != null) {
                int checkPhoneCall = PackageManager.PERMISSION_DENIED;
                if (targetVer >= Build.VERSION_CODES.M) {
                    // targetSdkVersion >= 23，就要使用官方动态获取权限的新方法了
                    checkPhoneCall = activity.checkSelfPermission(permission);
                } else {
                    // targetSdkVersion < 23，就要使用以前的老方法来判断是否动态获取了权限
                    checkPhoneCall = PermissionChecker.checkSelfPermission(activity, permission);
                }

                if (checkPhoneCall == PackageManager.PERMISSION_GRANTED) {//有权限
                    Logger.logInfo("已经有授权 " + permission);
                    canCall = true;
                } else {
                    canCall = false;

                    // An app-op denial opens this app's details screen with request code 8005, so
                    // the outcome reaches onActivityResult, and false is returned.
                    if (checkPhoneCall == PermissionChecker.PERMISSION_DENIED_APP_OP) {//权限已经被禁止
                        Logger.logInfo("权限已经禁止了 " + permission);
                        ToastUtil.show(activity.getApplicationContext(), "请手动打开权限", Toast.LENGTH_SHORT);
                        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, 8005);
                        return canCall;
                    }

                    // Both branches make the same request and differ only in the log line, so
                    // false here means "not granted yet" rather than "denied".
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            permission)) {
                        Logger.logInfo("提示授权" + permission + "  " + checkPhoneCall);
                        ActivityCompat.requestPermissions(activity, new String[]{
                                permission
                        }, requestCode);
                    } else {
                        Logger.logInfo("申请授权 " + permission + "  " + checkPhoneCall);
                        ActivityCompat.requestPermissions(activity, new String[]{
                                permission
                        }, requestCode);

                    }
                }
            }

            return canCall;
        }
        return true;
    }

    /**
     * 提示前往设置权限
     * @param clickListener
     */
    public static void ToCamear(Activity activity, final View.OnClickListener clickListener) {
        final AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(activity);

        // The negative button only closes the dialog, the positive button runs clickListener, and
        // the dialog can also be cancelled.
        dialogBuilder.builder().setTitle("请手动设置相机权限").setCancelable(true)
                .setNegativeButton("取消").setPositiveButton("设置", clickListener)
                .show();

    }


    /**
     * 设置权限 6.0以上有效
     * @param activity
     * @param permissions
     */
    public static void setPermisssion(Activity activity, String[] permissions) {
        // Each missing permission is requested separately with the fixed code 7, so an array with
        // several missing permissions produces several requests. A null array does nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            if (permissions != null)

                for (int i = 0; i < permissions.length; i++) {
                    boolean isCanBluetooth = activity.checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_GRANTED;
                    if (!isCanBluetooth) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                permissions[i])) {
                            Logger.logInfo("提示授权");
                        }
                        ActivityCompat.requestPermissions(activity, new String[]{
                                permissions[i]
                        }, 7);
                    } else {
                        Logger.logInfo("已经有授权");
                    }
                }
        }
    }


}
