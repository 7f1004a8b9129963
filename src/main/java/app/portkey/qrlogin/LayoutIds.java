/*
 * Copies one generated layout resource id into a constant that other code can reference.
 */
package app.portkey.qrlogin;

import com.yahoo.otterdroid.R;

/** The sign-in activity's layout. */
public final class LayoutIds {
    public static final int portkey_activity_auth = R.layout.portkey_activity_auth;

    /**
     * The private constructor prevents instances.
     */
    private LayoutIds() {
    }
}
