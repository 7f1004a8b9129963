/*
 * Serves a configuration payload from a file in the app's assets, optionally after an artificial
 * delay, as a Transport whose stream run() reads and closes.
 */
package com.yahoo.android.yconfig.internal.transport;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.yahoo.android.yconfig.internal.ConfigManagerImpl;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class LocalAssetsTransport extends Transport {
    /**
     * Used when no file name is given, including when TransportFactory gets a null endpoint.
     */
    public static final String DEFAULT_ASSETS_FILE = "sample-experiments.json";

    private final Context mContext;
    private final String mFileName;
    /**
     * Delay in milliseconds before opening; zero or less skips the wait.
     */
    private int mLatency;

    LocalAssetsTransport(Context context) {
        this(context, null);
    }

    LocalAssetsTransport(Context context, String fileName) {
        this(context, fileName, 0);
    }

    LocalAssetsTransport(Context context, String fileName, int latency) {
        mContext = context;
        if (fileName != null) {
            mFileName = fileName;
        } else {
            mFileName = DEFAULT_ASSETS_FILE;
        }
        mLatency = latency;
    }

    @Override
    protected InputStream openStream() throws IOException {
        if (mLatency > 0) {
            try {
                // An interrupt ends the wait early, and the asset is still opened.
                Thread.sleep(mLatency);
            }catch (InterruptedException e ){

            }
        }
        // A missing asset yields null, which run() turns into a "Null InputStream" IO error.
        if (fileExists(mContext, mFileName)) {
            AssetManager assets = mContext.getAssets();
            InputStream in = assets.open(mFileName);
            return in;
        } else {
            return null;
        }
    }

    @Override
    protected void close() {
        /* Nothing to release; the asset stream is closed by run(). */
    }

    /**
     * Probes by opening and immediately closing the asset. A null context or empty name returns
     * false without touching the error counter, while a failure to open increments it.
     */
    private boolean fileExists(Context context, String file){
        boolean exists = false;
        if (context!= null && !TextUtils.isEmpty(file)) {
            try {
                InputStream is = context.getAssets().open(file);
                is.close();
                exists = true;
            } catch (FileNotFoundException e) {
                ConfigManagerImpl.increaseErrorCounter();
            } catch (IOException e) {
                ConfigManagerImpl.increaseErrorCounter();
            }
        }
        return exists;
    }
}
