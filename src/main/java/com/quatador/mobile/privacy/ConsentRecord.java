package com.quatador.mobile.privacy;

import java.util.Map;

/**
 * Read-only view over a consent map keyed by server field names; the map is held by reference, not
 * copied.
 */
public class ConsentRecord {

    static final String CONSENT_RECORD_IAB_CCPA = "iabCCPA";
    static final String CONSENT_RECORD_SELL_PERSONAL_INFORMATION = "sellPersonalInformation";
    static final String CONSENT_RECORD_VALUE_OPTED_OUT = "optedOut";
    static final String CONSENT_RECORD_JURISDICTION_TYPE = "jurisdictionType";
    static final String CONSENT_RECORD_JURISDICTION_TYPE_VALUE_CCPA = "CCPA";
    static final String CONSENT_RECORD_JURISDICTION_TYPE_VALUE_US = "US";

    private Map<String, String> mConsentRecordMap;
    private String mGuid;

    ConsentRecord(String bcookie, Map<String, String> consent){
        mGuid = bcookie;
        mConsentRecordMap = consent;
    }

    /**
     * This method used to check if a user has opted out of selling their personal information.
     *
     * @return True if the user has opted out of selling their personal information. False otherwise.
     */
    public boolean isSellOptedOut() {
        // A key present with a null value would throw NullPointerException here, since only
        // containsKey is checked; isGDPR and isUSUser share this.
        if (mConsentRecordMap != null && mConsentRecordMap.containsKey(CONSENT_RECORD_SELL_PERSONAL_INFORMATION)) {
            return mConsentRecordMap.get(CONSENT_RECORD_SELL_PERSONAL_INFORMATION).equalsIgnoreCase(CONSENT_RECORD_VALUE_OPTED_OUT);
        }
        return false;
    }

    public boolean isGDPR() {
        if(mConsentRecordMap != null &&
                mConsentRecordMap.containsKey("isGDPRJurisdiction")) {
            // The match is case-insensitive, so "TRUE" also counts as GDPR; any other value, or no
            // key, gives false.
            return mConsentRecordMap.get
                    ("isGDPRJurisdiction").equalsIgnoreCase("true");
        }
        return false;
    }

    String getIabCCPA() {
        if(mConsentRecordMap != null &&
                mConsentRecordMap.containsKey(CONSENT_RECORD_IAB_CCPA)) {
            return mConsentRecordMap.get
                    (CONSENT_RECORD_IAB_CCPA);
        }
        return null;
    }

    public String getGuid() {
        return mGuid;
    }

    /**
     * Returns the consent record as a map
     * @return consent record
     */
    public Map<String, String> toMap(){
        // Returns the internal map itself, so changes by the caller alter this record.
        return mConsentRecordMap;
    }

    /**
     * Verify whether the user is a US user, i.e. the consent record's jurisdiction type is CCPA or US.
     *
     * @return True if this user is a US user. False in all other cases.
     */
    boolean isUSUser(){

        if (mConsentRecordMap != null && mConsentRecordMap.containsKey(CONSENT_RECORD_JURISDICTION_TYPE)) {

            String jurisdictionType = mConsentRecordMap.get(CONSENT_RECORD_JURISDICTION_TYPE);
            // "CCPA" and "US" both mark a US user, compared without regard to case.
            return jurisdictionType.equalsIgnoreCase(CONSENT_RECORD_JURISDICTION_TYPE_VALUE_CCPA)
                    || jurisdictionType.equalsIgnoreCase(CONSENT_RECORD_JURISDICTION_TYPE_VALUE_US);
        }

        return false;
    }
}
