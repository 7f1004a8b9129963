/*
 * A single setter that takes a poster URL, which may be null.
 */
package com.yahoo.mobile.client.android.yvideosdk.manager;

import androidx.annotation.Nullable;

/**
 * Something that shows a poster image loaded from a URL.
 */
public interface PosterSettable {

    void setPosterUrl(@Nullable String url);
}
