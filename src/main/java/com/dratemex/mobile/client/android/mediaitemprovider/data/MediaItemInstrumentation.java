package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

/** Analytics context that travels with a media item's identifier. */
public interface MediaItemInstrumentation extends Parcelable {

    String getVideoReqType();
}
