/*
 * Supplies configuration from a file in the app's assets. openStream may first sleep, then checks
 * that the named asset opens, and returns a fresh stream over it. It returns null when the context
 * is missing, the name is empty or the asset cannot be opened, and ConfigFetcher.run turns that
 * null into an IO error.
 */
package config.fetch;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import app.sdk.platform.config.internal.ConfigLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AssetConfigFetcher extends ConfigFetcher {
    public final Context context;

    public final String assetName;

    /**
     * Milliseconds to sleep before opening; zero or less skips the wait.
     */
    public int delayMillis;

    public AssetConfigFetcher(Context context) {
        this.context = context;
        this.assetName = "sample-experiments.json";
        this.delayMillis = 0;

    }

    public AssetConfigFetcher(Context context, String assetName) {
        this.context = context;
        this.assetName = assetName;
        this.delayMillis = 0;
    }

    @Override
    public InputStream openStream() throws IOException {
        // An interrupt only ends the sleep early, and the fetch then carries on.
        if (delayMillis > 0) {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                // do nothing
            }
        }

        InputStream input;
        boolean foundAsset = false;
        if (context != null && !TextUtils.isEmpty(assetName)) {
            // The probe stream is closed at once; its success alone decides whether the second
            // stream below is opened and returned.
            try {
                InputStream test = context.getAssets().open(assetName);
                test.close();
                foundAsset = true;
            } catch (FileNotFoundException ex) {
                ConfigLogger.logError();
            } catch (IOException ex) {
                ConfigLogger.logError();
            }
        }

        if (foundAsset) {
            AssetManager assetManager = context.getAssets();
            input = assetManager.open(assetName);
        } else {
            input = null;
        }

        return input;
    }

    @Override
    public void disconnect() {
        // do nothing
    }
}
