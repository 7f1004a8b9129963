/*
 * Called by notifyListeners with consent data only when the notified user is the current user.
 */
package app.privacy2;

public interface ConsentStatusListener extends ConsentListener {
    void onConsentStatus(ConsentData consentData);
}
