/*
 * Holds the mutable telemetry state of one video playback session (timestamps, load and stall
 * totals, watch counters, seek and scrub flags, ad data and the send progress of start events) and
 * carries it through a Parcel. Callers mostly record values through setters, but a few methods
 * derive state: setTimeVideoStarted computes the initial load time, onStallComplete and
 * setScrubBufferTime feed running totals, incrementDurationWatched advances per-second counters,
 * and the update methods step a three-stage send state. Many numeric fields use -1 to mean not yet
 * known. A new session generates its own id and hands it to the crash tag manager, while the
 * Parcel constructor restores fields in exactly the order writeToParcel wrote them.
 */
package com.dratemex.mobile.client.android.analytics;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.dratemex.mobile.client.android.analytics.events.player.OMAdTelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoWarnEvent;

import app.log.BreadcrumbSource;
import app.log.TinyLoggerHub;

import java.util.Objects;

/**
 * Fields are public and the accessors reach the same storage, so a value written straight to a
 * field is what the getters, toString and writeToParcel see; no method here is synchronized.
 */
public class VideoSession extends Session implements Parcelable, BreadcrumbSource {
    /**
     * Send progress of the video start event; updateVideoStartState only moves it forward, and the
     * constant name is what writeToParcel stores and valueOf reads back.
     */
    public enum VideoStartState {
        VIDEO_START_NOT_SENT,
        VIDEO_START_SENDING,
        VIDEO_START_SENT
    }

    /**
     * Same three stages for the ad start event, except that resetAdStartState can return it to
     * AD_START_NOT_SENT so another ad start can be tracked.
     */
    public enum AdStartState {
        AD_START_NOT_SENT,
        AD_START_SENDING,
        AD_START_SENT
    }

    /**
     * Codes returned by getMuteLevel for the isMuted flag.
     */
    public static final String MUTED = "m";
    public static final String UNMUTED = "um";

    /**
     * The no-argument constructor fills this with a generated id; assigning the field directly
     * skips the crash tag call that setVideoSessionId makes.
     */
    public String videoSessionId;

    public boolean active;

    //Metadata object containing application-scoped information
    public Bundle metadata;

    /**
     * Stays -1 until recorded; setTimeVideoStarted subtracts it from the start time to get
     * totalLoadTimeMs.
     */
    public long timeVideoRequested = -1;

    /**
     * While this is still -1, setAutoplay can change isAutoplay; once a start time is set, the
     * flag is frozen.
     */
    public long timeVideoStarted = -1;

    /** Total time taken to load a video (in milliseconds), estimated from the time the video
     * was requested until it started.
     */
    public long totalLoadTimeMs = -1;

    //Accumulated scrub/seek load time
    public long mTotalLoadTimeMs;

    /**
     * Stored, returned, printed and parceled, but never used in a calculation inside this class.
     */
    public long loadTimeStartMs = -1;

    /** Time buffered during the event for single stall
     */
    public long singleStallTimeMs = -1;
    /**
     * Start of the current stall as set by callers; onStallComplete takes the stall's length
     * rather than an end time, so this value is not read in any computation here.
     */
    public long singleStallTimeStartMs = -1;

    //Stall time accumulated in one view
    public long totalStallTimeMs = -1;

    /**
     * Starts true and can only be changed before a start time is recorded; see setAutoplay.
     */
    public boolean isAutoplay = true;

    //Duration of the video stream (in seconds) played by the user up to the last known point.
    public int durationWatchedSecs = -1;

    //Absolute position of the playhead at the last known point
    public long currentPositionMs = -1;

    //Total length of the video stream (in milliseconds) from beginning to end.
    public long totalDurationMs = -1;

    //time it takes to make the api response available to the client (in milliseconds)
    public long apiResponseAvailableTime = -1;
    /**
     * Like apiResponseAvailableTime, -1 until a caller sets it.
     */
    public long manifestLatency = -1;

    /**
     * Free-form labels copied into toString and the parcel; Parcel.writeString and readString
     * carry null through unchanged.
     */
    public String experienceMode;
    public String experienceName;
    public String experienceType;

    //The last location in the video that can be tracked
    public long lastTrackedVideoProgress;

    /** Indicates whether the stream view is logged
     */
    public boolean streamViewLogged;

    //max play time is the time that playback can reach
    public long maxPlayTime;

    //Flag for whether an event was sent for a particular video session
    public boolean videoRequestLogged;

    //Flag for when a popout is created
    public boolean hasPopout;

    //volume level of the stream
    public float volume;

    //Accumulator time for num seconds ad watched
    public int adWatchedDurationSecs;

    //Number of seconds watched since last emitted event
    public int durationWatchedSinceLastEvent;

    /**
     * Read only through getMuteLevel, which turns it into "m" or "um".
     */
    public boolean isMuted;

    /**
     * Neither written to the parcel nor shown in toString, so a session rebuilt from a Parcel has
     * it false.
     */
    public boolean hasHlsPre;

    //flag for if anything has been buffered
    public boolean mBufferInProgress;

    //flag for if a scrub event occurred
    public boolean mScrubEventPending;

    //Indicates the position from which the user started scrubbing.
    public long mScrubBufferStartMs;

    //Time buffered during the last scrub
    public long mScrubBufferTimeMs;

    //flag for if the seek complete callback has been called
    public boolean mSeekCompleteWasCalled;

    //flag for if the buffer complete callback has been called
    public boolean mBufferCompleteWasCalled;

    //flag for if the we are actively seeking
    public boolean mSeekInProgress;

    //Indicates the position of the playhead after the user stops scrubbing.
    public long scrubEnd;

    /**
     * Like videoWarnEvent, this reference lives only in memory: writeToParcel does not write it,
     * so it is null after a parcel round trip.
     */
    public OMAdTelemetryEvent omAdTelemetryEvent;

    /**
     * Both ad position counters change only through their own setters; neither is computed from
     * durationWatchedSecs in this class.
     */
    public int duratioWatchedWhenFirstAdEvent;
    public int durationWhenFirstAdEventOccurred;

    //total Duration of the ad in seconds
    public int adDuration;

    //store the warn event
    public VideoWarnEvent videoWarnEvent;

    //store video request type
    public String videoReqType;

    //store video request action
    public String videoReqAction;

    //store video start state
    public VideoStartState videoStartState = VideoStartState.VIDEO_START_NOT_SENT;

    //store ad start state
    public AdStartState adStartState = AdStartState.AD_START_NOT_SENT;

    /**
     * Changed only by setError or direct assignment, and carried through the parcel.
     */
    public boolean error;

    /**
     * Parceled as the last byte, after error, but not printed by toString.
     */
    public boolean wasAdDelivered;

    public int getAdDuration() {
        return adDuration;
    }

    public void setAdTotalDuration(int adDuration) {
        this.adDuration = adDuration;
    }

    /**
     * Reads durationWatchedSinceLastEvent, the same field that toString and the parcel use; there
     * is no separate ad-only counter behind it.
     */
    public int getAdDurationWatchedSinceLastEvent() {
        return durationWatchedSinceLastEvent;
    }

    public void setAdDurationWatchedSinceLastEvent(int durationWatchedSinceLastEvent) {
        this.durationWatchedSinceLastEvent = durationWatchedSinceLastEvent;
    }

    public int getDuratioWatchedWhenFirstAdEvent() {
        return duratioWatchedWhenFirstAdEvent;
    }

    public void setDuratioWatchedWhenFirstAdEvent(int duratioWatchedWhenFirstAdEvent) {
        this.duratioWatchedWhenFirstAdEvent = duratioWatchedWhenFirstAdEvent;
    }

    public int getDurationWhenFirstAdEventOccured() {
        return durationWhenFirstAdEventOccurred;
    }

    public void setDurationWhenFirstAdEventOccured(int durationWhenFirstAdEventOccurred) {
        this.durationWhenFirstAdEventOccurred = durationWhenFirstAdEventOccurred;
    }

    public OMAdTelemetryEvent getOmAdTelemetryEvent() {
        return omAdTelemetryEvent;
    }

    public void setOMAdtelemetryEvent(OMAdTelemetryEvent omAdTelemetryEvent) {
        this.omAdTelemetryEvent = omAdTelemetryEvent;
    }

    public VideoWarnEvent getVideoWarnEvent() {
        return this.videoWarnEvent;
    }

    public void setVideoWarnEvent(VideoWarnEvent videoWarnEvent) {
        this.videoWarnEvent = videoWarnEvent;
    }

    public String getVideoReqType() {
        return videoReqType;
    }

    public void setVideoReqType(String videoReqType) {
        this.videoReqType = videoReqType;
    }

    public String getVideoReqAction() {
        return videoReqAction;
    }

    public void setVideoReqAction(String videoReqAction) {
        this.videoReqAction = videoReqAction;
    }

    /**
     * For id abc this gives VideoSession: 'abc'; a null id prints as 'null'.
     */
    @Override
    public String getBreadcrumb() {
        return "VideoSession: '" + videoSessionId + "'";
    }

    public void setWasAdDelivered(boolean wasAdDelivered) {
        this.wasAdDelivered = wasAdDelivered;
    }

    public boolean wasAdDelivered() {
        return this.wasAdDelivered;
    }
    
    /**
     * Going through setVideoSessionId means each newly built session also passes its generated id
     * to the crash tag manager.
     */
    public VideoSession() {
        setVideoSessionId(TelemetryUtil.generateVideoSessionGUID());
    }

    public long getScrubEnd() {
        return scrubEnd;
    }

    public void setScrubEnd(long scrubEnd) {
        this.scrubEnd = scrubEnd;
    }

    public boolean isScrubEventPending() {
        return mScrubEventPending;
    }

    /**
     * onSeekStart sets this back to 0.
     */
    public long getScrubBufferStart() {
        return mScrubBufferStartMs;
    }

    public void setScrubBufferStart(long scrubBufferStartMs) {
        this.mScrubBufferStartMs = scrubBufferStartMs;
    }

    /**
     * Keeps only the latest scrub's buffering but adds each value to mTotalLoadTimeMs, not
     * totalLoadTimeMs: two calls with 300 leave mScrubBufferTimeMs at 300 and raise the total by
     * 600.
     */
    public void setScrubBufferTime(long scrubBufferTimeMs) {
        this.mScrubBufferTimeMs = scrubBufferTimeMs;
        addToTotalLoadTime(scrubBufferTimeMs);
    }

    public boolean getSeekCompleteWasCalled() {
        return mSeekCompleteWasCalled;
    }

    public void setSeekCompleteWasCalled(boolean seekCompleteWasCalled) {
        this.mSeekCompleteWasCalled = seekCompleteWasCalled;
    }

    /**
     * Returns the same field as getSingleStallTimeMs.
     */
    public long getSingleStallTime() {
        return singleStallTimeMs;
    }

    /**
     * stallTime is a length in milliseconds. It replaces singleStallTimeMs and is added to
     * totalStallTimeMs, so stalls of 200 and then 300 leave the single value at 300 and raise the
     * total by 500.
     */
    public void onStallComplete(long stallTime) {
        singleStallTimeMs = stallTime;
        addToTotalStallTime(stallTime);
    }

    public boolean isSeekInProgress() {
        return this.mSeekInProgress;
    }

    public void setSeekInProgress(boolean seekInProgress) {
        this.mSeekInProgress = seekInProgress;
    }

    /**
     * Opens a seek: marks it in progress, flags a pending scrub event and clears the scrub start
     * and the last scrub buffer time. The setScrubBufferTime(0) call adds nothing to
     * mTotalLoadTimeMs, and no method here clears mScrubEventPending again.
     */
    public void onSeekStart(long startMs) {
        mSeekInProgress = true;
        mScrubBufferStartMs = 0L;

        setScrubBufferTime(0);
        mScrubEventPending = true;
    }

    public String getVideoSessionId() {
        return videoSessionId;
    }

    public boolean isActive() {
        return active;
    }

    public Bundle getMetadata() {
        return metadata;
    }

    public void setMetadata(Bundle metadata) {
        this.metadata = metadata;
    }

    public long getTimeVideoRequested() {
        return timeVideoRequested;
    }

    public long getTimeVideoStarted() {
        return timeVideoStarted;
    }

    public long getTotalLoadTimeMs() {
        return totalLoadTimeMs;
    }

    public VideoStartState getVideoStartState() { return videoStartState;}

    public AdStartState getAdStartState() { return  adStartState;}

    public long getLoadTimeStartMs() {
        return loadTimeStartMs;
    }

    public long getSingleStallTimeMs() {
        return singleStallTimeMs;
    }

    public long getSingleStallTimeStartMs() {
        return singleStallTimeStartMs;
    }

    public long getTotalStallTimeMs() {
        return totalStallTimeMs;
    }

    public long getCurrentPositionMs() {
        return currentPositionMs;
    }

    public boolean isAutoplay() {
        return isAutoplay;
    }

    public long getTotalDurationMs() {
        return totalDurationMs;
    }

    public int getDurationWatchedSecs() {
        return durationWatchedSecs;
    }

    public long getApiResponseAvailableTime() { return apiResponseAvailableTime; }

    public long getManifestLatency() { return manifestLatency; }

    public long getLastTrackedVideoProgress() {
        return this.lastTrackedVideoProgress;
    }

    public boolean getStreamViewLogged() {
        return this.streamViewLogged;
    }

    public long getMaxPlayTime() {
        return maxPlayTime;
    }

    public boolean hasPopout() {
        return this.hasPopout;
    }

    public float getVolume() {
        return this.volume;
    }

    /**
     * Maps isMuted to MUTED ("m") or UNMUTED ("um").
     */
    public String getMuteLevel() {
        return isMuted ? MUTED : UNMUTED;
    }

    public String getExperienceMode() { return this.experienceMode; }

    public String getExperienceName() { return this.experienceName; }

    public String getExperienceType() { return this.experienceType; }

    public int getAdWatchedDurationSecs() {
        return this.adWatchedDurationSecs;
    }

    public boolean isVideoRequestLogged() {
        return this.videoRequestLogged;
    }

    public boolean isError() {
        return error;
    }

    /**
     * Adds to mTotalLoadTimeMs, which starts at 0 and is neither parceled nor printed by toString;
     * totalLoadTimeMs is not touched.
     */
    public void addToTotalLoadTime(long time){
        mTotalLoadTimeMs += time;
    }

    /**
     * Accumulates onto totalStallTimeMs as it currently stands, with no bound or sign check.
     */
    public void addToTotalStallTime(long time){
        totalStallTimeMs += time;
    }

    /**
     * Overwrites the value that setTimeVideoStarted derived, and is itself overwritten if that
     * setter runs again.
     */
    public void setTotalLoadTimeMs(long totalLoadTimeMs) {
        this.totalLoadTimeMs = totalLoadTimeMs;
    }
    public void setLoadTimeStartMs(long loadTimeStartMs) { this.loadTimeStartMs = loadTimeStartMs; }

    /**
     * Replaces the running total, discarding whatever onStallComplete has added so far.
     */
    public void setTotalStallTimeMs(long bufferingTimeMs) {
        this.totalStallTimeMs = bufferingTimeMs;
    }

    public void setTotalDurationMs(long totalDurationMs) {
        this.totalDurationMs = totalDurationMs;
    }

    public void setCurrentPositionMs(long currentPositionMs) {
        this.currentPositionMs = currentPositionMs;
    }

    public void setSingleStallTimeMs(long singleStallTime) {
        this.singleStallTimeMs = singleStallTime;
    }

    public void setSingleStallTimeStartMs(long startTime) {
        this.singleStallTimeStartMs = startTime;
    }

    public void setDurationWatchedSecs(int durationWatchedSecs) {
        this.durationWatchedSecs = durationWatchedSecs;
    }

    public void setAdWatchedDurationSecs(int duration) {
        this.adWatchedDurationSecs = duration;
    }

    public void setApiResponseAvailableTime(long apiResponseAvailableTime) { this.apiResponseAvailableTime = apiResponseAvailableTime; }

    public void setManifestLatency(long manifestLatency) { this.manifestLatency = manifestLatency; }

    public void setLastTrackedVideoProgress(long lastTrackedVideoProgress) {this.lastTrackedVideoProgress = lastTrackedVideoProgress; }

    public void setStreamViewLogged(boolean streamViewLogged) { this.streamViewLogged = streamViewLogged; }

    public void setMaxPlayTime(long maxPlayTime) { this.maxPlayTime = maxPlayTime; }

    public void setPopout(boolean hasPop) { this.hasPopout = hasPop; }

    public void setVolume(float volume) { this.volume = volume; }

    public void setExperienceMode(String experienceMode) { this.experienceMode = experienceMode; }

    public void setExperienceName(String experienceName) { this.experienceName = experienceName; }

    public void setExperienceType(String experienceType) { this.experienceType = experienceType; }

    /**
     * Ignored once timeVideoStarted is not -1: after setTimeVideoStarted(3500), setAutoplay(false)
     * leaves isAutoplay true, so autoplay must be set before the start time.
     */
    public void setAutoplay(boolean autoplay) {
        if (timeVideoStarted == -1) {
            isAutoplay = autoplay;
        }
    }

    /**
     * Besides storing the id, sends "videosSessionId = " plus the id to the crash tag manager of
     * the default logger hub.
     */
    public void setVideoSessionId(String videoSessionId) {
        this.videoSessionId = videoSessionId;
        TinyLoggerHub.Companion.getDEFAULT().getCrashTagManager().setCrashTag("videosSessionId = " + videoSessionId);
    }

    public void setTimeVideoRequested(long timeVideoRequested) {
        this.timeVideoRequested = timeVideoRequested;
    }

    /**
     * Derives the initial load time from the two timestamps, so setTimeVideoRequested must run
     * first: a request at 1000 and a start at 3500 give a totalLoadTimeMs of 2500.
     */
    public void setTimeVideoStarted(long timeVideoStarted) {
        this.timeVideoStarted = timeVideoStarted;
        // estimate the initial load time
        totalLoadTimeMs = this.timeVideoStarted - this.timeVideoRequested;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Called once per watched second. An ad second adds one to adWatchedDurationSecs, jumping from
     * the -1 sentinel straight to 1. A content second resets the ad counter to -1 and adds one to
     * durationWatchedSecs. Trace from a fresh session: ad, then ad, then content leaves
     * adWatchedDurationSecs at -1 (after 1 and 2) and durationWatchedSecs at 1.
     */
    public void incrementDurationWatched(boolean wasAdPlayed) {
        if (wasAdPlayed) {
            adWatchedDurationSecs = adWatchedDurationSecs == -1 ? 1 : adWatchedDurationSecs + 1;
        } else {
            adWatchedDurationSecs = -1;
            durationWatchedSecs = durationWatchedSecs == -1 ? 1 : durationWatchedSecs + 1;
        }
    }

    public void setError(boolean error) {
        this.error = error;
    }
    public void setIsMuted(boolean isMuted) {
        this.isMuted = isMuted;
    }

    public void setHasHlsPre(boolean hasHlsPre) {this.hasHlsPre = hasHlsPre; }
    public boolean hasHlsPre(){ return this.hasHlsPre;}

    public void setVideoRequestLogged(boolean videoRequestLogged) {
        this.videoRequestLogged = videoRequestLogged;
    }

    /**
     * Used for logging. It omits hasHlsPre, wasAdDelivered, mScrubBufferTimeMs and
     * mTotalLoadTimeMs, and passes metadata through Objects.toString so a null bundle prints as
     * "null".
     */
    @Override
    public String toString() {
        return "VideoSession{" +
                "videoSessionId='" + videoSessionId + '\'' +
                ", active=" + active +
                ", metadata=" + Objects.toString(metadata) +
                ", timeVideoRequested=" + timeVideoRequested +
                ", timeVideoStarted=" + timeVideoStarted +
                ", totalLoadTimeMs=" + totalLoadTimeMs +
                ", loadTimeStartMs=" + loadTimeStartMs +
                ", singleStallTimeMs=" + singleStallTimeMs +
                ", singleStallTimeStartMs=" + singleStallTimeStartMs +
                ", totalStallTimeMs=" + totalStallTimeMs +
                ", durationWatchedSecs=" + durationWatchedSecs +
                ", currentPositionMs=" + currentPositionMs +
                ", totalDurationMs=" + totalDurationMs +
                ", apiResponseAvailableTime=" + apiResponseAvailableTime +
                ", manifestLatency=" + manifestLatency +
                ", experienceMode=" + experienceMode +
                ", experienceName=" + experienceName +
                ", experienceType=" + experienceType +
                ", lastTrackedVideoProgress=" + lastTrackedVideoProgress +
                ", streamViewLogged=" + streamViewLogged +
                ", maxPlayTime=" + maxPlayTime +
                ", hasPopout=" + hasPopout +
                ", volume=" + volume +
                ", adWatchedDurationSecs=" + adWatchedDurationSecs +
                ", durationWatchedSinceLastEvent=" + durationWatchedSinceLastEvent +
                ", isMuted=" + isMuted +
                ", isAutoplay=" + isAutoplay +
                ", mBufferInProgress=" + mBufferInProgress +
                ", mScrubEventPending=" + mScrubEventPending +
                ", mScrubBufferStartMs=" + mScrubBufferStartMs +
                ", mSeekCompleteWasCalled=" + mSeekCompleteWasCalled +
                ", mBufferCompleteWasCalled=" + mBufferCompleteWasCalled +
                ", mSeekInProgress=" + mSeekInProgress +
                ", scrubEnd=" + scrubEnd +
                ", omAdTelemetryEvent=" + omAdTelemetryEvent +
                ", duratioWatchedWhenFirstAdEvent=" + duratioWatchedWhenFirstAdEvent +
                ", durationWhenFirstAdEventOccurred=" + durationWhenFirstAdEventOccurred +
                ", adDuration=" + adDuration +
                ", videoWarnEvent=" + videoWarnEvent +
                ", videoReqType=" + videoReqType +
                ", videoReqAction=" + videoReqAction +
                ", videoStartState=" + videoStartState +
                ", adStartState=" + adStartState +
                ", error=" + error +
                '}';
    }

    /**
     * A plain flag; unlike onStallComplete it records no time.
     */
    public void setBufferInProgress(boolean isGoing) {
        mBufferInProgress = isGoing;
    }

    public boolean isBufferInProgress() {
        return mBufferInProgress;
    }

    public boolean getBufferCompleteWasCalled() {
        return mBufferCompleteWasCalled;
    }

    public void setBufferCompleteWasCalled(boolean bufferCompleteWasCalled) {
        this.mBufferCompleteWasCalled = bufferCompleteWasCalled;
    }

    /**
     * Each call moves one stage, so two calls from a fresh session reach VIDEO_START_SENT. Later
     * calls change nothing, and no method here moves the state back.
     */
    public void updateVideoStartState() {
        if(videoStartState == VideoStartState.VIDEO_START_NOT_SENT){
            videoStartState = VideoStartState.VIDEO_START_SENDING;
        } else if(videoStartState == VideoStartState.VIDEO_START_SENDING){
            videoStartState = VideoStartState.VIDEO_START_SENT;
        }
    }
    
    /**
     * Same stepping for the ad start; after AD_START_SENT only resetAdStartState starts the
     * sequence over.
     */
    public void updateAdStartState() {
        if(adStartState == AdStartState.AD_START_NOT_SENT){
            adStartState = AdStartState.AD_START_SENDING;
        } else if(adStartState == AdStartState.AD_START_SENDING){
            adStartState = AdStartState.AD_START_SENT;
        }
    }

    public void resetAdStartState(){
        adStartState = AdStartState.AD_START_NOT_SENT;
    }

    // Parcelable
    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are among the written values.
        return 0;
    }

    /**
     * The write order is a contract with VideoSession(Parcel): each value must be read back in the
     * same position and as the same type, so a new field has to be added at matching spots in both
     * methods. Booleans go as one byte and enums as their names, so a null videoStartState or
     * adStartState throws here. omAdTelemetryEvent, videoWarnEvent, hasHlsPre, mTotalLoadTimeMs
     * and mScrubBufferTimeMs are not written.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(videoSessionId);
        out.writeByte(active ? (byte) 1 : 0);
        out.writeByte(isAutoplay ? (byte) 1 : 0);
        out.writeLong(timeVideoRequested);
        out.writeLong(timeVideoStarted);
        out.writeLong(totalLoadTimeMs);
        out.writeLong(loadTimeStartMs);
        out.writeLong(singleStallTimeMs);
        out.writeLong(singleStallTimeStartMs);
        out.writeLong(totalStallTimeMs);
        out.writeInt(durationWatchedSecs);
        out.writeLong(currentPositionMs);
        out.writeLong(totalDurationMs);
        out.writeBundle(metadata);
        out.writeLong(apiResponseAvailableTime);
        out.writeLong(manifestLatency);
        out.writeString(experienceMode);
        out.writeString(experienceName);
        out.writeString(experienceType);
        out.writeLong(lastTrackedVideoProgress);
        out.writeByte(streamViewLogged ? (byte) 1 : 0);
        out.writeLong(maxPlayTime);
        out.writeByte(hasPopout ? (byte) 1 : 0);
        out.writeFloat(volume);
        out.writeInt(adWatchedDurationSecs);
        out.writeInt(durationWatchedSinceLastEvent);
        out.writeByte(isMuted ? (byte) 1 : 0);
        out.writeByte(mBufferInProgress ? (byte) 1 : 0);
        out.writeByte(mScrubEventPending ? (byte) 1 : 0);
        out.writeLong(mScrubBufferStartMs);
        out.writeByte(mSeekCompleteWasCalled ? (byte) 1 : 0);
        out.writeByte(mBufferCompleteWasCalled ? (byte) 1 : 0);
        out.writeByte(mSeekInProgress ? (byte) 1 : 0);
        out.writeLong(scrubEnd);
        out.writeInt(duratioWatchedWhenFirstAdEvent);
        out.writeInt(durationWhenFirstAdEventOccurred);
        out.writeInt(adDuration);
        out.writeString(videoReqType);
        out.writeString(videoReqAction);
        // Neither enum overrides toString, so this writes the constant name, which is what valueOf
        // expects on the reading side.
        out.writeString(videoStartState.toString());
        out.writeString(adStartState.toString());
        out.writeByte(error ? (byte) 1 : 0);
        out.writeByte(wasAdDelivered ? (byte) 1 : 0);
    }

    /**
     * Rebuilds a session by reading values in writeToParcel's order. The id is assigned directly,
     * so unlike the no-argument constructor no new id is generated and no crash tag is set. Fields
     * that are not in the parcel keep their declared initial values, for example hasHlsPre false
     * and mTotalLoadTimeMs 0.
     */
    public VideoSession(Parcel in) {
        videoSessionId = in.readString();
        active = in.readByte() != 0;
        isAutoplay = in.readByte() != 0;
        timeVideoRequested = in.readLong();
        timeVideoStarted = in.readLong();
        totalLoadTimeMs = in.readLong();
        loadTimeStartMs = in.readLong();
        singleStallTimeMs = in.readLong();
        singleStallTimeStartMs = in.readLong();
        totalStallTimeMs = in.readLong();
        durationWatchedSecs = in.readInt();
        currentPositionMs = in.readLong();
        totalDurationMs = in.readLong();
        metadata = in.readBundle();
        apiResponseAvailableTime = in.readLong();
        manifestLatency = in.readLong();
        experienceMode = in.readString();
        experienceName = in.readString();
        experienceType = in.readString();
        lastTrackedVideoProgress = in.readLong();
        streamViewLogged = in.readByte() != 0;
        maxPlayTime = in.readLong();
        hasPopout = in.readByte() != 0;
        volume = in.readFloat();
        adWatchedDurationSecs = in.readInt();
        durationWatchedSinceLastEvent = in.readInt();
        isMuted = in.readByte() != 0;
        mBufferInProgress = in.readByte() != 0;
        mScrubEventPending = in.readByte() != 0;
        mScrubBufferStartMs = in.readLong();
        mSeekCompleteWasCalled = in.readByte() != 0;
        mBufferCompleteWasCalled = in.readByte() != 0;
        mSeekInProgress = in.readByte() != 0;
        scrubEnd = in.readLong();
        duratioWatchedWhenFirstAdEvent = in.readInt();
        durationWhenFirstAdEventOccurred = in.readInt();
        adDuration = in.readInt();
        videoReqType = in.readString();
        videoReqAction = in.readString();
        // valueOf throws IllegalArgumentException when the string is not a constant name, which
        // happens if the reads drift out of step with the writes.
        videoStartState = VideoStartState.valueOf(in.readString());
        adStartState =  AdStartState.valueOf(in.readString());
        error = in.readByte() != 0;
        wasAdDelivered = in.readByte() != 0;
    }

    /**
     * Required by Parcelable to create sessions from a Parcel; newArray returns an array whose
     * slots are all null.
     */
    public static final Creator<VideoSession> CREATOR = new Creator<VideoSession>() {
        @Override
        public VideoSession createFromParcel(Parcel in) {
            return new VideoSession(in);
        }

        @Override
        public VideoSession[] newArray(int size) {
            return new VideoSession[size];
        }
    };
}
