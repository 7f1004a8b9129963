/*
 * Runs AsyncTasks on a cached pool that creates threads as needed and reuses idle ones.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoSdkThreadPool {
    public ExecutorService mExecutor = Executors.newCachedThreadPool();

    public VideoSdkThreadPool() { }

    /**
     * Follows the usual AsyncTask rule that each task instance can be executed only once.
     */
    public <T> void executeAsyncTask(AsyncTask<T, ?, ?> task, T... parameters) {
        task.executeOnExecutor(mExecutor, parameters);
    }
}
