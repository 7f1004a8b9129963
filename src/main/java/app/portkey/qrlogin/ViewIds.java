/*
 * Re-exports one resource id as a constant, and the private constructor stops any instance from
 * being made.
 */
package app.portkey.qrlogin;

import com.yahoo.otterdroid.R;

/** The sign-in activity's views. */
public final class ViewIds {
    public static final int fragment_holder = R.id.fragment_holder;

    private ViewIds() {
    }
}
