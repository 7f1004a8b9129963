package com.yahoo.mobile.client.android.yvideosdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Misc window/resources util functions.
 */
public class WindowUtils {
    /**
     * Get the absolute Rect of the input view on the screen.
     *
     * @param view     Input view
     * @param outRect  Output rect: absolute Rect of the input view
     */
    public static void getAbsoluteGlobalRect(View view, Rect outRect) {
        // The coordinates are relative to the window, not the screen, so a window that does not
        // start at the screen origin is offset.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        outRect.left = location[0];
        outRect.right = location[0] + view.getWidth();
        outRect.top = location[1];
        outRect.bottom = location[1] + view.getHeight();
    }

    public static boolean getContentGlobalVisibleRect(Activity activity, Rect globalVisibleRect) {
        View targetView = activity.findViewById(android.R.id.content);
        // Returns false when the content view is missing or no part of it is visible.
        return targetView != null && targetView.getGlobalVisibleRect(globalVisibleRect);
    }

    public static int getStatusBarHeight(Activity activity) {
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (decorView != null) {
                    Rect rect = new Rect();
                    decorView.getWindowVisibleDisplayFrame(rect);
                    // The top of the visible display frame is used as the status bar height. It
                    // returns 0 before the window is laid out, and also in full screen.
                    return rect.top;
                }
            }
        }
        return 0;
    }

    public static int getThemeAttributeDimensionSize(Context context, int attr) {
        TypedArray arr = null;
        int val = 0;
        try {
            // The array must be recycled even when the lookup throws. A missing attribute gives 0.
            arr = context.getTheme().obtainStyledAttributes(new int[] {attr});
            val = arr.getDimensionPixelSize(0, 0);
        } finally {
            if (arr != null) {
                arr.recycle();
            }
        }
        return val;
    }

    /**
     * Get the size of the input activity's window.
     *
     * @param activity  Input activity
     * @return  The size of the input activity's window.
     * If input is null, returns point(-1, -1).
     */
    public static Point getWindowSize(Activity activity) {
        if (activity == null) {
            return new Point(-1, -1);
        }
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point windowSize = new Point();
        display.getSize(windowSize);
        return windowSize;
    }
}
