/*
 * Reads two digit strings from a consent record map and returns true only when the characters at
 * three fixed positions are each '1'; ConsentProvider uses the result to report "1" or "0" for
 * users under GDPR jurisdiction.
 */
package com.quatador.mobile.analytics;

import java.util.Map;

class IABConsentRecord {
    static final String PURPOSE_CONSENT_KEY = "iabParsedPurposeConsents";
    static final String VENDOR_CONSENT_KEY = "iabParsedVendorConsents";

    static boolean getComScoreConsent(Map<String, String> consentRecord) {
        if (consentRecord == null || !consentRecord.containsKey(PURPOSE_CONSENT_KEY) || !consentRecord.containsKey(VENDOR_CONSENT_KEY)) {
            return false;
        }
        // The length checks keep charAt(4) and charAt(76) in range, so short strings return false
        // instead of throwing.
        if (consentRecord.get(PURPOSE_CONSENT_KEY).length() < 5 || consentRecord.get(VENDOR_CONSENT_KEY).length() < 77) {
            return false;
        }
        String consentPurpose = consentRecord.get(PURPOSE_CONSENT_KEY);
        // getNumericValue gives -1 for non-digits and values above 1 for other digits or letters,
        // so any character other than '0' or '1' returns false.
        int consentPurpose1Bit = Character.getNumericValue(consentPurpose.charAt(0));
        if (consentPurpose1Bit < 0 || consentPurpose1Bit > 1) {
            return false;
        }
        int consentPurpose5Bit = Character.getNumericValue(consentPurpose.charAt(4));
        if (consentPurpose5Bit < 0 || consentPurpose5Bit > 1) {
            return false;
        }
        String vendorConsent = consentRecord.get(VENDOR_CONSENT_KEY);
        int consentVendorBit = Character.getNumericValue(vendorConsent.charAt(76));
        if (consentVendorBit < 0 || consentVendorBit > 1) {
            return false;
        }
        // Each bit is 0 or 1, so the AND is 1 only when all three are 1; for example, 1, 1 and 0
        // give 0 and the method returns false.
        return (consentPurpose1Bit & consentPurpose5Bit & consentVendorBit) != 0;
    }
}
