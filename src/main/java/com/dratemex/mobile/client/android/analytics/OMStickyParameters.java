/*
 * Holds the sticky values that several OM helpers share. The session id is built once from the
 * custom reference data, and the other values are passed through.
 */
package com.dratemex.mobile.client.android.analytics;

import com.dratemex.mobile.client.android.mediaitemprovider.data.OMCustomReferenceData;

/**
 * Wrapper class around the sticky parameter values for OM
 * this help pass the required sticky params to differnt OM helpers
 */

public class OMStickyParameters {
    public String omsid;
    public String msrPvd;
    public String partnerName;
    /**
     * This is the only field that is final; the other three are public and can be reassigned after
     * construction.
     */
    public final String serviceScriptVersion;

    public OMStickyParameters(final OMCustomReferenceData customRefData, final String  msrPrvd, final String partnerName, final String serviceScriptVersion) {
        // Concatenates the break item's id with the video session id, so "b1" and "s9" give
        // "b1s9"; a null customRefData or break item throws NullPointerException here.
        this.omsid = customRefData.getLiveInStreamBreakItem().getId() + customRefData.getVideoSessionId();
        this.msrPvd = msrPrvd;
        this.partnerName = partnerName;
        this.serviceScriptVersion = serviceScriptVersion;
    }

    public String getMsrPvd() {
        return msrPvd;
    }

    public String getOmsid() {
        return omsid;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getServiceScriptVersion() {
        return serviceScriptVersion;
    }

}
