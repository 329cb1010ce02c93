/*
 * Saves a Bitmap as a PNG file on a background thread and hands the path to a listener on the main
 * thread. The caller sets the listener first, then calls execute with the bitmap first and the
 * path second, since doInBackground casts the params by position. A failed write returns null, and
 * onPostExecute then skips the listener, so the caller hears nothing on failure.
 */
package com.melrenex.common.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 后台把图片存成 PNG：execute(Bitmap, 保存路径)。保存成功后在主线程回调 onSaveFinish。
 */
public class SaveImageAsyn extends AsyncTask<Object, Void, String> {

    private OnSaveFinishListener mListener;

    public void setOnSaveSuccessListener(OnSaveFinishListener listener) {
        mListener = listener;
    }

    @Override
    protected String doInBackground(Object... params) {
        Bitmap bitmap = (Bitmap) params[0];
        String path = (String) params[1];
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when it cannot encode, which turns into a null result. PNG is
            // lossless, so the quality value 100 has no effect.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) ? path : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPostExecute(String filePath) {
        // With no listener set, a successful save still writes the file, and the path is dropped.
        if (filePath != null && mListener != null) {
            mListener.onSaveFinish(filePath);
        }
    }

    public interface OnSaveFinishListener {
        void onSaveFinish(String filePath);
    }
}
