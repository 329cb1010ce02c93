/*
 * Uploads a byte array, a file or a media-store Uri to Qiniu storage through one shared
 * UploadManager, and reports the stored key or an error message to a QiniuUploadListener. Each
 * upload gets a new key from getUploadKey. The result arrives in QiniuUpHandler, which turns the
 * service's JSON response into listener calls. getBucketName reads the bucket out of the encoded
 * put policy inside an upload token.
 */
package com.melrenex.common.qiniu;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.melrenex.common.utils.CommonUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 七牛云上传
 */
public class QiniuUploadUtil {

	private static UploadManager uploadManager = null;

	/**
	 * The manager is built on first use and reused by every later upload, with 256 KiB chunks and
	 * a zero threshold for switching to chunked upload.
	 */
	private static UploadManager getUploadManager() {
		if(uploadManager == null) {
			Configuration config = new Configuration.Builder().chunkSize(256 * 1024)  //分片上传时，每片的大小
							.putThreshhold(0)         // 启用分片上传阀值
							.build();
			
			uploadManager = new UploadManager(config);
		}
		return uploadManager;
	}

	public static void doQNUpload(QiniuUploadListener listener, byte[] sourceBytes, String strUpToken, String bucketName) {
		String strUploadKey = getUploadKey();
		getUploadManager().put(sourceBytes, strUploadKey, strUpToken, new QiniuUpHandler(listener, bucketName), null);
	}
	
	public static void doQNUpload(Activity mActivity, QiniuUploadListener listener, Uri data, String strUpToken, String bucketName) {
		String strUploadKey = getUploadKey();
		// The Uri is resolved to a file path by uri2File on the calling thread before the upload
		// starts.
		getUploadManager().put(uri2File(mActivity, data), strUploadKey, strUpToken, new QiniuUpHandler(listener, bucketName), null);
	}

	public static void doQNUpload(QiniuUploadListener listener, File file, String strUpToken, String bucketName) {
		String strUploadKey = getUploadKey();
		getUploadManager().put(file, strUploadKey, strUpToken, new QiniuUpHandler(listener, bucketName), null);
	}
	
	/**
	 * The key joins a fixed prefix, the current time in milliseconds and a random UUID, so two
	 * uploads started in the same millisecond still get different keys.
	 */
	public static String getUploadKey() {
		return "lebao_" + System.currentTimeMillis() + "_" + UUID.randomUUID();
	}
	
	public static Uri getTempUri() {
		return CommonUtil.getOutputMediaFileUri();
	}
	
	/**
	 * The token must have at least three colon-separated parts, and the third is URL-safe Base64
	 * of a JSON put policy. The text of its scope before the first colon is returned, e.g. scope
	 * "photos:a.jpg" gives "photos". Too few parts, bad Base64 or bad JSON fall back to the
	 * literal in the catch block, but a missing scope gives an empty string.
	 */
	public static String getBucketName(String token) {
		String bucketName;
		try {
			String[] tokenSplite=token.split(":");
			String encodedPutPolicy = tokenSplite[2];
			
			String chars = new String(Base64.decode(encodedPutPolicy, Base64.URL_SAFE | Base64.NO_WRAP), "utf-8");
			JSONObject putPolicyJson = new JSONObject(chars);
			String scope = putPolicyJson.optString("scope");
			
			bucketName = scope.split(":")[0];
			CommonUtil.trackLogDebug("Scope", bucketName);
		} catch (Exception e) {
			bucketName = "<bucketName>";
			e.printStackTrace();
		}
		
		return bucketName;
	}
	
	//七牛云上传结果反馈
	private static class QiniuUpHandler implements UpCompletionHandler {
		private QiniuUploadListener mListener;
		private String mStrBucketName;
		
		public QiniuUpHandler(QiniuUploadListener listener, String bucketName) {
			this.mListener = listener;
			this.mStrBucketName = bucketName;
		}

		@Override
		public void complete(String key, ResponseInfo info, JSONObject response) {
			try {
				// On status 200 the listener gets the key echoed in the server's response, not the
				// key chosen locally.
				if (info.statusCode == 200) {
					if (response != null) {
						mListener.PictureFileUploadSucc(response.getString("key"));
					}
				}else{
					// For any other status the response's error field is reported, or "error" when
					// there is no body. A body without that field throws JSONException and is
					// reported as "error" below.
					mListener.PictureFileUploadFail(response != null ? response.getString("error") : "error");
				}
			} catch (JSONException e) {
				mListener.PictureFileUploadFail("error");
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Queries the DATA column for the Uri and wraps the first row's path in a File. managedQuery
	 * leaves the cursor to the activity's lifecycle, so it is not closed here.
	 */
	private static File uri2File(Activity mActivity, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = mActivity.managedQuery(uri, proj, null,
		null, null);
		int actual_image_column_index = actualimagecursor
		.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		String img_path = actualimagecursor
		.getString(actual_image_column_index);
		return new File(img_path);
	}
}
