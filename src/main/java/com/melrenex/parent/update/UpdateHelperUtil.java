/*
 * Checks and installs an app update, driven from the splash screen. showUpdateDlg stores the
 * splash activity and the server result in shared fields and offers the update; the chosen
 * download path runs AsyncDownLoad. AsyncDownLoad saves the APK under external storage and talks
 * back through the handler: code 1 opens the progress dialog, code 2 moves the progress, and code
 * 3 installs or posts a notification. Declining or failing posts a FinishUpdateEvent so the splash
 * can go on. Install opens the system package installer and finishes the splash activity.
 */
package com.melrenex.parent.update;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrenex.parent.R;
import com.melrenex.parent.activity.SplashActivity;
import com.melrenex.parent.utils.CommonUtil;
import com.melrenex.parent.utils.Events;
import com.melrenex.parent.utils.NetworkUtils;
import com.melrenex.parent.utils.StringUtil;
import com.melrenex.parent.widget.CircleUpdateView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class UpdateHelperUtil {
    /**
     * Root of external storage, read once when the class loads; downloaded packages go into a
     * fixed subfolder under it.
     */
    private static final String PATH = Environment.getExternalStorageDirectory().getPath();

    /**
     * Builder and manager are created on first use in handler code 3; installApk only cancels the
     * notification when the manager already exists.
     */
    private NotificationCompat.Builder ntfBuilder;
    private NotificationManager notificationManager;
    /**
     * Set by showUpdateDlg; the download, the network prompt and the failure event all read
     * is_update and url from it, so showUpdateDlg must run first.
     */
    private UpdateResult updateRsp;
    //是否自动安装
    private boolean isAutoInstall = true;
    /**
     * Holds the keys "APP_NAME" and "APK_PATH", filled in the background task before it returns
     * and read by handler code 3 and installAPK.
     */
    private HashMap<String, String> cache = new HashMap<>();
    /**
     * This view and view_circle are bound by showUpdatingDlg and written by setDLProgress.
     */
    private TextView tv_update_progress;
    private CircleUpdateView view_circle;
    /**
     * Kept so a failed download can dismiss the progress dialog, which cannot be cancelled by the
     * user.
     */
    private Dialog updatingDlg;
    private static UpdateHelperUtil instance;

    /**
     * Created lazily with no locking, so the first call and every later one share one instance and
     * its fields.
     */
    public static UpdateHelperUtil getInstance() {
        if (instance == null)
            instance = new UpdateHelperUtil();
        return instance;
    }

    /**
     * Bound to the looper of the thread that builds the singleton; the dialogs and views touched
     * here need that to be the main thread.
     */
    private Handler handler = new Handler(Looper.myLooper()) {
        @Override//接受Message对象并处理
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes come from AsyncDownLoad: 1 when streaming starts, 2 with the percent in arg1,
            // 3 after a successful download.
            switch (msg.what) {
                case 1:
                    showUpdatingDlg();
                    break;
                case 2:
                    setDLProgress(msg.arg1);
                    break;

                case 3:
                    // isAutoInstall starts true and nothing shown changes it, so the notification
                    // branch only runs if it is set false.
                    if (isAutoInstall) {
                        installAPK();
                    } else {
                        if (ntfBuilder == null) {
                            ntfBuilder = new NotificationCompat.Builder(updateActivity);
                        }
                        ntfBuilder.setSmallIcon(updateActivity
                                .getApplicationInfo().icon)
                                .setContentTitle(
                                        cache.get("APP_NAME"))
                                .setContentText(
                                        getStr(R.string.str_update_dl_finish_install))
                                .setTicker(getStr(R.string.str_update_finish))
                                .setAutoCancel(true);

                        // 获取安装程序的intent
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        // Points the installer at the cached APK path as a file URI, the same
                        // target installAPK uses.
                        intent.setDataAndType(
                                Uri.parse("file://"
                                        + cache.get("APK_PATH")),
                                "application/vnd.android.package-archive");

                        // 获取延迟意图
                        PendingIntent pendingIntent = PendingIntent
                                .getActivity(updateActivity, 0, intent, 0);

                        ntfBuilder.setContentIntent(pendingIntent);

                        if (notificationManager == null) {
                            notificationManager = (NotificationManager) updateActivity
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                        }
                        // Notification id 4 is the one installApk cancels after launching the
                        // installer.
                        notificationManager.notify(4,
                                ntfBuilder.build());
                    }

                    break;
            }
        }
    };
    /**
     * Static so the handler, dialogs and background task all reach the activity set by the latest
     * showUpdateDlg.
     */
    private static SplashActivity updateActivity;

    /**
     * Shown only for optional updates on a mobile network; cancel reports the update as skipped,
     * continue starts the download.
     */
    private void showNetDialog() {
        AlertDialog.Builder netBuilder = new AlertDialog.Builder(updateActivity);

        netBuilder.setTitle(getStr(R.string.str_update_hint));
        netBuilder.setMessage(getStr(R.string.str_update_2G));
        netBuilder.setNegativeButton(
                getStr(R.string.str_update_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // is_update is 0 here, since doDownloadAPK only shows this dialog for
                        // optional updates.
                        EventBus.getDefault().post(new Events.FinishUpdateEvent(updateRsp.is_update==0));
                    }
                });
        netBuilder.setPositiveButton(getStr(R.string.str_update_resume),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dlAPK();
                        dialog.dismiss();
                    }
                });

        AlertDialog netDialog = netBuilder.create();
        netDialog.setCanceledOnTouchOutside(false);
        netDialog.show();
    }

    /**
     * Builds the offer dialog from the result: version text, change log, and a button set chosen
     * by is_update.
     */
    public void showUpdateDlg(final SplashActivity mAct, UpdateResult result) {
        updateActivity = mAct;
        this.updateRsp = result;
        View view = mAct.getLayoutInflater().inflate(R.layout.dlg_update, null);
        final Dialog dlg = CommonUtil.createCustomDlg(mAct, view);

        ImageView img_update_cancel = (ImageView) view.findViewById(R.id.img_update_cancel);
        img_update_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // Dismissing the offer always reports true, whatever is_update holds.
                EventBus.getDefault().post(new Events.FinishUpdateEvent(true));
            }
        });

        ImageView img_update_ok = (ImageView) view.findViewById(R.id.img_update_ok);
        img_update_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // The optional and mandatory buttons take the same path; only their layout
                // visibility differs.
                doDownloadAPK();
            }
        });

        ImageView img_update_must = (ImageView) view.findViewById(R.id.img_update_must);
        img_update_must.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                doDownloadAPK();
            }
        });

        TextView tv_version = (TextView) view.findViewById(R.id.tv_version);
        tv_version.setText("v"+result.version);

        TextView tv_update_log = (TextView) view.findViewById(R.id.tv_update_log);
        tv_update_log.setText(result.describe);

        // is_update 0 shows the optional layout with cancel and ok; any other value shows only the
        // mandatory button.
        view.findViewById(R.id.layout_update_option).setVisibility(result.is_update==0 ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.layout_update_must).setVisibility(result.is_update!=0 ? View.VISIBLE : View.GONE);

        // Not cancellable, so the dialog closes only through one of its buttons.
        dlg.setCancelable(false);
        dlg.show();
        CommonUtil.setDlgParams(mAct, dlg);
    }

    private void doDownloadAPK() {

        // Example: is_update 0 on mobile data asks first; is_update 1 on mobile data, or any
        // update on another network, downloads at once.
        if (updateRsp.is_update==0 && NetworkUtils.isMobileNetwork(updateActivity)) {// 如果当前为移动网络，则提示是否继续
            showNetDialog();
        } else {
            dlAPK();// 否则直接下载更新包
        }
    }

    private void dlAPK() {
        AsyncDownLoad asyncDownLoad = new AsyncDownLoad();
        // The URL comes from the stored result; the task runs off the main thread and reports back
        // through onPostExecute and the handler.
        asyncDownLoad.execute(updateRsp.url);
    }

    private void installAPK() {

        // Reads the path that the background task stored before it returned true.
        installApk(Uri.parse("file://" + cache.get("APK_PATH")));

    }

    /**
     * True only when the archive parses, lists signatures, has this app's package name, and its
     * signature array equals the installed one element by element; an unreadable or foreign file
     * gives false.
     */
    private boolean isSignedLikeThisApp(File apk) {
        try {
            PackageManager pm = updateActivity.getPackageManager();
            String packageName = updateActivity.getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || !packageName.equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApk(Uri data) {

        if (updateActivity != null) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // 设置intent的数据和MIME类型
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            // Needed to start the installer as a new task from the context held here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            updateActivity.startActivity(intent);

            // 清除通知栏
            if (notificationManager != null) {
                notificationManager.cancel(4);
            }
            // The splash activity is closed after the installer is launched, so the app does not
            // go on past the splash.
            updateActivity.finish();

        } else {
            Log.e("NullPointerException", "The context must not be null.");
        }
    }

    /**
     * Downloads the APK named in params[0] and returns true when a file signed like this app is
     * ready to install.
     */
    private class AsyncDownLoad extends AsyncTask<String, Integer, Boolean> {

        @SuppressWarnings("deprecation")
        @Override
        protected Boolean doInBackground(String... params) {
            InputStream inputStream = null;
            HttpURLConnection conn = null;
            URL url;
            // 声明文件输出流
            FileOutputStream fos = null;

            try {
                url = new java.net.URL(params[0]);

                conn = (HttpURLConnection) url.openConnection();
                conn.connect();

                // Any status other than 200 ends the task with false, so onPostExecute runs the
                // failure path.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Log.e("IllegalArgumentExp",
                            getStr(R.string.str_update_patherr));
                    return false;
                }

                inputStream = conn.getInputStream();

                // 获取Contect-Length来获取文件的长度
                long max = conn.getContentLength();

                // The name comes from the URL's hash, so the same URL always maps to the same
                // file; that is what lets an earlier download be reused.
                String fileName = "LEBAO" + params[0].hashCode() + ".apk";
                String apkName=UpdateHelperUtil.PATH + File.separator + "LEBAO" + File.separator + fileName;
                // Filled before the reuse check, so the handler and installAPK find the path on
                // both success paths.
                cache.put("APP_NAME", "LEBAO");
                cache.put(
                        "APK_PATH",
                        apkName
                               );
                File savePath = new File(PATH + File.separator + "LEBAO");
                if (!savePath.exists()) {
                    savePath.mkdirs();
                }
                File file = new File(savePath, fileName);
                // A previous download with a matching signature is not fetched again; onPostExecute
                // installs it.
                if (file.exists() && isSignedLikeThisApp(file)) {
                    return true;
                } else {
                    fos = new FileOutputStream(file);
                }

                // 缓存
                byte buf[] = new byte[1024];
                // 写入的大小
                int count = 0;
                // 已读取的百分比
                int readed = 0;

                // Sent only when a fresh download begins; a reused file skips the progress dialog
                // and goes straight to install.
                handler.sendEmptyMessage(1);

                do {
                    // 读取
                    int numread = inputStream.read(buf);
                    if (numread == -1) {
                        break;
                    }

                    // 写入文件
                    fos.write(buf, 0, numread);

                    // Example: with a Content-Length of 2,000,000 and 100,000 bytes read, the
                    // percent is 5 and gets posted.
                    count += numread;
                    // 为了避免进度条频繁刷新，画面让人不舒服，每隔递增5再刷新
                    readed = (int) ((float) count / max * 100);

                    // Content-Length is -1 when unknown, which skips every update. Each 1024-byte
                    // chunk whose whole percent is a multiple of 5 posts, so one value can be sent
                    // many times.
                    if (max > 0 && readed % 5 == 0) {
                        handler.obtainMessage(2, readed, -1, params[0])
                                .sendToTarget();
                    }

                } while (true);

                // 释放资源
                inputStream.close();
                fos.close();

                // A finished file that is not signed like this app is deleted, so a later run
                // downloads it again instead of reusing it.
                if (!isSignedLikeThisApp(file)) {
                    file.delete();
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    if (fos != null) fos.close();
                    if (inputStream != null) inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after every return in the try block, so the connection is closed on
                // success, failure and reuse alike.
                if (conn != null) conn.disconnect();
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean flag) {
            // 如果文件下载成功，则安装文件，否则，记录下载失败
            if (flag) {

                // Hands the install step to the handler's looper.
                handler.obtainMessage(3).sendToTarget();
            } else {
                Log.e("Error", getStr(R.string.str_update_dl_err));
                // The progress dialog cannot be cancelled and the splash waits for this event.
                if (updatingDlg != null) {
                    updatingDlg.dismiss();
                }
                // Optional updates report true, mandatory ones false.
                EventBus.getDefault().post(new Events.FinishUpdateEvent(updateRsp.is_update==0));
            }
        }
    }

    /**
     * Needs updateActivity, so it only works after showUpdateDlg has run.
     */
    private String getStr(int id) {
        return updateActivity.getString(id);
    }

    /**
     * Binds the progress views before setDLProgress uses them and keeps the dialog so the failure
     * path can dismiss it.
     */
    private void showUpdatingDlg() {

        View view = updateActivity.getLayoutInflater().inflate(R.layout.dlg_layout_update, null);
        final Dialog dlg = CommonUtil.createCustomDlg(updateActivity, view);
        updatingDlg = dlg;

        ImageView img_update = (ImageView) view.findViewById(R.id.img_update);

        img_update.setBackgroundResource(R.drawable.ani_update);
        AnimationDrawable rocketAnimation = (AnimationDrawable) img_update
                .getBackground();
        rocketAnimation.start();
        tv_update_progress = (TextView) view.findViewById(R.id.tv_update_progress);
        view_circle = (CircleUpdateView) view.findViewById(R.id.view_circle);
        dlg.setCancelable(false);
        dlg.show();

        WindowManager.LayoutParams params = dlg.getWindow()
                .getAttributes();
        // The window is made square, using one dimension for both width and height.
        params.width = params.height = updateActivity.getResources().getDimensionPixelSize(R.dimen.size_update_dlg);
        dlg.getWindow().setAttributes(params);

        setDLProgress(0);
    }

    /**
     * progress is a percent from 0 to 100; it needs the views bound by showUpdatingDlg.
     */
    public void setDLProgress(int progress) {
        tv_update_progress.setText(StringUtil.CpStrIntPara(R.string.str_update_dling, progress));
        view_circle.setProgress(progress);
    }
}
