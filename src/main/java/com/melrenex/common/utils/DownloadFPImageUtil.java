/*
 * Makes sure an image from a URL is stored as a PNG in the FPaint folder of the current role
 * (teacher or parent), then reports through DownloadFPImageCallback. downloadImage names the file
 * by the MD5 of the URL and answers success at once when a non-empty file is already there.
 * Otherwise a DownloadFPImageTask fetches the bitmap with Glide on a background thread. Back on
 * the main thread, saveBitmapToFile writes it, adds it to the MediaStore and asks the media
 * scanner to index it. downloadFail fires when the fetch or the write fails.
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

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutionException;

public class DownloadFPImageUtil {

    private static DownloadFPImageUtil instance;

    private DownloadFPImageCallback callback;

    public DownloadFPImageUtil() {}

    /**
     * Lazily creates the shared instance under the class lock; the public constructor does not
     * stop callers from making their own.
     */
    public static DownloadFPImageUtil getInstance() {
        if (instance == null) {
            synchronized (DownloadFPImageUtil.class) {
                if (instance == null) {
                    instance = new DownloadFPImageUtil();
                }
            }
        }
        return instance;
    }

    public void downloadImage(Context ctx, String imageUrl, DownloadFPImageCallback resultCallback) {

        // The callback is stored on the shared instance for the answer given at once; each task
        // keeps its own, so a second call before the first task finishes does not take its answer.
        this.callback = resultCallback;

        // The MD5 gives each URL one fixed name, the same path FileUtils.fingerImagePath builds
        // for a non-_chg image, so a repeated URL finds its earlier file.
        String md5FileName = MD5Utils.getMD5Str(imageUrl);
        String fileName = md5FileName + ".png";

        File dir = new File(BaseData.isTeacherType ? FileUtils.BASE_TEACHER_FP_PATH : FileUtils.BASE_PARENT_FP_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File saveFile = new File(dir, fileName);

        // A zero-length file counts as missing, so it is downloaded again and overwritten.
        if (saveFile.exists() && saveFile.length() > 0) {
            callback.downloadSuccess();
        } else {
            new DownloadFPImageTask(ctx, imageUrl, resultCallback).execute();
        }

    }

    /**
     * Returns true only when the PNG was written and the MediaStore insert did not throw. A null
     * bitmap (the Glide fetch failed) shows the fetch-failure toast; any other failure shows the
     * download-failure toast.
     */
    private boolean saveBitmapToFile(Bitmap bitmap, String path) {
        if (bitmap == null) {
            CommonUtil.showToast(R.string.str_fetch_img_fail);
            return false;
        }
        File file = new File(path);
        boolean success = false;

        FileOutputStream fOutputStream = null;
        try {
            fOutputStream = new FileOutputStream(file);

            // PNG is lossless, so the encoder ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOutputStream);

            fOutputStream.flush();
            fOutputStream.close();

            int index = path.lastIndexOf("/") + 1;
            // The MediaStore title is the path's tail from its last '/', with the slash kept.
            String filename = path.substring(index - 1);

            // insertImage copies the saved file into the system gallery, and the scan broadcast
            // then indexes the file at its own path as well.
            MediaStore.Images.Media.insertImage(BaseApplication.getInstance().getContentResolver(), file.getAbsolutePath(), filename, null);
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

    private class DownloadFPImageTask extends AsyncTask<Void, Integer, Bitmap> {

        private Context context;
        private String imageUrl;
        private String saveImageFile;
        private Bitmap bitmap = null;
        private DownloadFPImageCallback callback;

        public DownloadFPImageTask(Context ctx, String url, DownloadFPImageCallback resultCallback) {
            this.context = ctx;
            this.imageUrl = url;
            this.callback = resultCallback;

            String md5FileName = MD5Utils.getMD5Str(imageUrl);
            String fileName = md5FileName + ".png";
            // Same target path as downloadImage computes, built here by joining the string to the
            // folder constant.
            this.saveImageFile = (BaseData.isTeacherType ? FileUtils.BASE_TEACHER_FP_PATH : FileUtils.BASE_PARENT_FP_PATH) + fileName;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                // 创建FutureTarget以获取图片
                FutureTarget<Bitmap> future = Glide.with(context)
                        .load(imageUrl)
                        .asBitmap()
                        .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);

                // 因为是获取到Bitmap对象，所以T为Bitmap

                // 执行线程等待下载完成，并且返回结果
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
            // This runs on the main thread, so the PNG encode and the file write happen there, not
            // in doInBackground.
            boolean ret = saveBitmapToFile(bitmap, saveImageFile);
            if (ret) {
                callback.downloadSuccess();
            } else {
                callback.downloadFail();
            }
        }

    }

    public interface DownloadFPImageCallback {
        public void downloadSuccess();

        public void downloadFail();
    }

}
