/*
 * A CheckedTextView whose attribute-taking constructors pass the XML attributes to
 * Roboto.applyTypeFace after super runs, so a robotoStyle attribute sets the typeface.
 */
package com.yahoo.android.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * {@link CheckedTextView} which sets default {@link Roboto} font.
 */
public class CheckedRobotoTextView extends CheckedTextView {
    /**
     * Without attributes there is no robotoStyle to read, so the default typeface stays.
     */
    public CheckedRobotoTextView(Context context) {
        super(context);
    }

    public CheckedRobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Roboto.applyTypeFace(this, attrs);
    }

    public CheckedRobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Roboto.applyTypeFace(this, attrs);
    }
}
