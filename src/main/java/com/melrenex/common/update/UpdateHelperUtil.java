/*
 * Runs an in-app update: it shows the update dialog for an UpdateResult, downloads the APK over
 * HTTP into a folder under external storage while a progress dialog tracks it, then launches the
 * package installer or posts a notification that opens it. The helper is a process-wide singleton,
 * and showUpdateDlg must be called first because it stores the activity and result that every
 * later step reads. The background download reaches the UI only through handler messages 1 (show
 * the progress dialog), 2 (a percentage) and 3 (finished). An update that is abandoned or fails is
 * announced as a FinishUpdateEvent on the default EventBus.
 */
package com.melrenex.common.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrenex.common.R;
import com.melrenex.common.utils.BaseEvents;
import com.melrenex.common.utils.CommonUtil;
import com.melrenex.common.utils.NetworkUtils;
import com.melrenex.common.utils.StringUtil;
import com.melrenex.common.widget.CircleUpdateView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 更新逻辑
 */
public class UpdateHelperUtil {
	private static UpdateHelperUtil instance;
	/**
	 * Static, so it holds the activity from the latest showUpdateDlg until the next call replaces
	 * it.
	 */
	private static Activity updateActivity;
	private static final String PATH = Environment.getExternalStorageDirectory().getPath();
	private NotificationManager notificationManager;
	private NotificationCompat.Builder ntfBuilder;
	private TextView tv_update_progress;
	private CircleUpdateView view_circle;
	private Dialog updatingDlg;
	
	private UpdateResult updateRsp;
	/**
	 * true sends message 3 straight to installAPK. false takes the branch that posts a
	 * notification whose tap opens the installer.
	 */
	private boolean isAutoInstall = true;
	/**
	 * Holds APP_NAME and APK_PATH, written during the download and read when installing or
	 * building the notification.
	 */
	private HashMap<String, String> cache = new HashMap<>();
	
	public static UpdateHelperUtil getInstance(){
		if(instance == null){
			instance = new UpdateHelperUtil();
		}
		return instance;
	}
	
	/**
	 * Looper.myLooper() binds the handler to the thread that first calls getInstance, which must
	 * have a looper. Messages from the download thread are handled on that thread.
	 */
	private Handler handler = new Handler(Looper.myLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				showUpdatingDlg();
				break;
			case 2:
				setDLProgress(msg.arg1);
				break;
			case 3:
				if (isAutoInstall) {
					installAPK();
				} else {
					// The notification uses id 4, which installApk cancels when it launches the
					// installer.
					if(ntfBuilder == null){
						ntfBuilder = new NotificationCompat.Builder(updateActivity);
					}
					ntfBuilder.setSmallIcon(updateActivity.getApplicationInfo().icon)
							  .setContentTitle(cache.get("APP_NAME"))
							  .setContentText(getStr(R.string.str_update_dl_finish_install))
							  .setTicker(getStr(R.string.str_update_finish))
							  .setAutoCancel(true);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(
							Uri.parse("file://" + cache.get("APK_PATH")),
							"application/vnd.android.package-archive");
					PendingIntent pendingIntent = PendingIntent.getActivity(updateActivity, 0, intent, 0);
					ntfBuilder.setContentIntent(pendingIntent);
					if(notificationManager == null){
						notificationManager = (NotificationManager)updateActivity.getSystemService(Context.NOTIFICATION_SERVICE);
					}
					notificationManager.notify(4, ntfBuilder.build());
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void showNetDialog(){//非WIFI下更新提示
		AlertDialog.Builder netBuilder = new AlertDialog.Builder(updateActivity);
		netBuilder.setTitle(getStr(R.string.str_update_hint));
		netBuilder.setMessage(getStr(R.string.str_update_2G));
		netBuilder.setNegativeButton(getStr(R.string.str_update_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// This dialog only appears for optional updates (see doDownloadAPK), so cancelling
				// here reports true.
				EventBus.getDefault().post(new BaseEvents.FinishUpdateEvent(updateRsp.is_update == 0));
			}
		});
		netBuilder.setPositiveButton(getStr(R.string.str_update_resume), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dlAPK();
				dialog.dismiss();
			}
		});
		final AlertDialog netDialog = netBuilder.create();
		netDialog.setCanceledOnTouchOutside(false);
		netDialog.show();
	}
	
	public void showUpdateDlg(Activity mAct, UpdateResult result){
		updateActivity = mAct;
		updateRsp = result;
		
		View view = mAct.getLayoutInflater().inflate(R.layout.dlg_update, null);
		boolean isOptional = result.is_update == 0;//非强制更新
		final Dialog dlg = CommonUtil.createCustomDlg(mAct, view);
		
		ImageView img_update_cancel = (ImageView) view.findViewById(R.id.img_update_cancel);
		img_update_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
				// The close button reports true whatever the value of is_update.
				EventBus.getDefault().post(new BaseEvents.FinishUpdateEvent(true));
			}
		});
		
		//更新
		ImageView img_update_ok = (ImageView) view.findViewById(R.id.img_update_ok);
		img_update_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
				UpdateHelperUtil.this.doDownloadAPK();
			}
		});
		
		ImageView img_update_must = (ImageView) view.findViewById(R.id.img_update_must);
		img_update_must.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
				UpdateHelperUtil.this.doDownloadAPK();
			}
		});

		TextView tv_version = (TextView) view.findViewById(R.id.tv_version);
		tv_version.setText(" v" + result.version);

		TextView tv_update_log = (TextView) view.findViewById(R.id.tv_update_log);
		tv_update_log.setText(result.describe);

		// is_update 0 shows the optional button group and hides the mandatory one, and any other
		// value, e.g. 1, does the reverse. The OK buttons in both groups call doDownloadAPK.
		view.findViewById(R.id.layout_update_option).setVisibility(isOptional ? View.VISIBLE : View.GONE);
		view.findViewById(R.id.layout_update_must).setVisibility(isOptional ? View.GONE : View.VISIBLE);
		
		// Not cancellable, so back and outside taps are ignored and only the buttons close it.
		dlg.setCancelable(false);
		dlg.show();
		
		CommonUtil.setDlgParams(mAct, dlg);
	}

	private void doDownloadAPK() {
		// Mandatory updates skip the prompt on every network.
		if (updateRsp.is_update == 0 && NetworkUtils.isMobileNetwork(updateActivity)) {// 非强制并且在移动网络才提示
			showNetDialog();
		} else {
			dlAPK();
		}
	}

	private void dlAPK() {
		AsyncDownLoad asyncDownLoad = new AsyncDownLoad();
		// The URL is the only parameter and is read as params[0] in doInBackground.
		asyncDownLoad.execute(updateRsp.url);
	}

	/**
	 * Returns true when a complete APK is on disk, and false for a non-200 status or any
	 * exception.
	 */
	private class AsyncDownLoad extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			HttpURLConnection conn = null;
			InputStream inputStream = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(params[0]);
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {// 响应成功

					inputStream = conn.getInputStream();
					// getContentLength returns -1 when the server sends no length. Then the reuse
					// check cannot match and no progress messages are sent, because of the total >
					// 0 test.
					long total = conn.getContentLength();// 获取到文件的大小
					// The name comes from the URL's hashCode, so the same URL always maps to the
					// same file, e.g. a hash of -12345 gives a name ending in -12345.apk.
					String apkName = "LEBAO" + params[0].hashCode() + ".apk";
					cache.put("APP_NAME", "LEBAO");

					String apkPath = PATH + File.separator + "LEBAO" + File.separator + apkName;
					cache.put("APK_PATH", apkPath);
					File savePath = new File(PATH + File.separator + "LEBAO");
					if (!savePath.exists()) {
						savePath.mkdirs();
					}
					File apkFile = new File(savePath, apkName);
					// A whole earlier download is installed by onPostExecute; a part of one is fetched again.
					if (apkFile.exists() && apkFile.length() == total) {
						return true;
					}
					fos = new FileOutputStream(apkFile);
					byte[] buf = new byte[1024];// 每次下载1KB
					int count = 0;
					int length = -1;
					// The progress dialog is requested only when bytes are actually fetched. A
					// reused file goes straight to onPostExecute without it.
					handler.sendEmptyMessage(1);// 显示对话框
					while ((length = inputStream.read(buf)) != -1) {
						fos.write(buf, 0, length);
						count += length;
						// This is float division scaled to percent, e.g. 51200 of 204800 bytes
						// gives 25, a multiple of 5, so it is sent. Several 1 KB reads can round
						// to the same percentage, so the same value may be sent more than once.
						int progress = (int)(((float) count / total) * 100);
						if (total > 0 && progress % 5 == 0) {
							handler.obtainMessage(2, progress, -1, params[0]).sendToTarget();// 更新提示
						}
					}
					inputStream.close();
					fos.close();
				} else {
					Log.e("IllegalArgumentExp", getStr(R.string.str_update_patherr));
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
				if (conn != null) conn.disconnect();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean flag) {
			if (flag) {// 进行下载完毕操作
				// Message 3 then installs or notifies, depending on isAutoInstall.
				handler.obtainMessage(3).sendToTarget();
			} else {
				Log.e("Error", getStr(R.string.str_update_dl_err));
				// The progress dialog cannot be cancelled and the splash waits for this event.
				if (updatingDlg != null) {
					updatingDlg.dismiss();
				}
				// Optional updates report true and mandatory ones false, as the cancel button of
				// the network dialog does.
				EventBus.getDefault().post(new BaseEvents.FinishUpdateEvent(updateRsp.is_update == 0));
			}
		};
	}

	private void installAPK() {
		installApk(Uri.parse("file://" + cache.get("APK_PATH")));
	}

	private void installApk(Uri data) {
		if (updateActivity != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(data, "application/vnd.android.package-archive");
			// NEW_TASK lets the installer start in its own task, since this activity is finished
			// right after.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			updateActivity.startActivity(intent);
			if (notificationManager != null) {
				notificationManager.cancel(4);
			}
			updateActivity.finish();
		} else {
			Log.e("NullPointerException", "The context must not be null.");
		}
	}

	/**
	 * Reads updateActivity, so any string lookup before showUpdateDlg has run throws
	 * NullPointerException.
	 */
	private String getStr(int id) {
		return updateActivity.getString(id);
	}
	
	private void showUpdatingDlg() {
		LayoutInflater inflater = updateActivity.getLayoutInflater();
		View view = inflater.inflate(R.layout.dlg_layout_update, null);
		Dialog dlg = CommonUtil.createCustomDlg(updateActivity, view);
		// Kept so that a failed download can dismiss it from onPostExecute.
		updatingDlg = dlg;

		ImageView img_update = (ImageView) view.findViewById(R.id.img_update);
		img_update.setBackgroundResource(R.drawable.ani_update);
		// 通过img_update获取到下载动画对象
		AnimationDrawable rocketAnimation = (AnimationDrawable) img_update.getBackground();
		rocketAnimation.start();
		
		tv_update_progress = (TextView) view.findViewById(R.id.tv_update_progress);//下载进度
		view_circle = (CircleUpdateView) view.findViewById(R.id.view_circle);
		
		dlg.setCancelable(false);
		dlg.show();
		// 获取窗口属性
		WindowManager.LayoutParams p = dlg.getWindow().getAttributes();
		// The window is made square, with width and height both taken from one dimension resource,
		// and the change is applied after show().
		p.width = p.height = updateActivity.getResources().getDimensionPixelSize(R.dimen.size_update_dlg);
		dlg.getWindow().setAttributes(p);
		
		// Starts the text and the ring at 0 until the first message 2 arrives.
		setDLProgress(0);
	}
	
	/**
	 * Requires showUpdatingDlg to have run first, since it writes to the views that method looks
	 * up.
	 */
	public void setDLProgress(int progress){
		tv_update_progress.setText(StringUtil.CpStrIntPara(R.string.str_update_dling, progress));
		view_circle.setProgress(progress);
	}
	
	/**
	 * 删除已下载的安装包文件
	 */
	public void deleteAPKFile(){
		// Removes only regular files ending in .apk directly inside the download folder.
		// Subfolders and any other files stay.
		File savePath = new File(PATH + File.separator + "LEBAO");
		if (savePath.exists()) {
			File[] listFile = savePath.listFiles();
			ArrayList<File> arrayFile = null;
			for (File tempFile : listFile) {
				if(tempFile.isFile() && tempFile.getName().endsWith(".apk")){
					if(arrayFile == null){
						arrayFile = new ArrayList<File>();
					}
					arrayFile.add(tempFile);
				}
			}
			
			if(arrayFile != null){
				for(File tempFile : arrayFile){
					tempFile.delete();
				}
			}
		}
	}
}
