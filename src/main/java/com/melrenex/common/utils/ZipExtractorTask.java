/*
 * Unzips an archive on a background thread and reports the outcome to a Handler. It sends 1 on
 * success and 0 on failure as the message's what value, after 100 ms. The archive file is deleted
 * only after a successful extraction.
 */
package com.melrenex.common.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.File;

public class ZipExtractorTask extends AsyncTask<Void, Integer, Integer> {
    private String fileAbsolute;
    private String outDir;
    private Handler mHandler;

    /**
     * With isSpecial set, className is the zip path itself and outDir is its parent including the
     * trailing slash, so "/a/b/c.zip" gives "/a/b/". Otherwise the zip is
     * BaseData.FILE_COURSEZIP_PATH and className is the output directory.
     */
    public ZipExtractorTask(String className, Handler handler, boolean isSpecial
    ) {
        mHandler = handler;
        if (isSpecial) {
            int pos = className.lastIndexOf("/");
            fileAbsolute = className;
            outDir = className.substring(0, pos + 1);
        } else {
            fileAbsolute = BaseData.FILE_COURSEZIP_PATH;
            outDir = className;
        }
        File mOutput = new File(className);
        if (!mOutput.exists()) {
            if (!mOutput.mkdirs()) {
                Log.e("ZipExtractorTask", "Failed to make directories:" + mOutput.getAbsolutePath());
            }
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        CommonUtil.trackLogDebug("UNZIP START");
        return UnzipUtils.unZip(fileAbsolute, outDir) ? 1 : 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (result == 1) {
            File zipFile = new File(fileAbsolute);
            // When extraction fails, this step is skipped and the archive stays in place.
            zipFile.delete();
        }
        mHandler.sendEmptyMessageDelayed(result, 100);
        CommonUtil.trackLogDebug("UNZIP END");
        if (isCancelled()) {

        }
    }
}
