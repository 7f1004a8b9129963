/*
 * Built once from a VAST response, the helper walks each extension's ad-verification groups in
 * order and appends their entries to one list. The size, vendor and verification getters then read
 * that single list, so indices run across extension boundaries.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data.vast;

import java.util.ArrayList;
import java.util.List;

// Flattens the ad verifications of all extensions of a VastResponseWithAdVerifications
// so they can be read by index.
public class VastResponseWithAdVerificationsHelper {
    private final VastResponseWithAdVerifications vastResponseWithAdVerifications;
    private List<AdVerification_> parsedAdVerifications = new ArrayList<>();

    public VastResponseWithAdVerificationsHelper(VastResponseWithAdVerifications vastResponseWithAdVerifications) {
        this.vastResponseWithAdVerifications = vastResponseWithAdVerifications;
        // Extensions whose adVerifications is null add nothing; extension and group order is kept,
        // so index 0 is the first entry of the first non-empty group.
        for(Extension extension: vastResponseWithAdVerifications.extensions) {
            if (extension.adVerifications != null) {
                for(AdVerification adVerification : extension.adVerifications) {
                    parsedAdVerifications.addAll(adVerification.adVerifications);
                }
            }
        }
    }

    public int getAdVerificationsSize() {
        return parsedAdVerifications.size();
    }

    /**
     * The index must be below getAdVerificationsSize(), or List.get throws
     * IndexOutOfBoundsException; getVerifications follows the same rule.
     */
    public String getVendor(int index) {
        return parsedAdVerifications.get(index).vendor;
    }

    public List<Verification> getVerifications(int index) {
        return parsedAdVerifications.get(index).verification;
    }
}
