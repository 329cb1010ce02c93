/*
 * Appends a timestamped record of each uncaught exception to crash.log under
 * FileUtils.BASE_LEBAO_PATH, then passes the exception to the handler given at construction. The
 * caller must capture the previous default handler and pass it in, so that handler still runs
 * after the file is written.
 */
package com.melrenex.common.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获的异常写入 LEBAO/crash.log，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public CrashHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler) {
        mContext = context;
        mDefaultHandler = defaultHandler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
        // The file is written before chaining, because the default handler normally ends the
        // process.
        saveCrashInfo(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        PrintWriter writer = null;
        try {
            // A failed mkdirs is ignored; it then surfaces as an IOException from FileWriter.
            new File(FileUtils.BASE_LEBAO_PATH).mkdirs();
            // The path is built by concatenation, so BASE_LEBAO_PATH must end with a separator.
            // Append mode keeps earlier crash records.
            writer = new PrintWriter(new FileWriter(FileUtils.BASE_LEBAO_PATH + "crash.log", true));
            // The header line holds the local time, the package name and the version name.
            writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date())
                    + " " + mContext.getPackageName() + " " + CommonUtil.getAppVersionName(mContext));
            ex.printStackTrace(writer);
        } catch (IOException e) {
            // Write failures are only printed and never stop the chain to the default handler.
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
