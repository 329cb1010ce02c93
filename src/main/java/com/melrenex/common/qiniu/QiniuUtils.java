/*
 * Queues a file upload to Qiniu under a new key and reports the outcome through UploadListener.
 * queue posts to the main looper, and from there an UploadWorker is handed to an AsyncExecutor.
 * The worker only starts the SDK put and returns null, so the outcome arrives later through the
 * completion handler, not through the worker's result.
 */
package com.melrenex.common.qiniu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;

import org.json.JSONObject;

/**
 * 七牛云上传
 */
public class QiniuUtils {
	private static final String TAG = QiniuUtils.class.getName();
	private AsyncExecutor executor = new AsyncExecutor();

	private QiniuUtils(Context context) {
	}

	public static QiniuUtils from(Context context) {
		return new QiniuUtils(context);
	}

	public void queue(final File file, final UploadListener callback, final String token) {
		// Because of this post, the worker is created and executed from the main thread even when
		// queue is called on another thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UploadWorker worker = new UploadWorker(file, token, callback);
				executor.execute(worker);
			}
		});
	}

	private class UploadWorker extends AsyncExecutor.Worker<String> {
		/**
		 * Each worker builds its own UploadManager with the default configuration, not the shared
		 * chunked one in QiniuUploadUtil.
		 */
		private UploadManager uploadManager = new UploadManager();
		private File file;
		private String token;
		private UploadListener callback;

		public UploadWorker(File file, String t, UploadListener l) {
			this.file = file;
			this.token = t;
			callback = l;
		}

		@Override
		protected String doInBackground() {

			uploadManager.put(file, QiniuUploadUtil.getUploadKey(), token, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject response) {
					try {
						// A non-200 status is passed to onError as it is. Any exception while
						// reading the response is reported as code 1.
						if (info.statusCode == 200) {
							callback.onSuccess(file, JsonUtils.getString("key", response));
						} else {
							callback.onError(file, info.statusCode);
						}
					} catch (Exception e) {
						e.printStackTrace();
						callback.onError(file, 1);
					}
				}
			}, null);
			return null;
		}
	}

	public static interface UploadListener {
		public void onSuccess(File file, String filekey);

		public void onError(File file, int errCode);
	}
}
