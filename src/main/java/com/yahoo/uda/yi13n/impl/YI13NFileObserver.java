/*
 * Watches one directory for files that are closed after writing and forwards each such file name
 * to a VNodeDataProvider through its onChanged hook. Other event types, and events with no path,
 * go no further than the debug log.
 */
package com.yahoo.uda.yi13n.impl;

import android.os.FileObserver;

import com.yahoo.uda.yi13n.internal.Observer;

public class YI13NFileObserver extends FileObserver {
    public static final String TAG = "YI13NFileObserver";
    public int test3;
    public String mFilePath;
    public Observer.onFileChanged mObserver;

    /**
     * FileObserver(path) watches all event types, so filtering happens in onEvent.
     */
    public YI13NFileObserver(String path, VNodeDataProvider observer) {
        super(path);
        mFilePath = path;
        mObserver = observer;
    }

    @Override
    public void onEvent(int event, String path) {
        String filename;
        if (path == null) {
            Logger.d(TAG, "path is empty");
        } else {
            filename = path;
            StringBuilder stringBuilder = new StringBuilder();

            // The path is relative to the watched directory, so only the bare name is forwarded.
            if ((event & FileObserver.CLOSE_WRITE) != 0) {
                stringBuilder.append(mFilePath + "/" + filename + " is written and closed\n");
                Logger.d(TAG, stringBuilder.toString());
                mObserver.onChanged(filename, event);
            }
        }
    }
}
