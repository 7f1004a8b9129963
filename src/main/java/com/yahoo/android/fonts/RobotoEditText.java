/*
 * An EditText that, when built from XML, passes its attributes to Roboto.applyTypeFace after the
 * superclass constructor, letting a robotoStyle attribute choose the typeface.
 */
package com.yahoo.android.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * {@link EditText} which sets default {@link Roboto} font.
 */
public class RobotoEditText extends EditText {
    /**
     * Instances built in code skip the typeface step and keep the default.
     */
    public RobotoEditText(Context context) {
        super(context);
    }

    public RobotoEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        Roboto.applyTypeFace(this, attrs);
    }

    public RobotoEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Roboto.applyTypeFace(this, attrs);
    }
}
