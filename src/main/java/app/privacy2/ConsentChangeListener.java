/*
 * Callback that notifyConsentChanged invokes, directly or through a registered Handler, after
 * consent changes.
 */
package app.privacy2;

@Deprecated
public interface ConsentChangeListener {
    void onConsentChanged();
}
