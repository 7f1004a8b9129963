/*
 * Collects SegmentInfo records for analytics. currentSegment gathers buffering and download data,
 * and when it closes it moves into segments and a new one takes its place. getAllSegments returns
 * the list itself, not a copy, so callers see later additions. Parcelling writes the closed list
 * and then the open segment, and the Parcel constructor reads them back in the same order.
 */
package com.dratemex.mobile.client.android.analytics;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The segments downloaded and the buffering seen since the last progress event. A segment is
 * closed when a buffering ends, or when it downloads while no buffering is open.
 */
public class SegmentContainer implements Parcelable {

    public ArrayList<SegmentInfo> segments = new ArrayList<>();
    public SegmentInfo currentSegment = new SegmentInfo();

    public SegmentContainer() {
    }

    protected SegmentContainer(Parcel in) {
        // Reads into the list the field initializer has already created.
        in.readTypedList(segments, SegmentInfo.CREATOR);
        currentSegment = in.readParcelable(SegmentInfo.class.getClassLoader());
    }

    public List<SegmentInfo> getAllSegments() {
        return segments;
    }

    public void onBufferComplete() {
        currentSegment.onBufferComplete();
        // The segment is closed even when no download was recorded into it.
        segments.add(currentSegment);
        currentSegment = new SegmentInfo();
    }

    public void onBufferStart() {
        currentSegment.onBufferStart();
    }

    public void onSegmentDownloaded(long indicatedBitrate, long observedBitrate, long downloadDuration, long maxAllowedBitrate) {
        currentSegment.onSegmentDownloaded(indicatedBitrate, observedBitrate, downloadDuration, maxAllowedBitrate);
        // An mBufferStartMs of zero or less counts as no buffering open. For example, a download
        // with no buffer start closes its segment at once, while a download during buffering stays
        // in currentSegment until onBufferComplete.
        if (currentSegment.mBufferStartMs <= 0) {
            segments.add(currentSegment);
            currentSegment = new SegmentInfo();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(segments);
        dest.writeParcelable(currentSegment, flags);
    }

    public static final Creator<SegmentContainer> CREATOR = new Creator<SegmentContainer>() {
        @Override
        public SegmentContainer createFromParcel(Parcel in) {
            return new SegmentContainer(in);
        }

        @Override
        public SegmentContainer[] newArray(int size) {
            return new SegmentContainer[size];
        }
    };
}
