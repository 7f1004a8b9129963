/*
 * Static helpers for window geometry and view lookup: converting dp to pixels, reading display
 * size and the top of the visible frame, computing view bounds in window coordinates, resolving
 * theme dimensions, and collecting descendant views of a type.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class WindowUtils {

    public static int getPxFromDp(int dp) {
        // Uses the system display metrics rather than a context's, and truncates; at density
        // 2.625, 10 dp gives 26.25 and returns 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Acquires the window size of the given activity.
     *
     * @return window size, or (-1, -1) if activity is null
     */
    public static Point getWindowSize(final Activity activity) {
        if (activity == null) {
            return new Point(-1,-1);
        }
        // Size comes from the default display through Display.getSize, not from this activity's
        // view bounds.
        final Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        return size;
    }

    public static int getStatusBarHeight(final Activity activity) {
        // Returns 0 when the activity, its window or its decor view is missing.
        int result = 0;
        if (activity == null) {
            return result;
        }
        final Window window = activity.getWindow();
        if (window == null) {
            return result;
        }
        final View decorView = window.getDecorView();
        if (decorView == null) {
            return result;
        }
        Rect rectangle = new Rect();
        decorView.getWindowVisibleDisplayFrame(rectangle);
        // The top edge of the window's visible display frame is what is returned as the height.
        result = rectangle.top;
        return result;
    }

    public static void getAbsoluteGlobalRect(@NonNull View view, @NonNull Rect outRect) {
        int[] loc = new int[2];
        // Coordinates are relative to the window, so they match screen coordinates only when the
        // window sits at the screen origin.
        view.getLocationInWindow(loc);
        outRect.left = loc[0];
        outRect.right = loc[0] + view.getWidth();
        outRect.top = loc[1];
        outRect.bottom = loc[1] + view.getHeight();

    }

    public static void getAbsoluteContentGlobalRect(Activity activity, Rect outRect) {
        View contentView = activity.findViewById(android.R.id.content);
        // If the content view is missing, outRect is left unchanged.
        if (contentView != null) {
            getAbsoluteGlobalRect(contentView, outRect);
        }
    }

    // Resolves a dimension attribute from the context's theme, in pixels (0 if unset).
    public static int getThemeAttributeDimensionSize(Context context, int attribute) {
        TypedArray a = null;
        try {
            a = context.getTheme().obtainStyledAttributes(new int[]{attribute});
            return a.getDimensionPixelSize(0, 0);
        } finally {
            if (a != null) {
                // TypedArray must be recycled, and finally does so even if getDimensionPixelSize
                // throws.
                a.recycle();
            }
        }
    }

    public static <T extends View> List<T> findChildViews(Class<T> clazz, ViewGroup parent) {
        List<T> preset = new ArrayList<T>();
        return findViewInternal(parent, clazz, preset);
    }

    private static<T extends View> List<T> findViewInternal(ViewGroup parent, Class<T> clazz, List<T> preset) {
        // Searches depth-first in child order; a matching ViewGroup is collected but not searched,
        // so matches nested inside it are not returned.
        for (int i=0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (clazz.isInstance(child)) {
                preset.add((T) child);
            } else if (child instanceof ViewGroup) {
                findViewInternal((ViewGroup) child, clazz, preset);
            }
        }
        return preset;
    }
}
