/*
 * Collects per-segment HLS playback statistics (buffering counts and durations, bitrates, download
 * timing) and serializes them as JSON under "seg". A single mCurrentSegment accumulates events
 * until it is closed and appended to mSegments, and a fresh segment replaces it. A segment is
 * closed by onBufferComplete, or by onSegmentDownloaded when no buffering period was started on
 * it. onBufferStart is expected before onBufferComplete for buffering time to be counted.
 */
package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HLSSegmentContainer {

    public ArrayList<HLSSegmentInfo> mSegments = new ArrayList<HLSSegmentInfo>();
    public HLSSegmentInfo mCurrentSegment = new HLSSegmentInfo();

    public HLSSegmentContainer() {
    }

    public List<HLSSegmentInfo> getAllSegments() {
        return mSegments;
    }

    public long getCurrentSegmentBufferStartTimeMs() {
        return mCurrentSegment.getBufferStartTimeMs();
    }

    /**
     * The current segment is closed even if buffering never started; its buffering totals then
     * stay at zero, because the inner guard skips them.
     */
    public void onBufferComplete() {
        mCurrentSegment.onBufferComplete();
        mSegments.add(mCurrentSegment);
        mCurrentSegment = new HLSSegmentInfo();
    }

    public void onBufferStart() {
        mCurrentSegment.onBufferStart();
    }

    public void onSegmentDownloaded(long indicatedBitrate, long observedBitrate, long secondsToDownload, long prevChunkBandwith) {
        mCurrentSegment.onSegmentDownloaded(indicatedBitrate, observedBitrate, secondsToDownload, prevChunkBandwith);

        // mBufferStartMs is 0 only on a segment that never saw onBufferStart. Such a download
        // closes the segment at once. If buffering is in progress, the download figures stay on
        // the segment until onBufferComplete closes it.
        if (0 == mCurrentSegment.mBufferStartMs) {
            mSegments.add(mCurrentSegment);
            mCurrentSegment = new HLSSegmentInfo();
        }
    }

    public JSONObject toJSON() {
        JSONObject jsonContainer = new JSONObject();
        JSONArray segmentArray = new JSONArray();
        for (HLSSegmentInfo info : mSegments) {
            JSONObject json = info.toJSON();
            segmentArray.put(json);
        }
        try {
            jsonContainer.put("seg", segmentArray);
        } catch (JSONException jex) {
            // On a JSON error the caller receives null instead of a partial object.
            jsonContainer = null;
        }
        return jsonContainer;
    }

    public static class HLSSegmentInfo {
        /**
         * Holds 0 until buffering starts, and -1 after buffering completes.
         */
        public long mBufferStartMs;
        public int mTsSegmentNumber;
        public long mIndicatedBitrate;
        public long mObservedBitrate;
        public int mBufferingCount;
        public long mBufferingDurationMs;
        public long mSegmentRequestStartMs;
        public long mSegmentRequestEndMs;
        public long mDownloadDurationMs;
        public long mMaxAllowedBitRate;

        /**
         * A value of -1 marks a field not yet reported, which distinguishes it from a real zero in
         * the JSON output.
         */
        private HLSSegmentInfo() {
            mTsSegmentNumber = -1;

            mIndicatedBitrate = -1;
            mObservedBitrate = -1;
            mBufferingCount = 0;
            mBufferingDurationMs = 0;

            mSegmentRequestStartMs = -1;
            mSegmentRequestEndMs = -1;
            mDownloadDurationMs = -1;

            mMaxAllowedBitRate = -1;
        }

        public long getBufferStartTimeMs() {
            return mBufferStartMs;
        }

        public void onBufferComplete() {
            // Counts only a started, unfinished buffering period. For example, a start at 1000 and
            // completion at 1250 add 250 ms and one to the count. Resetting to -1 stops a repeated
            // call from adding the same period twice.
            if (mBufferStartMs > 0) {
                mBufferingDurationMs += (SystemClock.elapsedRealtime() - mBufferStartMs);
                mBufferingCount++;
                mBufferStartMs = -1;
            }
        }

        public void onBufferStart() {
            // Uses the monotonic elapsed-realtime clock, so buffering durations are unaffected by
            // wall-clock changes.
            mBufferStartMs = SystemClock.elapsedRealtime();
        }

        public void onSegmentDownloaded(long indicatedBitrate, long observedBitrate, long secondsToDownload, long prevChunkBandwith) {

            mIndicatedBitrate = indicatedBitrate;
            mObservedBitrate = observedBitrate;

            // Request times use the wall clock (System.currentTimeMillis), unlike the buffering
            // timestamps, so the two kinds of value are not comparable.
            mSegmentRequestEndMs = System.currentTimeMillis();

            mDownloadDurationMs = secondsToDownload;
            mMaxAllowedBitRate = prevChunkBandwith;

            // The start time is derived by subtracting the download duration as given. For
            // example, an end of 10000 with a duration of 300 gives a start of 9700.
            mSegmentRequestStartMs = mSegmentRequestEndMs - mDownloadDurationMs;
        }

        public JSONObject toJSON() {
            JSONObject json = new JSONObject();

            try {
                long requestDownloadStart = mSegmentRequestStartMs;
                long requestDownloadEnd = mSegmentRequestEndMs;

                json.put("seg_num", mTsSegmentNumber);
                json.put("ib", mIndicatedBitrate);
                json.put("ob", mObservedBitrate);
                json.put("num_buf", mBufferingCount);
                json.put("buf_dur", mBufferingDurationMs);

                // In the JSON, "req_t" holds the derived request start, "req_dl_t" the download
                // duration and "fb_dl_t" the request end time.
                json.put("req_t", requestDownloadStart);
                json.put("req_dl_t", mDownloadDurationMs);
                json.put("fb_dl_t", requestDownloadEnd);

                json.put("mb", mMaxAllowedBitRate);

            } catch (JSONException jex) {
                json = null;
            }
            return json;
        }

    }

}
