/*
 * Tracks metrics for one media segment. It records bitrates, download timing and buffering totals
 * through the callback methods, which use elapsed-realtime milliseconds by default or take
 * explicit times for testing. The results can be exported as JSON or passed between components as
 * a Parcelable.
 */
package com.dratemex.mobile.client.android.analytics;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Segment information class representing all the segments metrics.
 */

public class SegmentInfo implements Parcelable {

    public int mSegmentNumber;
    public long mIndicatedBitrate;
    public long mObservedBitrate;
    public int mBufferingCount;
    public long mBufferingDurationMs;
    /**
     * The constructor does not set this field, so it starts at 0. onBufferComplete treats 0 or -1
     * as meaning no buffering is in progress.
     */
    public long mBufferStartMs;
    public long mSegmentRequestStartMs;
    public long mSegmentRequestEndMs;
    public long mDownloadDurationMs;
    public long mMaxAllowedBitRate;

    public SegmentInfo() {
        // A value of -1 marks a metric not yet reported; the buffering count and duration start at
        // 0 because they accumulate.
        mSegmentNumber = -1;
        mIndicatedBitrate = -1;
        mObservedBitrate = -1;
        mBufferingCount = 0;
        mBufferingDurationMs = 0;
        mSegmentRequestStartMs = -1;
        mSegmentRequestEndMs = -1;
        mDownloadDurationMs = -1;
        mMaxAllowedBitRate = -1;
    }

    public void onBufferStart() {
        // elapsedRealtime is monotonic since boot, so buffering durations are unaffected by
        // wall-clock changes.
        onBufferStart(SystemClock.elapsedRealtime());
    }

    public void onBufferStart(long startTimeMs) {
        mBufferStartMs = startTimeMs;
    }

    public void onBufferComplete() {
        onBufferComplete(SystemClock.elapsedRealtime());
    }

    public void onBufferComplete(long completeTimeMs) {
        // A completion is counted only after a recorded start: a start at 1000 and a completion at
        // 1350 add 350 ms and one to the count. Resetting the start to -1 makes a second
        // completion without a new start a no-op.
        if (mBufferStartMs > 0) {
            mBufferingDurationMs += (completeTimeMs - mBufferStartMs);
            mBufferingCount++;
            mBufferStartMs = -1;
        }
    }

    public void onSegmentDownloaded(long indicatedBitrate, long observedBitrate, long downloadDuration, long maxAllowedBitrate) {
        onSegmentDownloaded(SystemClock.elapsedRealtime(), indicatedBitrate, observedBitrate, downloadDuration, maxAllowedBitrate);
    }

    public void onSegmentDownloaded(long downloadCompletedTimeMs, long indicatedBitrate, long observedBitrate, long downloadDuration, long maxAllowedBitrate) {
        mIndicatedBitrate = indicatedBitrate;
        mObservedBitrate = observedBitrate;
        mSegmentRequestEndMs = downloadCompletedTimeMs;
        mDownloadDurationMs = downloadDuration;
        mMaxAllowedBitRate = maxAllowedBitrate;

        // The request start is derived backwards from the end time, so an end of 5000 with a
        // duration of 800 gives a start of 4200.
        mSegmentRequestStartMs = mSegmentRequestEndMs - mDownloadDurationMs;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();

        try {
            json.put("seg_num", mSegmentNumber);
            json.put("ib", mIndicatedBitrate);
            json.put("ob", mObservedBitrate);
            json.put("num_buf", mBufferingCount);
            json.put("buf_dur", mBufferingDurationMs);
            json.put("req_t", mSegmentRequestStartMs);
            json.put("req_dl_t", mDownloadDurationMs);
            // Note that "fb_dl_t" carries the request end time, not a duration.
            json.put("fb_dl_t", mSegmentRequestEndMs);
            json.put("mb", mMaxAllowedBitRate);
        } catch (JSONException jsonException) {
            // Callers get null rather than a partial object when any put fails.
            return null;
        }
        return json;
    }
    /* Parcelable functions */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must exactly match the read order in the Parcel constructor, or the
        // fields are swapped on the receiving side. mBufferStartMs is written last so that a
        // buffering period still in progress survives the trip.
        dest.writeInt(mSegmentNumber);
        dest.writeLong(mIndicatedBitrate);
        dest.writeLong(mObservedBitrate);
        dest.writeInt(mBufferingCount);
        dest.writeLong(mBufferingDurationMs);
        dest.writeLong(mSegmentRequestStartMs);
        dest.writeLong(mSegmentRequestEndMs);
        dest.writeLong(mDownloadDurationMs);
        dest.writeLong(mMaxAllowedBitRate);
        dest.writeLong(mBufferStartMs);
    }

    /**
     * Android uses this creator to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<SegmentInfo> CREATOR = new Parcelable.Creator<SegmentInfo>() {
        public SegmentInfo createFromParcel(Parcel in) {
            return new SegmentInfo(in);
        }

        public SegmentInfo[] newArray(int size) {
            return new SegmentInfo[size];
        }
    };

    public SegmentInfo(Parcel in) {
        mSegmentNumber = in.readInt();
        mIndicatedBitrate = in.readLong();
        mObservedBitrate = in.readLong();
        mBufferingCount = in.readInt();
        mBufferingDurationMs = in.readLong();
        mSegmentRequestStartMs = in.readLong();
        mSegmentRequestEndMs = in.readLong();
        mDownloadDurationMs = in.readLong();

        mMaxAllowedBitRate = in.readLong();
        mBufferStartMs = in.readLong();
    }
}
