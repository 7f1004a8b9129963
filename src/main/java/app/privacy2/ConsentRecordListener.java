/*
 * Called by notifyListeners with the given user's stored consent data, whether or not that user is
 * current.
 */
package app.privacy2;

public interface ConsentRecordListener extends ConsentListener {
    void onConsentRecord(ConsentData consentData);
}
