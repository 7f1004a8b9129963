/*
 * Nielsen analytics event listener held by its owner; each event only reads the SDK tag and
 * converts the map to a string, keeping neither value.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.dratemex.mobile.client.android.nielsen.NielsenAnalytics;

import java.util.Map;

public class YVideoSdk$2$1 implements NielsenAnalytics.EventListener {

    public final YVideoSdk$2 owner;

    public YVideoSdk$2$1(YVideoSdk$2 owner) {
        this.owner = owner;
    }

    @Override
    public void onEvent(Map<String, String> map) {
        String tag = YVideoSdk.TAG;
        map.toString();
    }
}
