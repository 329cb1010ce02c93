/*
 * Shrinks an image for upload by decoding it at a power-of-two sample size and re-encoding it as
 * JPEG in the cache directory. from binds a context, load records the path, and execute snapshots
 * that path and queues compress on the serial executor. The executor then reports either the new
 * file or an IOException to the listener.
 */
package com.melrenex.common.qiniu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 上传前压缩图片：长边缩到 MAX_SIDE 以内，存成 JPEG 放到缓存目录。
 * ImageCompressUtils.from(ctx).load(path).execute(listener)；
 * 压缩在后台依次进行（一次一张），回调也在后台线程。
 */
public class ImageCompressUtils {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    private Context mContext;
    private String mPath;

    /**
     * Keeps only the application context, so a queued task does not hold on to a passed Activity.
     */
    private ImageCompressUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static ImageCompressUtils from(Context context) {
        return new ImageCompressUtils(context);
    }

    public ImageCompressUtils load(String path) {
        mPath = path;
        return this;
    }

    public void execute(final OnCompressListener listener) {
        // Copies the path now, so a later load on the same builder does not change what this
        // queued task compresses.
        final String path = mPath;
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file;
                try {
                    file = compress(path);
                } catch (IOException e) {
                    // Only an IOException reaches onError. onSuccess is called outside the try, so
                    // an exception thrown inside it is not turned into onError.
                    listener.onError(e);
                    return;
                }
                listener.onSuccess(file);
            }
        });
    }

    private File compress(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample until the long side divided by it fits MAX_SIDE. For example,
        // 4000x3000 checks 4000, then 2000, then 1000, so the sample is 4 and the bitmap is about
        // 1000x750. Images whose long side is already at most 1280 keep sample 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A null bitmap means the file could not be decoded; throwing here sends it to onError
        // through execute.
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        // nanoTime gives each output its own name, so earlier compressed files are not
        // overwritten; nothing here deletes them.
        File outFile = new File(mContext.getCacheDir(), "compress_" + System.nanoTime() + ".jpg");
        FileOutputStream out = new FileOutputStream(outFile);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return outFile;
    }

    public interface OnCompressListener {
        void onSuccess(File file);

        void onError(Throwable e);
    }
}
