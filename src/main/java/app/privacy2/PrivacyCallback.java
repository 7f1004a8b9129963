/*
 * Receives the outcome of a privacy request: either a PrivacyResult or the exception that stopped
 * it.
 */
package app.privacy2;

public interface PrivacyCallback {
    void onSuccess(PrivacyResult result);
    void onError(Exception ex);
}
