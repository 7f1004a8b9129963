/*
 * Parcelable grouping of streams, with the stream type fixed by the type parameter.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

import java.util.List;

/** A group of streams of one source. */
public interface SourceItem<T extends Stream> extends Parcelable {

    List<T> getStreams();
}
