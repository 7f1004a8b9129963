/*
 * Shows short-lived messages as Android toasts, from text or a string resource, optionally placed
 * by gravity and offsets. Each overload funnels through buildToast, which yields null when
 * building fails, and then nothing is shown.
 */
package com.yahoo.mobile.client.share.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.InflateException;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.yahoo.mobile.client.android.libs.yapps.R;

/**
 * Toaster is a utility class that is responsible for showing toasts.
 */
public class Toaster {
    public static final String TAG = "Toaster";

    /**
     * Returns null instead of throwing when Toast.makeText raises InflateException, so callers
     * must check before showing.
     */
    private static Toast buildToast(Context context, String message, int duration) {
        Toast toast = null;
        try {
            @SuppressLint("ShowToast")
            Toast toastTemp = Toast.makeText(context, message, duration);
            toast = toastTemp;
        }
        catch(InflateException ie) {
        }
        return toast;
    }

    public static void showToast(Context context, String message, int duration) {
        Toast toast = buildToast(context, message, duration);
        if (toast != null) {
            toast.show();
        }
    }

    public static void showToast(Context context, @StringRes int resId, int duration) {
        // A resource id of zero or below is replaced by the loading string before any lookup, so
        // the toast still shows some text.
        if(resId <= 0) {
            resId = R.string.yapps_loading;
        }
        showToast(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, String message, int duration, int gravity) {
        // Gravity alone means offsets of 0 and 0, placing the toast exactly at the gravity
        // position.
        showToast(context, message, duration, gravity, 0, 0); 
    }

    public static void showToast(Context context, @StringRes int resId, int duration, int gravity) {
        if(resId <= 0) {
            resId = R.string.yapps_loading;
        }
        showToast(context, context.getString(resId), duration, gravity, 0, 0);
    }
    
    public static void showToast(Context context, String message, int duration,
            int gravity, int xOffset, int yOffset) {
        Toast toast = buildToast(context, message, duration);
        if (toast != null) {
            toast.setGravity(gravity, xOffset, yOffset);
            toast.show();
        }
    }

    public static void showToast(Context context, @StringRes int resId, int duration,
            int gravity, int xOffset, int yOffset) {
        if(resId <= 0) {
            resId = R.string.yapps_loading;
        }
        showToast(context, context.getString(resId), duration, gravity, xOffset, yOffset);
    }
}
