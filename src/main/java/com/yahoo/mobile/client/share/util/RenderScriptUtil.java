/*
 * Lazily creates one RenderScript context per process and returns that same context to every
 * caller.
 */
package com.yahoo.mobile.client.share.util;

import android.content.Context;
import android.renderscript.RenderScript;

/**
 * Holds one RenderScript context for the application; it is created on first use and kept alive.
 */
public final class RenderScriptUtil {
    private static RenderScriptUtil sInstance;

    private final RenderScript mRenderScript;

    private RenderScriptUtil(Context context) {
        mRenderScript = RenderScript.create(context);
    }

    public static synchronized RenderScriptUtil getInstance(Context context) {
        if (sInstance == null) {
            // The context comes from getApplicationContext rather than the caller's own context.
            // Calls after the first ignore their context entirely.
            sInstance = new RenderScriptUtil(context.getApplicationContext());
        }
        return sInstance;
    }

    public RenderScript getRenderScript() {
        return mRenderScript;
    }
}
