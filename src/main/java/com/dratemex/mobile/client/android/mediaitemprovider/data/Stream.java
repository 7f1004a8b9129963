/*
 * Parcelable contract for one stream of a source item, holding its URL, MIME type, manifest, and
 * separate video and audio metadata objects.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

/** One stream of a source item, with its video or audio details. */
public interface Stream extends Parcelable {

    String getStreamUrl();

    String getMimeType();

    String getManifest();

    VideoStreamMetaData getVideoStreamMetaData();

    AudioStreamMetaData getAudioStreamMetaData();
}
