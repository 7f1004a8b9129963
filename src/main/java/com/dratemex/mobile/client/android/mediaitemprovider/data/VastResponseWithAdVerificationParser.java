/*
 * Decodes a JSON payload into a VastResponseWithAdVerifications and copies its creative id and ad
 * id onto the given break item. It then passes the decoded response to the parser for whichever of
 * two scheme strings equals the stored scheme id URI. The constructor only stores its five
 * arguments, and parseMessageData2 does all the work, decoding afresh on each call.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import com.dratemex.mobile.client.android.mediaitemprovider.data.vast.VastResponseWithAdVerifications;

import h.g.c.Gson;

public class VastResponseWithAdVerificationParser {

    public static final String TAG = VastResponseWithAdVerificationParser.class.getName();
    public String jsonCdataPayload;
    public String uplynkSchemeIdUri;
    public String uplynkCylalixAdScheme;
    public String uplynkPreplayAdScheme;
    public LiveInStreamBreakItem liveInStreamBreakItem;


    public VastResponseWithAdVerificationParser(String jsonCdataPayload, String uplynkSchemeIdUri, String uplynkCylalixAdScheme, String uplynkPreplayAdScheme, LiveInStreamBreakItem liveInStreamBreakItem) {
        this.jsonCdataPayload = jsonCdataPayload;
        this.uplynkSchemeIdUri = uplynkSchemeIdUri;
        this.uplynkCylalixAdScheme = uplynkCylalixAdScheme;
        this.uplynkPreplayAdScheme = uplynkPreplayAdScheme;
        this.liveInStreamBreakItem = liveInStreamBreakItem;
    }

    public void parseMessageData2() {
        Gson gson = new Gson();

        VastResponseWithAdVerifications vastResponse = gson.fromJson(jsonCdataPayload, VastResponseWithAdVerifications.class);

        liveInStreamBreakItem.setCreativeId(vastResponse.creativeId);
        liveInStreamBreakItem.setAdId(vastResponse.ad_id);

        // The CYLALIX scheme is tested first, so if both scheme strings equal the URI only its
        // parser runs. A URI matching neither leaves the break item with just the two ids. A null
        // scheme field throws NullPointerException here, while a null URI simply matches nothing.
        if(uplynkCylalixAdScheme.equals(uplynkSchemeIdUri)) {
            new VastResponseWithAdVerificationsUsingUplynkCylalixAdSchemeParsing(vastResponse, liveInStreamBreakItem).parseVastResponseWithAdVerificationsUsingUplynkCylalixAdScheme();
        } else if(uplynkPreplayAdScheme.equals(uplynkSchemeIdUri)) {
            new VastResponseWithAdVerificationsUsingUplynkPreplayAdSchemeParsing(vastResponse, liveInStreamBreakItem).parseVastResponseWithAdVerificationsUsingUplynkPreplayAdScheme();
        }
    }
}
