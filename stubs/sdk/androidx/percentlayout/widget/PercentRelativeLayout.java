/*
 * Children keep RelativeLayout.LayoutParams; the library's generateLayoutParams returns its
 * percent-aware type.
 */
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for androidx.percentlayout's PercentRelativeLayout (the artifact is not served): a
 * plain RelativeLayout that does not read the percentage layout attributes. The video SDK's cast
 * overlay only inflates it and sets its gravity.
 */
public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
