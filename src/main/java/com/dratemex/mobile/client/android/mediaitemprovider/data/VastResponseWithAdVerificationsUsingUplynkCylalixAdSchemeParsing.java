/*
 * Builds one VastInfo per ad verification counted by the CYLALIX helper and passes the list to the
 * break item in a single updateVastInfos call. The public entry method wraps the stored response
 * in a helper and checks the count before calling the private loop. When the count is zero or
 * negative, the break item is left untouched. Unlike the preplay variant, every entry draws its
 * resource and parameters from one shared verification list.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.text.TextUtils;

import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.VastResponseWithAdVerifications;
import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.VastResponseWithAdVerificationsHelperUsingUplynkCylalixAdScheme;

import java.util.ArrayList;

/**
 * Turns CYLALIX-scheme ad verifications into VastInfo entries on the break item.
 */
public class VastResponseWithAdVerificationsUsingUplynkCylalixAdSchemeParsing {

    public static final String TAG = VastResponseWithAdVerificationsUsingUplynkPreplayAdSchemeParsing.class.getName();
    public VastResponseWithAdVerifications vastResponse;
    public LiveInStreamBreakItem liveInStreamBreakItem;

    public VastResponseWithAdVerificationsUsingUplynkCylalixAdSchemeParsing(VastResponseWithAdVerifications vastResponse, LiveInStreamBreakItem liveInStreamBreakItem) {
        this.vastResponse = vastResponse;
        this.liveInStreamBreakItem = liveInStreamBreakItem;
    }

    /**
     * size is the helper's ad verification count; it presizes the list and bounds the loop, so the
     * list ends with exactly size entries. getVendor(i) must accept every index below size, and
     * getVerifications() must hold at least one entry because get(0) is read on each pass.
     */
    private void updateVastInfoIteratingAdVerificationsWithUplynkCylalixAdScheme(int size, VastResponseWithAdVerificationsHelperUsingUplynkCylalixAdScheme vastResponseWithAdVerificationsHelper) {
        String javaScriptResourceString;
        String vendorKeyString;
        String verificationParametersString;

        ArrayList<LiveInStreamBreakItem.VastInfo> vastInfos = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            // Resource and parameters always come from the first two verifications, not entry i;
            // only the vendor varies per i. Index 1 is read when entry 0 is empty and a second
            // entry exists.
            if (TextUtils.isEmpty(vastResponseWithAdVerificationsHelper.getVerifications().get(0).javaScriptResource)
                    && vastResponseWithAdVerificationsHelper.getVerifications().size() > 1) {
                javaScriptResourceString = vastResponseWithAdVerificationsHelper.getVerifications().get(1).javaScriptResource;
            } else {
                javaScriptResourceString = vastResponseWithAdVerificationsHelper.getVerifications().get(0).javaScriptResource;
            }
            vendorKeyString = vastResponseWithAdVerificationsHelper.getVendor(i);

            // The parameters are chosen independently of the resource. With entries {resource
            // empty, parameters "p0"} and {resource "r1", parameters "p1"}, each VastInfo gets
            // "r1" and "p0". TextUtils.isEmpty also counts null as empty, so a null at entry 0
            // falls through to entry 1 as well.
            if (TextUtils.isEmpty(vastResponseWithAdVerificationsHelper.getVerifications().get(0).verificationParameters)
                    && vastResponseWithAdVerificationsHelper.getVerifications().size() > 1) {
                verificationParametersString = vastResponseWithAdVerificationsHelper.getVerifications().get(1).verificationParameters;
            } else {
                verificationParametersString = vastResponseWithAdVerificationsHelper.getVerifications().get(0).verificationParameters;
            }

            vastInfos.add(new LiveInStreamBreakItem.VastInfo(javaScriptResourceString, vendorKeyString, verificationParametersString));
        }

        liveInStreamBreakItem.updateVastInfos(vastInfos);
    }

    /**
     * A new helper is built from vastResponse on every call, so calling this again re-reads the
     * stored response and sends a fresh list to the break item.
     */
    public void parseVastResponseWithAdVerificationsUsingUplynkCylalixAdScheme() {
        VastResponseWithAdVerificationsHelperUsingUplynkCylalixAdScheme vastResponseWithAdVerificationsHelper = new
                VastResponseWithAdVerificationsHelperUsingUplynkCylalixAdScheme(vastResponse);

        int adVerificationsSize = vastResponseWithAdVerificationsHelper.getAdVerificationsSize();
        if (adVerificationsSize <= 0) {
            // no ad verifications: nothing to update
            liveInStreamBreakItem.getId();
        } else {
            updateVastInfoIteratingAdVerificationsWithUplynkCylalixAdScheme(adVerificationsSize, vastResponseWithAdVerificationsHelper);
        }
    }
}
