package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

/**
 * Object in charge of storing video event instrumentation state variables.
 * Objects of this class can be passed around in a parcel if required.
 */
public class YVideoInstrumentationSession implements Parcelable {

    /**
     * Uses the simple class name, which is the name without the package.
     */
    public static final String TAG = YVideoInstrumentationSession.class.getSimpleName();

    public long mTotalLoadTimeMs;
    public long mLoadTimeStartMs;
    public long mSingleStallTimeMs;
    public long mSingleStallTimeStartMs;
    public long mTotalStallTimeMs;
    public long mScrubBeginMs;
    public long mScrubEndMs;
    public long mScrubBufferStartMs;
    public long mScrubBufferTimeMs;
    /**
     * Time fields set to -1 have not been recorded yet; the other time fields start at 0.
     */
    public long mSessionCreatedMs = -1;
    public long mViewPreparedMs = -1;
    public long mPlaybackStartedMs = -1;
    public long mLastTrackedVideoProgress = -1;
    public int mDurationWatchedSecs;
    public String mMimeType;
    public boolean mScrubEventPending;
    public boolean mBufferInProgress;
    public boolean mSeekInProgress;
    public boolean mSeekCompleteWasCalled;
    public boolean mBufferCompleteWasCalled;
    public boolean mSessionIsActive;
    public String mVideoSessionId;
    public String mPlayerSessionId;
    public MediaItem mMediaItem;

    public YVideoInstrumentationSession(final MediaItem videoItem, final String videoMimeType,
                                        final long instSessionEventTime) {
        mMediaItem = videoItem;
        mMimeType = videoMimeType;
        // The view prepared and playback started times keep their -1 defaults until their events
        // arrive.
        mSessionCreatedMs = instSessionEventTime;
    }

    public YVideoInstrumentationSession() {
    }

    /**
     * Function to create a copy of a video's instrumentation state into a new
     * instrumentation state object.
     *
     * @param currentInstSession The session to copy, may be null
     * @return A new YVideoInstrumentationSession
     */
    public static YVideoInstrumentationSession createVideoInstrumentationSessionState(
            YVideoInstrumentationSession currentInstSession) {
        // Always returns a fresh object, so a null argument yields a session with default values:
        // -1 for the created, prepared, started and progress times, and zero or false elsewhere.
        YVideoInstrumentationSession newInstSession = playerInstSessionStateInstance();

        if (currentInstSession != null) {
            //copy current state
            newInstSession.setTotalLoadTime(currentInstSession.getTotalLoadTime());
            newInstSession.setLoadTimeStart(currentInstSession.getLoadTimeStart());
            newInstSession.setSingleStallTime(currentInstSession.getSingleStallTime());
            newInstSession.setSingleStallTimeStart(currentInstSession.getSingleStallTimeStart());
            newInstSession.setTotalStallTime(currentInstSession.getTotalStallTime());
            newInstSession.setScrubBegin(currentInstSession.getScrubBegin());
            newInstSession.setScrubEnd(currentInstSession.getScrubEnd());
            newInstSession.setScrubBufferStart(currentInstSession.getScrubBufferStart());
            // assigned directly so the copied time is not added to the total load time again
            newInstSession.mScrubBufferTimeMs = currentInstSession.getScrubBufferTime();
            newInstSession.setSessionCreatedTime(currentInstSession.getSessionCreatedTime());
            // Reads the field directly because no getter returns the raw prepared time;
            // getViewPreparationTime returns a difference instead.
            newInstSession.setViewPreparedTime(currentInstSession.mViewPreparedMs);
            newInstSession.setPlaybackStartedTime(currentInstSession.getPlaybackStarted());
            newInstSession.setLastTrackedVideoProgress(currentInstSession.getLastTrackedVideoProgress());
            newInstSession.setDurationWatched(currentInstSession.getDurationWatched());
            newInstSession.setMimeType(currentInstSession.getMimeType());
            newInstSession.setScrubEventPending(currentInstSession.isScrubEventPending());
            newInstSession.setBufferInProgress(currentInstSession.isBufferInProgress());
            newInstSession.setSeekInProgress(currentInstSession.isSeekInProgress());
            newInstSession.setSeekCompleteWasCalled(currentInstSession.getSeekCompleteWasCalled());
            newInstSession.setBufferCompleteWasCalled(currentInstSession.getBufferCompleteWasCalled());
            newInstSession.setSessonActive(currentInstSession.sessionIsActive());
            newInstSession.setVideoSessionId(currentInstSession.getVideoSessionId());
            newInstSession.setPlayerSessionId(currentInstSession.getPlayerSessionId());
            // The media item is shared by reference rather than copied, so both sessions point at
            // the same object.
            newInstSession.setMediaItem(currentInstSession.getMediaItem());
        }

        return newInstSession;
    }

    /**
     * Returns a new instance of the YVideoInstrumentationSession class.
     *
     * @return A new YVideoInstrumentationSession
     */
    public static YVideoInstrumentationSession playerInstSessionStateInstance() {
        return new YVideoInstrumentationSession();
    }

    /**
     * Function used to track an additional buffer/load time at a certain session event.
     *
     * @param additionalBufferTime The amount to add to the total buffer time (in ms).
     */
    public void addToTotalLoadTime(final long additionalBufferTime) {
        mTotalLoadTimeMs += additionalBufferTime;
    }

    /**
     * Function to update the video's total stall time.
     *
     * @param addToTotalStallTime The time to add to the total stall time (in ms).
     */
    public void addToTotalStallTime(final long addToTotalStallTime) {
        mTotalStallTimeMs += addToTotalStallTime;
    }

    public boolean getBufferCompleteWasCalled() {
        return mBufferCompleteWasCalled;
    }

    public int getDurationWatched() {
        return mDurationWatchedSecs;
    }

    public long getLastTrackedVideoProgress() {
        return mLastTrackedVideoProgress;
    }

    public long getLoadTimeStart() {
        return mLoadTimeStartMs;
    }

    public MediaItem getMediaItem() {
        return mMediaItem;
    }

    public String getMimeType() {
        return mMimeType;
    }

    public long getPlaybackStarted() {
        return mPlaybackStartedMs;
    }

    public String getPlayerSessionId() {
        return mPlayerSessionId;
    }

    public long getScrubBegin() {
        return mScrubBeginMs;
    }

    public long getScrubBufferStart() {
        return mScrubBufferStartMs;
    }

    public long getScrubBufferTime() {
        return mScrubBufferTimeMs;
    }

    public long getScrubEnd() {
        return mScrubEndMs;
    }

    public boolean getSeekCompleteWasCalled() {
        return mSeekCompleteWasCalled;
    }

    public long getSessionCreatedTime() {
        return mSessionCreatedMs;
    }

    public long getSingleStallTime() {
        return mSingleStallTimeMs;
    }

    public long getSingleStallTimeStart() {
        return mSingleStallTimeStartMs;
    }

    /**
     * Function to retrieve the time it took this video to load in ms.
     *
     * @return The total load time for the video
     */
    public long getTotalLoadTime() {
        return mTotalLoadTimeMs;
    }

    /**
     * Returns a running total of how much time the player spent stalling.
     *
     * @return How much time the player spent stalling in total, in ms.
     */
    public long getTotalStallTime() {
        return mTotalStallTimeMs;
    }

    public String getVideoSessionId() {
        return mVideoSessionId;
    }

    /**
     * Function used to measure how much time elapsed between the session creation and its
     * preparation event.
     *
     * @return The time it took the video view to prepare, or -1 if the time difference cannot be
     *         calculated.
     */
    public long getViewPreparationTime() {
        // A negative prepared time means onViewPrepared was never called, so -1 is returned
        // instead of a difference. For example, created at 1000 and prepared at 1350 gives 350. If
        // the session was made without a creation time, mSessionCreatedMs stays at -1 and the
        // result is one more than the prepared time.
        if (mViewPreparedMs >= 0) {
            return mViewPreparedMs - mSessionCreatedMs;
        }
        return -1;
    }

    /**
     * Counts whole seconds, one per call, so the caller decides how often a second has passed.
     */
    public void incrementDurationWatched() {
        ++mDurationWatchedSecs;
    }

    public boolean isBufferInProgress() {
        return mBufferInProgress;
    }

    public boolean isScrubEventPending() {
        return mScrubEventPending;
    }

    public boolean isSeekInProgress() {
        return mSeekInProgress;
    }

    /**
     * Function to reset the save state information to new session.
     *
     * @param newSessionTime - The time in which the new session was created
     */
    public void newSession(final long newSessionTime) {
        // Trackers are reset before scrub fields; both clear the scrub buffer start and time, so
        // the order does not change the result. The MIME type, media item, session ids, prepared
        // time and activity flag are kept across a new session.
        resetTrackers();
        resetScrubFields();
        mSessionCreatedMs = newSessionTime;
    }

    /**
     * Call this method in order to mark a playback event as complete.
     */
    public void onPlaybackEnded() {
        // Only the active flag changes; the timing totals stay in place until newSession or
        // resetTrackers clears them.
        mSessionIsActive = false;
    }

    /**
     * Call this method in order to mark a playback event as started.
     */
    public void onPlaybackStarted(final long playbackStartTime) {
        // This records the start time and marks the session active in one step;
        // setPlaybackStartedTime sets only the time.
        mPlaybackStartedMs = playbackStartTime;
        mSessionIsActive = true;
    }

    /**
     * Event to be called at the beginning of a scrub event (seek, skip back, skip forwards or
     * seekbar adjustment).
     */
    public void onSeekStart(final long instSessionEventTime) {
        // Scrub buffer time is cleared directly rather than through setScrubBufferTime, so nothing
        // is taken back out of the total load time.
        mSeekInProgress = true;
        mScrubBufferStartMs = 0;
        mScrubBufferTimeMs = 0;
        mScrubEventPending = true;
        mScrubBeginMs = instSessionEventTime;
    }

    /**
     * Stall is complete, update the time elapsed and add time to total stall time.
     */
    public void onStallComplete(final long stallEnd) {
        // The argument is stored as this stall's length, not as an end timestamp, and the same
        // value is added to the running total. Two stalls of 300 and 200 give a total of 500.
        mSingleStallTimeMs = stallEnd;
        addToTotalStallTime(mSingleStallTimeMs);
    }

    /**
     * Call this method to record the time at which the view was prepared.
     *
     * @param videoViewReadyTime The time at which the video view became ready (in ms)
     */
    public void onViewPrepared(final long videoViewReadyTime) {
        mViewPreparedMs = videoViewReadyTime;
    }

    /**
     * Function to reset the scrub/seek leg of the video state tracker.
     */
    public void resetScrubFields() {
        mScrubBufferStartMs = 0;
        mScrubBufferTimeMs = 0;
        mScrubBeginMs = 0;
        mScrubEndMs = 0;
        mScrubEventPending = false;
        // The seek and buffer completion flags are cleared here, but the in-progress flags for
        // buffering and seeking are left as they are.
        mBufferCompleteWasCalled = false;
        mSeekCompleteWasCalled = false;
    }

    /**
     * function used to reset all the state trackers that require zeroing out.
     */
    public void resetTrackers() {
        mTotalLoadTimeMs = 0;
        mLoadTimeStartMs = 0;
        mSingleStallTimeMs = 0;
        mTotalStallTimeMs = 0;
        mSingleStallTimeStartMs = 0;
        mScrubBufferStartMs = 0;
        mScrubBufferTimeMs = 0;

        mDurationWatchedSecs = 0;
        // Playback start goes back to -1 while other counters go to 0; -1 marks that playback has
        // not started in the new session.
        mPlaybackStartedMs = -1;
        // Progress resets to 0 here, although a fresh object starts at -1, so a reset session and
        // a new one differ in this field.
        mLastTrackedVideoProgress = 0;
    }

    public boolean sessionIsActive() {
        return mSessionIsActive;
    }

    public void setBufferCompleteWasCalled(final boolean bufferCompleteWasCalled) {
        mBufferCompleteWasCalled = bufferCompleteWasCalled;
    }

    public void setBufferInProgress(final boolean bufferInProgress) {
        mBufferInProgress = bufferInProgress;
    }

    public void setDurationWatched(final int durationWatched) {
        mDurationWatchedSecs = durationWatched;
    }

    public void setLastTrackedVideoProgress(final long videoProgress) {
        mLastTrackedVideoProgress = videoProgress;
    }

    public void setLoadTimeStart(final long loadTimeStart) {
        mLoadTimeStartMs = loadTimeStart;
    }

    public void setMediaItem(final MediaItem item) {
        mMediaItem = item;
    }

    public void setMimeType(final String type) {
        mMimeType = type;
    }

    public void setPlaybackStartedTime(final long videoPlaybackTime) {
        mPlaybackStartedMs = videoPlaybackTime;
    }

    public void setPlayerSessionId(final String playerSessionId) {
        mPlayerSessionId = playerSessionId;
    }

    public void setScrubBegin(final long scrubBegin) {
        mScrubBeginMs = scrubBegin;
    }

    public void setScrubBufferStart(final long bufferStart) {
        mScrubBufferStartMs = bufferStart;
    }

    /**
     * function used to track the time spent buffering video for a seek/scrub event.
     * This will be added to the total video buffer time automatically.
     */
    public void setScrubBufferTime(final long scrubBufferTimeMs) {
        // Each call adds to the total load time, so calling it twice with 200 adds 400 even though
        // the stored scrub buffer time stays 200.
        mScrubBufferTimeMs = scrubBufferTimeMs;
        addToTotalLoadTime(scrubBufferTimeMs);
    }

    public void setScrubEnd(final long scrubEnd) {
        mScrubEndMs = scrubEnd;
    }

    public void setScrubEventPending(final boolean scrubEventPending) {
        mScrubEventPending = scrubEventPending;
    }

    public void setSeekCompleteWasCalled(final boolean seekCompleteWasCalled) {
        mSeekCompleteWasCalled = seekCompleteWasCalled;
    }

    public void setSeekInProgress(final boolean seekInProgress) {
        mSeekInProgress = seekInProgress;
    }

    public void setSessionCreatedTime(final long createdTime) {
        mSessionCreatedMs = createdTime;
    }

    public void setSessonActive(final boolean sessionIsActive) {
        mSessionIsActive = sessionIsActive;
    }

    public void setSingleStallTime(final long singleStallTime) {
        mSingleStallTimeMs = singleStallTime;
    }

    public void setSingleStallTimeStart(final long singleStallTimeStart) {
        mSingleStallTimeStartMs = singleStallTimeStart;
    }

    public void setTotalLoadTime(final long bufferTotalTime) {
        mTotalLoadTimeMs = bufferTotalTime;
    }

    public void setTotalStallTime(final long totalStallTime) {
        mTotalStallTimeMs = totalStallTime;
    }

    public void setVideoSessionId(final String videoSessionId) {
        mVideoSessionId = videoSessionId;
    }

    public void setViewPreparedTime(final long currentTimeMs) {
        mViewPreparedMs = currentTimeMs;
    }

    public static final Parcelable.Creator<YVideoInstrumentationSession> CREATOR
            = new Parcelable.Creator<YVideoInstrumentationSession>() {
        @Override
        public YVideoInstrumentationSession createFromParcel(Parcel parcelInput) {
            return new YVideoInstrumentationSession(parcelInput);
        }

        @Override
        public YVideoInstrumentationSession[] newArray(int size) {
            return new YVideoInstrumentationSession[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format read back by the Parcel constructor; keep both lists in
        // step.
        dest.writeLong(mTotalLoadTimeMs);
        dest.writeLong(mLoadTimeStartMs);
        dest.writeLong(mSingleStallTimeMs);
        dest.writeLong(mSingleStallTimeStartMs);
        dest.writeLong(mTotalStallTimeMs);

        dest.writeLong(mScrubBeginMs);
        dest.writeLong(mScrubEndMs);
        dest.writeLong(mScrubBufferStartMs);
        dest.writeLong(mScrubBufferTimeMs);

        dest.writeLong(mSessionCreatedMs);
        dest.writeLong(mViewPreparedMs);
        dest.writeLong(mPlaybackStartedMs);
        dest.writeLong(mLastTrackedVideoProgress);
        dest.writeInt(mDurationWatchedSecs);
        dest.writeString(mMimeType);

        // Booleans go out as one byte each, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (mScrubEventPending ? 1 : 0));
        dest.writeByte((byte) (mBufferInProgress ? 1 : 0));
        dest.writeByte((byte) (mSeekInProgress ? 1 : 0));
        dest.writeByte((byte) (mSeekCompleteWasCalled ? 1 : 0));
        dest.writeByte((byte) (mBufferCompleteWasCalled ? 1 : 0));
        dest.writeByte((byte) (mSessionIsActive ? 1 : 0));

        dest.writeString(mVideoSessionId);
        dest.writeString(mPlayerSessionId);

        dest.writeParcelable(mMediaItem, flags);
    }

    public YVideoInstrumentationSession(Parcel parcel) {
        // Reads fields in exactly the order writeToParcel writes them; adding, removing or
        // reordering a field on one side without the other shifts every later value and corrupts
        // the restored session.
        mTotalLoadTimeMs = parcel.readLong();
        mLoadTimeStartMs = parcel.readLong();
        mSingleStallTimeMs = parcel.readLong();
        mSingleStallTimeStartMs = parcel.readLong();
        mTotalStallTimeMs = parcel.readLong();

        mScrubBeginMs = parcel.readLong();
        mScrubEndMs = parcel.readLong();
        mScrubBufferStartMs = parcel.readLong();
        mScrubBufferTimeMs = parcel.readLong();

        mSessionCreatedMs = parcel.readLong();
        mViewPreparedMs = parcel.readLong();
        mPlaybackStartedMs = parcel.readLong();
        mLastTrackedVideoProgress = parcel.readLong();
        mDurationWatchedSecs = parcel.readInt();
        mMimeType = parcel.readString();

        mScrubEventPending = parcel.readByte() != 0;
        mBufferInProgress = parcel.readByte() != 0;
        mSeekInProgress = parcel.readByte() != 0;
        mSeekCompleteWasCalled = parcel.readByte() != 0;
        mBufferCompleteWasCalled = parcel.readByte() != 0;
        mSessionIsActive = parcel.readByte() != 0;

        mVideoSessionId = parcel.readString();
        mPlayerSessionId = parcel.readString();

        // The media item is unparcelled with the SapiMediaItem class loader, so a MediaItem of
        // another type loaded by a different loader may fail to restore here.
        mMediaItem = parcel.readParcelable(SapiMediaItem.class.getClassLoader());
    }
}
