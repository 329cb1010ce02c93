/*
 * Saves a network image to BASE_APP_SAVE_PIC_PATH as a JPEG and can hand the saved file to a share
 * action. downloadImage and shareImage both take the file name from the URL's tail and reuse an
 * existing non-empty file. Otherwise a DownloadImageTask loads the bitmap with Glide in the
 * background, and saveBitmapToFile writes it and registers it with the gallery. onPostExecute then
 * either shows a success toast or calls shareAction, which reaches the share targets through the
 * Context as a DlshareListener.
 */
package com.melrenex.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.target.Target;
import com.melrenex.common.BaseApplication;
import com.melrenex.common.R;
import com.melrenex.common.listener.DlshareListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutionException;

/**
 * 图片下载工具类
 */
public class DownloadImageUtil {

	private static DownloadImageUtil instance;

	public DownloadImageUtil() {

	}

	public static DownloadImageUtil getInstance() {
		if (instance == null) {
			synchronized (DownloadImageUtil.class) {
				if (instance == null) {
					instance = new DownloadImageUtil();
				}
			}
		}
		return instance;
	}

	public void downloadImage(Context ctx, String imageUrl) {
		// For ".../a/b.jpg", index points past the last '/', and substring(index - 1) yields
		// "/b.jpg" with the slash kept. The URL must contain a '/', since otherwise this becomes
		// substring(-1) and throws.
		int index = imageUrl.lastIndexOf("/") + 1;
        String fileName = imageUrl.substring(index - 1);

        File dir = new File(BaseData.BASE_APP_SAVE_PIC_PATH);
        if (!dir.exists()) {
        	dir.mkdirs();
        }

        File saveFile = new File(dir, fileName);

        if (saveFile.exists() && saveFile.length() > 0) {
        	// An existing non-empty file is not fetched again; the user only sees the
        	// already-exists toast.
        	CommonUtil.showToast(R.string.str_dl_img_exist);
        } else {
        	new DownloadImageTask(ctx, imageUrl, false, 0).execute();
        }

	}

	/**
	 * Returns true only after the JPEG is written and registered. A null bitmap or any exception
	 * shows the failure toast and returns false, after which the task does nothing more.
	 */
	private boolean saveBitmapToFile(Bitmap bitmap, String path) {
		if (bitmap == null) {
			CommonUtil.showToast(R.string.str_dl_img_fail);
			return false;
		}
		File file = new File(path);
		boolean success = false;
		// try-with-resources closes the stream even when compress or the MediaStore call throws;
		// the explicit close inside only makes the later automatic close do nothing.
		try (FileOutputStream fOutputStream = new FileOutputStream(file)) {
			// Quality 100 is JPEG's highest setting, and any transparency in the bitmap is dropped
			// by this format.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOutputStream);
			fOutputStream.flush();
			fOutputStream.close();

            int index = path.lastIndexOf("/") + 1;
            String filename = path.substring(index - 1);

			// Inserts the bitmap in hand rather than decoding the saved file again.
			MediaStore.Images.Media.insertImage(BaseApplication.getInstance().getContentResolver(), bitmap, filename, null);
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath()));
			BaseApplication.getInstance().sendBroadcast(intent);
			success = true;
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			CommonUtil.showToast(R.string.str_dl_img_fail);
		} catch (Exception e) {
			e.printStackTrace();
			CommonUtil.showToast(R.string.str_dl_img_fail);
		}

		return success;

	}

	public void shareImage(Context ctx, String imageUrl, int shareType) {
		int index = imageUrl.lastIndexOf("/") + 1;
        String fileName = imageUrl.substring(index - 1);

        File dir = new File(BaseData.BASE_APP_SAVE_PIC_PATH);
        if (!dir.exists()) {
        	dir.mkdirs();
        }

        File saveFile = new File(dir, fileName);

        if (saveFile.exists() && saveFile.length() > 0) {
        	// The cast requires ctx to implement DlshareListener, otherwise it throws
        	// ClassCastException.
        	shareAction( (DlshareListener) ctx, shareType, saveFile.getAbsolutePath());
        } else {
        	new DownloadImageTask(ctx, imageUrl, true, shareType).execute();
        }

	}

	/**
	 * shareType 0 goes to shareToWx, 1 (and any negative value) to shareToWxTimeline, and 2 or
	 * more to shareToQQ; each gets the same file path.
	 */
	private void shareAction(final DlshareListener scb, int shareType, final String iamgeFile) {
		if (shareType < 2) {
			if (shareType == 0) {
				scb.shareToWx(iamgeFile);
			} else {
				scb.shareToWxTimeline(iamgeFile);
			}
		} else {
			scb.shareToQQ(iamgeFile);
		}

	}

	private class DownloadImageTask extends AsyncTask<Void, Integer, Bitmap> {

		private Context context;
		private String imageUrl;
		private String saveImageFile;
		private boolean share;
		private int shareType;
		private Bitmap bitmap = null;

		public DownloadImageTask(Context ctx, String url, boolean share, int shareType) {
			this.context = ctx;
			this.imageUrl = url;
			this.share = share;
			this.shareType = shareType;
			int index = imageUrl.lastIndexOf("/") + 1;
            String fileName = imageUrl.substring(index - 1);
    		// Same name rule as downloadImage, joined to the folder by string concatenation
    		// instead of new File(dir, name).
    		this.saveImageFile = BaseData.BASE_APP_SAVE_PIC_PATH + fileName;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
	            //创建FutureTarget以获取图片
	            FutureTarget<Bitmap> future = Glide.with(context)
	            .load(imageUrl)
	            .asBitmap()
	            .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

	            //因为是获取到Bitmap对象，所以T为Bitmap

	            //执行线程等待下载完成，并且返回结果
	            bitmap = future.get();
	        } catch (InterruptedException e) {
	            e.printStackTrace();
	        } catch (ExecutionException e) {
	            e.printStackTrace();
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			// Runs on the main thread, and the cast inside shareAction needs context to implement
			// DlshareListener, as in shareImage.
			boolean ret = saveBitmapToFile(bitmap, saveImageFile);
			if (ret) {
				if (share) {
					shareAction( (DlshareListener) context, shareType, saveImageFile);
				} else {
					CommonUtil.showToast(R.string.str_dl_img_suc);
				}
			}
		}

	}

	public interface DownloadImageCallback {
		public void downloadSuccess();
		public void downloadFail();
	}

}
