/*
 * Parcelable contract for where a stream is. updateSourceUrl returns a Source for the new URL;
 * whether that is this instance is up to the implementer.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import java.util.List;

/** Where a media item's stream is: its URL, content type, manifest and per-format items. */
public interface Source<T extends SourceItem> extends Parcelable {

    String getStreamingUrl();

    String getContentType();

    String getManifest();

    List<T> getSourceItemList();

    Source updateSourceUrl(String streamingUrl);
}
