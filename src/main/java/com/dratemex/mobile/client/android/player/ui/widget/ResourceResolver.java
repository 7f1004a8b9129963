/*
 * Returns the resource ID of the first given theme attribute that resolves to one, following
 * references; if none do, or no attributes are passed, it returns 0.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import android.content.res.Resources;
import android.util.TypedValue;

public class ResourceResolver {
    public static int resolveThemeResourceId(Resources.Theme theme, int... attrs) {
        for (int i = 0; i < attrs.length; i++) {
            TypedValue outValue = new TypedValue();
            theme.resolveAttribute(attrs[i], outValue, true);
            if (outValue.resourceId != 0)
                return outValue.resourceId;
        }

        return 0;
    }
}
