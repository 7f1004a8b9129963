package com.quatador.mobile.analytics;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.flurry.android.oath.OathConsent;
import com.quatador.mobile.privacy.ConsentRecord;

import java.util.Map;

/**
 * This class allows client to inject consent record & manage consent callbacks.
 */
public abstract class ConsentProvider {

    /**
     * Consent record key read when deciding comScore consent for US and CCPA users.
     */
    private static final String CONSENT_RECORD_KEY_SELL_OPT_OUT = "sellPersonalInformation";
    private static final String CONSENT_RECORD_KEY_JURISDICTION_TYPE = "jurisdictionType";
    private static final String CONSENT_RECORD_JURISDICTION_TYPE_VALUE_US = "US";
    private static final String CONSENT_RECORD_JURISDICTION_TYPE_VALUE_CCPA = "CCPA";
    private static final String CONSENT_RECORD_VALUE_OPTED_IN = "optedIn";

    /**
     * Consent record based on current user region.
     *
     * @return the consent record
     */
    protected abstract Map<String, String> getConsentRecord();

    /**
     * Indicate if current user belongs to GDPR jurisdiction region.
     *
     * @return indicate if current user region belongs to GDPR jurisdiction.
     */
    protected abstract boolean isGdprJurisdiction();

    /**
     * Indicate if US user has opted out to sell his personal information.
     *
     * @return the boolean, indicating if the user has opted out to sell his personal information.
     */
    protected abstract boolean isSellInformationOptedOut();

    /**
     * Notify consent changed.
     *
     * @param record the record
     */
    public abstract void notifyConsentChanged(ConsentRecord record);

    /**
     * The first argument is always true; GDPR status and the record are read fresh on every call.
     */
    OathConsent createOathConsent() {
        return new OathConsent(true, isGdprJurisdiction(), getConsentRecord());
    }

    /**
     * Returns "1" for consent and "0" for a missing or empty record, no GDPR consent, or a sell
     * opt-out. Outside GDPR and US, or for a US user without "optedIn", it returns an empty
     * string.
     */
    @NonNull
    String getComscoreConsentFromConsentRecord() {
        Map<String, String> consentRecord = getConsentRecord();
        String value = "";
        // Checked first, so a missing record never reaches the jurisdiction checks.
        if (consentRecord == null || consentRecord.isEmpty()) {
            value = "0";
        } else if (isGdprJurisdiction()) {
            value = IABConsentRecord.getComScoreConsent(consentRecord) ? "1" : "0";
        } else if (isUSUser(consentRecord)) {
            // The provider's opt-out flag overrides whatever the record holds.
            if (isSellInformationOptedOut()) {
                value = "0";
            } else {
                if (consentRecord.containsKey(CONSENT_RECORD_KEY_SELL_OPT_OUT)) {
                    // Case-insensitive match. A key mapped to null throws NullPointerException
                    // here.
                    if (consentRecord.get(CONSENT_RECORD_KEY_SELL_OPT_OUT).equalsIgnoreCase(CONSENT_RECORD_VALUE_OPTED_IN)) {
                        value = "1";
                    }
                }
            }
        }
        return value;
    }

    /**
     * Jurisdiction "US" or "CCPA" counts as US, ignoring case. A key present with a null value
     * throws NullPointerException.
     */
    @VisibleForTesting
    boolean isUSUser(Map<String, String> consentRecord) {
        if (consentRecord != null && consentRecord.containsKey(CONSENT_RECORD_KEY_JURISDICTION_TYPE)) {
            String value = consentRecord.get(CONSENT_RECORD_KEY_JURISDICTION_TYPE);
            return value.equalsIgnoreCase(CONSENT_RECORD_JURISDICTION_TYPE_VALUE_CCPA) || value.equalsIgnoreCase(CONSENT_RECORD_JURISDICTION_TYPE_VALUE_US);
        }
        return false;
    }
}
