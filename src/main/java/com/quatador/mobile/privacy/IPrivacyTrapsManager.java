package com.quatador.mobile.privacy;

import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.Map;

public interface IPrivacyTrapsManager {

    /**
     * To clear all traps and privacy data for an account
     * @param guid The guid for which traps, privacy data, and consent record need to be cleared
     */
    void clearPrivacyDataForGuid(@NonNull String guid);

    /** Returns TRUE if user/account is under GDPR protection. False otherwise.
     * If the isGDPR status is already cached, then @param: statusCallback is ignored.
     * isGDPR callback @param statusCallback is triggered with GDPR status.
     * @param account : privacyAccount
     * @param statusCallback Delegate interface */
    boolean isGDPR(@Nullable IPrivacyAccount account, @Nullable GDPRStatusCallback statusCallback);

    /** Returns TRUE if user/account is under GDPR protection. False otherwise.
     * Note this is a blocking call and can delay app start up.
     * @deprecated */
    @Deprecated
    boolean isGDPR();

    /**
     * Over-ride gpAdsId in current account
     * @param privacyAccount user account
     */
    void onGpAdsIdChanged(@Nullable IPrivacyAccount privacyAccount);

    /**
     * Checks if gpAdsId changed from account initialization than if any
     * @return TRUE if gpAdsId changed from account initialization
     */
    boolean isGpAdsIdChanged();

    /**
     * Whether to use staging or production environment for testing privacy traps.
     */
    void setUseStagingServerForTraps(boolean useStaging);

    /**
     * Set the current account tied to the privacyTrapFactory
     * @param privacyAccount : The privacy account object
     */
    void setCurrentAccount(@Nullable final IPrivacyAccount privacyAccount);

    /**
     * Fetches a privacy trap for the provided account and query parameters.
     * @param privacyAccount : The privacy account object
     * @param queryParameters : The query parameters
     * @param privacyTrapsCallback : The callback invoked when the privacy trap is fetched
     */
    void fetchTrap(@Nullable final IPrivacyAccount privacyAccount,
                   @Nullable final Map<String, String> queryParameters,
                   @NonNull final TrapsCallback privacyTrapsCallback);

    /**
     * Gets any currently cached trap that was fetched for the provided account. Note that this is
     * a synchronous call that returns any currently cached trap and no new trap will be fetched
     * if no trap is cached.
     * To fetch a new trap, use {@link #fetchTrap}.
     * @param privacyAccount : The privacy account tied to the trap
     */
    @Nullable
    Uri getCachedTrap(@Nullable final IPrivacyAccount privacyAccount);

    /**
     * Clear any currently cached trap for the provided account. This is a synchronous call.
     * @param url : Url of the privacy trap that needs to be cleared
     */
    @Deprecated
    void clearTrap(@NonNull final Uri url);

    /**
     * Should show "Do Not Sell" link for the provided account or not.
     * @param privacyAccount : The privacy account object
     * @return : true if this app should show "Do Not Sell" link corresponding to the account
     */
    boolean shouldShowDoNotSellLink(@Nullable final IPrivacyAccount privacyAccount);

    /**
     * Clear any cached privacy traps and the impression count so that the trap is not shown again
     * for this account ever.
     * @param privacyAccount : The privacy account object
     * @param queryParameters : The query parameters
     */
    void onDismissTrap(@Nullable final IPrivacyAccount privacyAccount,
                       @NonNull final Map<String, String> queryParameters);

    /**
     * Clear any cached privacy traps and the impression count so that the trap is not shown again
     * for this account ever.
     * @param account : The privacy account object
     */
    @Deprecated
    void onDismissTrap(@Nullable final IPrivacyAccount account);

    /**
     * Fetches the consent record
     * @param privacyAccount The account for which to consent to be fetched
     * @param mayTriggerConsentChange: boolean indicating whether current account
     *                                 consent listener and any account listener is notified
     */
    void fetchConsentRecord(@Nullable final IPrivacyAccount privacyAccount, boolean mayTriggerConsentChange);

    /**
     * @return Consent record for current account.
     */
    ConsentRecord getCurrentConsentRecord();

    /**
     * @param guid Returns consent record for the provided guid
     * @return ConsentRecord for the provided guid.
     */
    ConsentRecord getConsentRecordByGuid(@Nullable final String guid);

    /**
     * Register a listener to be called back on consent record change
     * @param consentListener The consentListener that needs to be notified on any
     * consent change
     */
    void registerConsentListener(@NonNull final AccountConsentListener consentListener);

    /**
     * Register a listener to be called back on consent record change
     * @param consentListener The consentListener that needs to be notified on any
     * consent change
     * @param handler The handler on which the listener provided in first param can be called
     *                the caller should be responsible for providing the correct handler.
     * @deprecated Use {@link #registerConsentListener(AccountConsentListener)} instead and handle the
     * results on correct handler.
     */
    @Deprecated
    void registerConsentListener(@NonNull final IConsentListener consentListener,
                                 @Nullable final WeakReference<Handler> handler);

    /**
     * @param consentListener The listener who needs to be unregistered.
     */
    void unregisterConsentListener(@NonNull final AccountConsentListener consentListener);

    /**
     * @param consentListener The listener who needs to be unregistered.
     * @deprecated Use {@link #unregisterConsentListener(AccountConsentListener)} instead.
     */
    @Deprecated
    void unregisterConsentListener(@NonNull final IConsentListener consentListener);

    /**
     * @return The consent response map for the current account
     * @deprecated
     */
    @Deprecated
    Map<String, String> getConsentRecord();
}
