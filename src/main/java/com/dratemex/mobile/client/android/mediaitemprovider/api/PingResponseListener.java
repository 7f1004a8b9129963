/*
 * The single callback through which MediaItemDelegate.getPingInformation delivers its PingInfo
 * result.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.ping.PingInfo;

/** Receives the answer to a provider ping. */
public interface PingResponseListener {

    void onPing(PingInfo pingInfo);
}
