/*
 * Consent-check callback that stores the response like CookieUpdateCallback and raises a flag the
 * caller shares through a one-element array.
 */
package app.privacy2;

import android.content.Context;

public class ConsentRefreshCallback extends ConsentManager.ConsentResultCallback.CookieUpdateCallback {
    public final boolean[] refreshed;

    public ConsentRefreshCallback(ConsentManager owner, ConsentManager manager, ConsentUser user, boolean[] refreshed) {
        super(manager, user);
        this.refreshed = refreshed;
    }

    @Override // app.privacy2.ConsentManager.ConsentResultCallback.CookieUpdateCallback
    public void onSuccess(Context context, ConsentManager.ConsentResponse consentResponse) {
        super.onSuccess(context, consentResponse);
        this.refreshed[0] = true;
    }

    /**
     * Skips super, so a failure sends no failure event and leaves the flag false.
     */
    @Override // app.privacy2.ConsentManager.ConsentResultCallback.CookieUpdateCallback
    public void onError(Context context, Exception exception) {
    }
}
