/*
 * Text view that passes its XML attributes to RobotoTextViewHelper.applyRobotoStyle after the
 * superclass constructor has run, so the Roboto styling is only applied when attributes are
 * supplied.
 */
package com.yahoo.android.fonts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.fonts.RobotoTextViewHelper;

public class RobotoTextView extends TextView {
    /**
     * Built from code without attributes, so no Roboto style is applied here.
     */
    public RobotoTextView(Context context) {
        super(context);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        RobotoTextViewHelper.applyRobotoStyle(this, attrs);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        RobotoTextViewHelper.applyRobotoStyle(this, attrs);
    }

}
