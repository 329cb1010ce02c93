/*
 * Runs a Worker's doInBackground on AsyncTask's shared thread pool and discards the return value,
 * so any result must be delivered by the worker itself.
 */
package com.melrenex.common.qiniu;

import android.os.AsyncTask;

/**
 * 在后台线程池里执行 Worker
 */
public class AsyncExecutor {

    public <T> void execute(final Worker<T> worker) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                worker.doInBackground();
            }
        });
    }

    public static abstract class Worker<T> {
        protected abstract T doInBackground();
    }
}
