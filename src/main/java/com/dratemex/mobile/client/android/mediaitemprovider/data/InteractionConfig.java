/*
 * Read-only interaction settings of one ad, supplied by implementers and parcelable so they travel
 * with the ad.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

/** How the user may interact with an ad: seek, skip after an offset, chrome, click-through. */
public interface InteractionConfig extends Parcelable {

    boolean getAllowSeek();

    float getAllowSkipOffset();

    boolean getChromeLess();

    String getClickUrl();
}
