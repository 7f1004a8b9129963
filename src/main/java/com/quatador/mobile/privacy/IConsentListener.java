package com.quatador.mobile.privacy;

/**
 * Consent listener for triggering callbacks on change in Consent record
 */
@Deprecated
public interface IConsentListener {
    /**
     * Takes no argument; callers must query the manager for the new record.
     */
    void onConsentChanged();
}
