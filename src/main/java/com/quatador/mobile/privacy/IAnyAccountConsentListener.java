package com.quatador.mobile.privacy;

import androidx.annotation.Nullable;

/**
 * This listener will only receive changes to the consent record of any account
 * via login, account selection, fetching consent for any guid.
 */

public interface IAnyAccountConsentListener extends AccountConsentListener {
    /**
     * Trigger callback when consent changes for any account
     *
     * @param consentRecord  consent record for any account. Null if consent record
     *                       is not available.
     */
    void onConsentChanged(@Nullable ConsentRecord consentRecord);
}
