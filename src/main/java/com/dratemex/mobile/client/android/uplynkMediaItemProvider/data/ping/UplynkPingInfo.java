/*
 * Specializes PingInfo for UplynkBreak ad breaks; it passes the two ping intervals and the break
 * list straight to the parent constructor and keeps no state of its own.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.ping;

import com.dratemex.mobile.client.android.mediaitemprovider.data.ping.PingInfo;
import com.dratemex.mobile.client.android.uplynkMediaItemProvider.data.UplynkBreak;

import java.util.List;

public class UplynkPingInfo extends PingInfo<UplynkBreak> {


    public UplynkPingInfo(float adPingInterval,
                          float contentPingInterval,
                          List<UplynkBreak> breaks) {
        super(adPingInterval, contentPingInterval, breaks);
    }
}
