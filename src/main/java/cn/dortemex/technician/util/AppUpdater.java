/*
 * Runs an in-app upgrade. The constructor loads the target version, release notes and download URL
 * from preferences and resets an empty APK file on external storage. showUpdateDialog wires the
 * dialog's buttons, and the OK button moves updateState from 1 (idle) to 2 (downloading, where a
 * tap minimizes the app) to 3 (downloaded, where a tap installs). downloadRunnable runs
 * downloadApk on its own thread, which posts progress to messageHandler, then checks the file's
 * package name and signature before installing. Because messageHandler is built with the
 * no-argument Handler constructor, an AppUpdater must be created on a thread that has a Looper,
 * normally the UI thread.
 */
package cn.dortemex.technician.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import cn.dortemex.technician.R;
import cn.dortemex.technician.TuHuApplication;
import cn.dortemex.technician.view.VersionUpdateDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * app更新对象
 */
public class AppUpdater {

    /**
     * app更新dialog
     */
    private VersionUpdateDialog updateDialog;

    /**
     * APK文件
     */
    protected File apkFile;

    /**
     * Set only by the close button after a download has started. The runnable reads it once
     * downloadApk returns, so a cancelled run reports -5 instead of verifying or installing.
     */
    private boolean cancelled;

    /**
     * 操作界面
     */
    private Activity activity;
    /**
     * 新版本号
     */
    protected String newVersion;

    /**
     * 新版本更新信息
     */
    protected String versionInfo;

    /**
     * 下载URL
     */
    protected String newUrl;

    /**
     * 下载线程
     */
    protected Thread downloadThread;

    /**
     * 1 means nothing downloaded, 2 means a download is running, and 3 means the progress bar
     * reached its max. The OK button picks its action from this value, and a -1 message resets it
     * to 1.
     */
    private int updateState = 1;

    /**
     * Stays null until the downloaded file passes both the package-name check and the signature
     * check, so tapping OK in state 3 installs nothing unless verification succeeded.
     */
    private Uri apkUri;

    /**
     * 1为强制更新的重要版本，其他为可忽略的普通更新
     */
    protected int updateType;

    /**
     * Decides whether the close button cancels a download or just dismisses the dialog. The -1
     * message clears it so a failed download can be retried.
     */
    private boolean downloadStarted = false;

    /**
     * Runs off the UI thread. If storage is not mounted, downloadApk returns null, so
     * tmpFile.exists() throws and the catch below reports -1 like any other failure.
     */
    Runnable downloadRunnable = new Runnable() {

        @Override
        public void run() {
            try {
                File tmpFile = downloadApk(newUrl, messageHandler, apkFile);
                Thread.sleep(1000);
                if (!cancelled) {
                    // Verification runs in order: checkPagakgeName on the file, then the APK's
                    // signature compared with the local one. If the first check returns false, no
                    // message is sent and the dialog keeps its current state.
                    if (tmpFile.exists()&&ApkUtils.checkPagakgeName(activity, tmpFile.getAbsolutePath())) {
                        Logger.logInfo("包名验通过");
                        //判断签名一致性
                        String loaclSign = ApkUtils.getLocalSign(activity);
                        String apkSign = ApkUtils.getAPKSignatures(tmpFile.getPath());
                        // A null signature on either side is treated like a mismatch and reported
                        // as the generic -1 failure.
                        if (apkSign != null && loaclSign != null) {
                            if (apkSign.equals(loaclSign)) {
                                Logger.logInfo("证书校验通过");
                                // Storing the URI here is also what lets the OK button install
                                // again later in state 3.
                                apkUri = Uri.fromFile(tmpFile);
                                if (apkUri != null){
                                    installApk(apkUri);
                                }
                            } else {
                                // A mismatch is recorded through zhuiZong together with the
                                // download URL before the failure message is sent.
                                TuHuApplication.getInstance().zhuiZong("APP升级","签名校验失败,下载地址"+newUrl);
                                messageHandler.sendEmptyMessage(-1);
                            }
                        } else {
                            messageHandler.sendEmptyMessage(-1);
                        }
                    }
                } else {
                    Message msg = new Message();
                    msg.what = -5;
                    messageHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                // Any exception, including network and file errors thrown out of downloadApk, ends
                // in the same -1 path, which deletes the partial file.
                e.printStackTrace();
                Message msg = new Message();
                msg.what = -1;
                messageHandler.sendMessage(msg);
            }
        }
    };

    /**
     * 消息接收器
     */
    private Handler messageHandler = new Handler() {

        // Runs on the thread that created the handler, so it may touch the dialog views. The
        // download thread only ever sends messages here.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // "size" is the cumulative number of bytes written, and the bar's max is the
                    // content length. For a 2,000,000-byte file after 500,000 bytes, result is
                    // 0.25 and the text shows 25%.
                    int size = msg.getData().getInt("size");
                    updateDialog.progressBar.setProgress(size);
                    float result = (float) updateDialog.progressBar.getProgress()
                            / (float) updateDialog.progressBar.getMax();

                    int p = (int) (result * 100);
                    updateDialog.progressPercentText.setText(p + "%");
                    // Both conditions must hold. With a length of 2,000,000, the state flips to 3
                    // only when a message carries exactly 2,000,000, and the OK label then
                    // switches to install.
                    if (updateDialog.progressBar.getProgress() == updateDialog.progressBar.getMax()
                            && p == 100) {
                        updateState = 3;
                        updateDialog.okText.setText("立即安装");
                    }
                    break;

                // Restores the pre-download layout and deletes the file, so the next OK tap starts
                // a fresh download from state 1.
                case -1:

                    showUpdateFailed();
                    updateState = 1;
                    downloadStarted = false;
                    updateDialog.versionInfoText.setVisibility(View.VISIBLE);
                    updateDialog.okText.setText("立即升级");
                    updateDialog.progressLayout.setVisibility(View.GONE);
                    updateDialog.cancelText.setTextColor(activity.getResources().getColor(
                            R.color.head_colors));

                    if (apkFile.exists()) {
                        apkFile.delete();
                    }

                    break;

                case -5:

                    ToastUtil.show(activity, "更新取消", 200);
                    break;
            }
        }
    };

    /**
     * Missing preference values default to "", so newUrl may be empty. A type of 1 makes the
     * update mandatory.
     */
    public AppUpdater(Activity activity, int type) {
        this.activity = activity;
        this.newVersion = PreferenceUtils.getString(activity, "newVersion", "", "TUHU_TECHNICIAN");
        this.versionInfo = PreferenceUtils.getString(activity, "versionInfo", "", "TUHU_TECHNICIAN");
        this.newUrl = PreferenceUtils.getString(activity, "newUrl", "", "TUHU_TECHNICIAN");
        this.updateType = type;
        // At this point apkUri is still null, so updateState always starts at 1.
        prepareApkFile();
    }

    public void showUpdateDialog() {

        updateDialog = new VersionUpdateDialog(activity, R.style.AlertDialogStyle);
        updateDialog.show();

        // Only non-1 types make the ignore box visible, and they start it unticked.
        if (updateType == 1) {
            updateDialog.setDialogTitle("重要版本升级");
        } else {
            updateDialog.setDialogTitle("更新提示");
            updateDialog.ignoreCheckBox.setVisibility(View.VISIBLE);
            updateDialog.ignoreCheckBox.setChecked(false);
        }

        updateDialog.setVersionName("示例车服技师版（v" + newVersion + "RC）");
        updateDialog.setVersionInfo(versionInfo);

        updateDialog.okText.setTextColor(activity.getResources().getColor(R.color.text_price_color));

        updateDialog.setCancelListener("关闭", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // After a download starts, closing a forced update ends all activities. Otherwise
                // it sets the cancel flag and dismisses the dialog, which also stops the copy loop
                // at its next chunk because downloadApk checks isShowing.
                if (downloadStarted) {// 下载开始后

                    if (updateType == 1) {

                        GlobalState.finishAll();
                    } else {
                        try {
                            if (downloadThread!=null) {
                                cancelled=true;
                                downloadThread.interrupted();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        updateDialog.dismiss();
                    }
                } else {

                    if (updateType == 1) {// 重要升级

                        ToastUtil.show(activity, "此版为强制更新版本，需更新后才能使用!", 200);

                        GlobalState.finishAll();
                    } else {

                        // Only a ticked box stores newVersion under ignoreVersion. An unticked
                        // close just dismisses the dialog.
                        if (updateDialog.ignoreCheckBox.isChecked()) {
                            PreferenceUtils.getInstance(activity).saveString("ignoreVersion", newVersion);
                        }
                        updateDialog.dismiss();
                    }
                }
            }
        });

        updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // The back key is consumed for every update type. It deletes the APK, even
                // mid-download, and ends all activities through GlobalState.finishAll().
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

                    dialog.dismiss();

                    if (apkFile.exists()) {
                        apkFile.delete();
                    }

                    GlobalState.finishAll();

                    return true;

                } else {
                    return false;
                }
            }
        });

        updateDialog.setOkListener("立即更新", new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (updateState == 1) {

                    // The state and flag change before the thread starts, so a second tap
                    // minimizes the app instead of starting another download.
                    updateState = 2;
                    downloadStarted = true;
                    updateDialog.ignoreCheckBox.setVisibility(View.GONE);
                    updateDialog.scrollView.setVisibility(View.GONE);
                    updateDialog.progressLayout.setVisibility(View.VISIBLE);
                    updateDialog.okText.setText("最小化");
                    updateDialog.okText.setTextColor(activity.getResources().getColor(R.color.text_normal_color));

                    try {
                        downloadThread = new Thread(downloadRunnable);
                        downloadThread.start();

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } else if (updateState == 2) {

                    try {

                        // The download thread keeps running while the task is in the background.
                        activity.moveTaskToBack(true);

                    } catch (Exception e) {

                        e.printStackTrace();
                    }


                } else if (updateState == 3) {
                    // If verification has not finished or has failed, apkUri is null and the tap
                    // only logs.
                    Logger.logInfo("data1=="+String.valueOf(apkUri));
                    if (apkUri != null) {
                        Logger.logInfo("data2=="+String.valueOf(apkUri));
                        installApk(apkUri);
                    }

                    Logger.logInfo("data3=="+String.valueOf(apkUri));
                }
            }
        });
    }

    private void prepareApkFile() {
        // The directory and file names are fixed, so every AppUpdater reuses the same path. An
        // existing file is deleted and recreated empty, and a createNewFile failure is only
        // logged.
        File tmpFile = new File(Environment.getExternalStorageDirectory().getPath()
                + File.separator + "TUHU_TECHNICIAN");
        if (!tmpFile.exists()) {
            tmpFile.mkdirs();
        }
        apkFile = new File(tmpFile, "tuhu_technician.apk");
        if (apkFile.exists()) {
            apkFile.delete();
        }
        try {
            apkFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (apkUri != null) {
            updateState = 3;
        } else {
            updateState = 1;
        }
    }

    /**
     * Clears app data through DataCleaner and clearData but carries over userName and passWord. It
     * then hands the file to the system installer with the APK MIME type. A failure in the data
     * step is logged and the install still starts.
     */
    protected void installApk(Uri data) {
        if (data != null) {
            try{
                String uName = PreferenceUtils.getString(activity, "userName", "",
                        "TUHU_TECHNICIAN");
                String pWord = PreferenceUtils.getString(activity,"passWord","","TUHU_TECHNICIAN");
                DataCleaner.cleanTuhuData(activity);
                PreferenceUtils.getInstance(activity).clearData();
                PreferenceUtils.getInstance(activity).saveString("userName", uName);
                PreferenceUtils.getInstance(activity).saveString("passWord",pWord);
            }catch (Exception e){
                e.printStackTrace();
            }


            Intent installIntent = new Intent();
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setAction(Intent.ACTION_VIEW);
            installIntent.setDataAndType(data, "application/vnd.android.package-archive");
            activity.startActivity(installIntent);
        }
    }

    /**
     * 显示更新失败的消息
     */
    private void showUpdateFailed() {

        ToastUtil.show(activity, "更新失败", 200);
    }

    /**
     * 提示手机SD卡不可用的消息
     */
    private void showSdcardUnavailable() {

        ToastUtil.show(activity, "SDCard不存在或者被写保护", 200);
    }

    /**
     * 下载APK文件的方法
     *
     * @param newUrl1      下载地址
     * @param mHandler     消息处理器
     * @param destFilePath 存放文件的路径
     * @return 下载成功后的File对象
     * @throws IOException 下载失败时
     */
    private File downloadApk(String newUrl1, Handler mHandler, File destFilePath) throws IOException {

        // Only mounted external storage is used. Otherwise a toast is shown and null is returned.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            Logger.logInfo("开始下载" + newUrl1);

            URL url = new URL(newUrl1);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setConnectTimeout(10000);

            // The bar's max is set to the server's declared length, which every type-1 progress
            // message is measured against.
            int fileSize = conn.getContentLength();

            updateDialog.progressBar.setMax(fileSize);

            InputStream is = null;
            OutputStream os = null;
            try {
            is = conn.getInputStream();

            os = new BufferedOutputStream(
                    new FileOutputStream(destFilePath)
            );

            int count;

            long total = 0;

            BufferedInputStream bis = new BufferedInputStream(is);

            byte data[] = new byte[1024];

            // Copies in 1024-byte chunks and posts one progress message per chunk, carrying the
            // running total cast to int.
            while ((count = bis.read(data)) != -1) {

                os.write(data, 0, count);

                total += count;

                // Once the dialog is dismissed, the loop stops after the current chunk and the
                // partial file is still returned.
                if (!updateDialog.isShowing()) {
                    break;
                }

                Message msg = new Message();
                msg.what = 1;
                msg.getData().putInt("size", (int) total);
                mHandler.sendMessage(msg);

            }

            // If an exception skips these lines, the finally block still closes both streams and
            // disconnects.
            os.close();
            bis.close();
            is.close();
            } finally {
                closeQuietly(os);
                closeQuietly(is);
                conn.disconnect();
            }

        } else {

            destFilePath = null;
            showSdcardUnavailable();
        }

        // Returns the same File that was passed in, or null when storage was unavailable.
        return destFilePath;
    }

    /**
     * Closes a stream if it is not null, and only logs any IOException so cleanup in the finally
     * block continues.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
