/*
 * Builds one VastInfo per ad verification counted by the preplay helper, reading each index's own
 * verification list, and passes the finished list to the break item in one updateVastInfos call.
 * The public entry method wraps the stored response in a helper and calls the private loop only
 * for a positive count. Otherwise the break item is left untouched. Within each list, the resource
 * and parameters are picked separately from its first two entries.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.text.TextUtils;

import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.VastResponseWithAdVerifications;
import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.VastResponseWithAdVerificationsHelperUsingUplynkPreplayAdScheme;

import java.util.ArrayList;

public class VastResponseWithAdVerificationsUsingUplynkPreplayAdSchemeParsing {

    public static final String TAG = "com.dratemex.mobile.client.android.mediaitemprovider.data.VastResponseWithAdVerificationsUsingUplynkPreplayAdSchemeParsing";
    public VastResponseWithAdVerifications vastResponse;
    public LiveInStreamBreakItem liveInStreamBreakItem;

    public VastResponseWithAdVerificationsUsingUplynkPreplayAdSchemeParsing(VastResponseWithAdVerifications vastResponse, LiveInStreamBreakItem liveInStreamBreakItem) {
        this.vastResponse = vastResponse;
        this.liveInStreamBreakItem = liveInStreamBreakItem;
    }

    private void updateVastInfoIteratingAdVerificationsWithUplynkPreplayAdScheme(int size, VastResponseWithAdVerificationsHelperUsingUplynkPreplayAdScheme vastResponseWithAdVerificationsHelper) {
        String javaScriptResourceString;
        String vendorKeyString;
        String verificationParametersString;


        ArrayList<LiveInStreamBreakItem.VastInfo> vastInfos = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            // These are reset for each i, so an index whose verification list is empty skips the
            // inner loop. That index yields a VastInfo of three empty strings, vendor included.
            javaScriptResourceString = "";
            vendorKeyString = "";
            verificationParametersString = "";
            // Nothing in the body depends on j, so every pass assigns the same three values and
            // the result equals a single pass. The loop's only effect is to skip the body when the
            // list is empty.
            for (int j = 0; j < vastResponseWithAdVerificationsHelper.getVerifications(i).size(); j++) {
                // Entry 1 is read when entry 0 has no resource and the list holds a second
                // entry; otherwise entry 0 is used as it is.
                if (TextUtils.isEmpty(vastResponseWithAdVerificationsHelper.getVerifications(i).get(0).javaScriptResource)
                        && vastResponseWithAdVerificationsHelper.getVerifications(i).size() > 1) {
                    javaScriptResourceString = vastResponseWithAdVerificationsHelper.getVerifications(i).get(1).javaScriptResource;
                } else {
                    javaScriptResourceString = vastResponseWithAdVerificationsHelper.getVerifications(i).get(0).javaScriptResource;
                }
                vendorKeyString = vastResponseWithAdVerificationsHelper.getVendor(i);
                // With getVerifications(i) holding {resource null, parameters "a"} and {resource
                // "r", parameters "b"}, entry i gets resource "r", because null counts as empty,
                // and parameters "a".
                if (TextUtils.isEmpty(vastResponseWithAdVerificationsHelper.getVerifications(i).get(0).verificationParameters)
                        && vastResponseWithAdVerificationsHelper.getVerifications(i).size() > 1) {
                    verificationParametersString = vastResponseWithAdVerificationsHelper.getVerifications(i).get(1).verificationParameters;
                } else {
                    verificationParametersString = vastResponseWithAdVerificationsHelper.getVerifications(i).get(0).verificationParameters;
                }
            }

            vastInfos.add(new LiveInStreamBreakItem.VastInfo(javaScriptResourceString, vendorKeyString, verificationParametersString));
        }

        liveInStreamBreakItem.updateVastInfos(vastInfos);
    }

    /**
     * A new helper is built from vastResponse on every call, so repeated calls re-read the stored
     * response and send the break item a new list each time.
     */
    public void parseVastResponseWithAdVerificationsUsingUplynkPreplayAdScheme() {
        VastResponseWithAdVerificationsHelperUsingUplynkPreplayAdScheme vastResponseWithAdVerificationsHelper = new
                VastResponseWithAdVerificationsHelperUsingUplynkPreplayAdScheme(vastResponse);

        int adVerificationsSize = vastResponseWithAdVerificationsHelper.getAdVerificationsSize();
        if (adVerificationsSize <= 0) {
            // no ad verifications: nothing to update
            liveInStreamBreakItem.getId();
        } else {
            updateVastInfoIteratingAdVerificationsWithUplynkPreplayAdScheme(adVerificationsSize, vastResponseWithAdVerificationsHelper);
        }
    }
}
