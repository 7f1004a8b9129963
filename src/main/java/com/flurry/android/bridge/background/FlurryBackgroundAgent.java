package com.flurry.android.bridge.background;

import android.content.Context;
import android.os.Build;

import com.flurry.sdk.ck;
import com.flurry.sdk.db;
import com.flurry.sdk.ed;

/**
 * {@code FlurryBackgroundAgent} is a utility class which provides methods to
 * start and end Flurry sessions in the background.
 *<p>
 *  Important Notes:
 *  <ul>
 *      <li>These APIs are available for Android 4.1 (API level 16) and
 *          later.</li>
 *      <li>The Flurry SDK must be initialized before calling these APIs.</li>
 *      <li>{@code Context} should be the context of the Application.
 *                  </li>
 *      <li>On exceptions, values are not reported, and exceptions are logged.</li>
 *  </ul>
 *
 */
public class FlurryBackgroundAgent {

    private static final String TAG = FlurryBackgroundAgent.class.getSimpleName();

    /**
     * Starts a background session for Flurry Analytics.
     *
     * @param context context of the application.
     */
    public static void onStartBackgroundSession(Context context) {

        // for Android 4.1 (API level 16) and later
        if (Build.VERSION.SDK_INT < 16) {
            // On old devices the method returns before the null-context check, so a null context
            // does not throw there.
            db.b(TAG, "Device SDK Version older than 16");
            return;
        }

        //Throw this Exception, if the context is null
        if (context == null) {
            throw new NullPointerException("Null context");
        }

        // Argument and initialization errors are thrown to the caller, unlike failures inside the
        // try block, which are only logged.
        if (ck.a() == null) {
            //The SDK hasn't been initialized
            throw new IllegalStateException("Flurry SDK must be initialized before starting a session");
        }

        try {
            // Uses the application context so that a passed Activity is not the one handed on to
            // the session call.
            context = context.getApplicationContext();
            ed.a().a(context, true, true);
        } catch(Throwable t) {
            db.a(TAG, "Error in starting background session", t);
        }
    }

    /**
     * Ends the Flurry Background Session, initialized
     * {@link #onStartBackgroundSession(Context)}.
     *
     * @param context context of the application.
     */
    public static void onEndBackgroundSession(Context context) {
        // for Android 4.1 (API level 16) and later
        if (Build.VERSION.SDK_INT < 16) {
            // Same ordering as the start method: the version check runs before the argument
            // checks.
            db.b(TAG, "Device SDK Version older than 16");
            return;
        }

        //Throw this Exception, if the context is null
        if (context == null)
            throw new NullPointerException("Null context");

        if (ck.a() == null) {
            //The SDK hasn't been initialized
            throw new IllegalStateException("Flurry SDK must be initialized before ending a session");
        }

        // Any Throwable from ending the session is logged and swallowed, so the caller gets no
        // failure signal.
        try {
            context = context.getApplicationContext();
            ed.a().b(context, true, true);
        } catch(Throwable t) {
            db.a(TAG, "Error in ending background session", t);
        }
    }
}
