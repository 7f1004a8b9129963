package com.quatador.mobile.privacy;

import androidx.annotation.Nullable;

/**
 * This listener will only receive changes to the current account's consent record
 * via login, account selection, syncing settings.
 */
public interface ICurrentAccountConsentListener extends AccountConsentListener {


    /**
     * Receives the current account's new record, or null if it is not available.
     */
    void onConsentChanged(@Nullable ConsentRecord consentRecord);
}
