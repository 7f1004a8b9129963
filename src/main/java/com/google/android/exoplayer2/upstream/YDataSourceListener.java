/*
 * Callbacks for marker text changes, completed requests with response time and byte count, and an
 * on/off flag or error text.
 */
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public interface YDataSourceListener {

	void onAtlasMarkersChanged(String markers);

	void onNetworkRequestCompleted(Uri uri, long responseTimeMs, long bytesLength);

	void onLightrayEnabled(boolean enableYapLibrary);

	void onLightrayError(String exception);
}
