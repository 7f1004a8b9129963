/*
 * Read-only audio figures of one stream, parcelable so they travel with it.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

import android.os.Parcelable;

/** Sampling rate, channels and bitrate of an audio stream. */
public interface AudioStreamMetaData extends Parcelable {

    int getSamplingRate();

    int getChannels();

    int getBitrate();
}
