package com.quatador.mobile.privacy;

/**
 * Common type of the consent listeners that PrivacyTrapsManager notifies.
 */
public interface AccountConsentListener {
}
