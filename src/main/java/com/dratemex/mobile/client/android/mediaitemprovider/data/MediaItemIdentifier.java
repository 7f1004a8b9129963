/*
 * Parcelable key by which a provider finds a media item. Instrumentation is optional and null
 * unless an implementer overrides it.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

/** What identifies a media item to its provider: an id, a base URL and a query string. */
public interface MediaItemIdentifier extends Parcelable {

    String getId();

    String getBaseUrl();

    String getQueryString();

    default MediaItemInstrumentation getMediaItemInstrumentation() {
        return null;
    }
}
