/*
 * Fans out player callbacks to a set of registered listeners, so one object can be handed to the
 * player as a single listener. VDMSPlayerListener joins twelve listener interfaces into one type,
 * and its nested Base gets its listener list and registration methods from
 * VideoEventListenerDispatcher, which skips a listener already in the list. Each overridden
 * callback loops over that copy-on-write list on the caller's thread, in registration order, and
 * passes the same argument objects to each listener. Because Base itself implements
 * VDMSPlayerListener, one Base can be registered inside another to build a tree of dispatchers.
 */
package com.dratemex.mobile.client.android.player.listeners;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.text.Cue;
import com.dratemex.android.exoplayer2.abr.AbrAnalytics;
import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.MediaTrack;

import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * Any object implementing this combined type also satisfies each parent interface. A method added
 * later to a parent interface reaches listeners only once Base overrides it. If that method has a
 * default body, Base still compiles and the event stops at the dispatcher.
 */
public interface VDMSPlayerListener extends TelemetryListener, VideoAPITelemetryListener,
        ClosedCaptionsEventListener, CueListener, MetadataOutputListener, MultiAudioLanguageListener,
        MultiAudioTrackListener, PlaybackEventListener, PlaybackPerformanceListener,
        PlaybackPlayTimeChangedListener, QoSEventListener, VideoTrackListener {

    // Forwards every callback to all registered listeners
    class Base extends VideoEventListenerDispatcher<VDMSPlayerListener> implements VDMSPlayerListener {
        /**
         * Listeners get the event in the order they were registered: with A then B registered,
         * onEvent(e) runs A.onEvent(e) and returns before B.onEvent(e) starts.
         */
        @Override
        public void onEvent(TelemetryEvent telemetryEvent) {
            // The for-each walks a snapshot of the copy-on-write list, so a listener that
            // registers or unregisters from inside its own callback changes who hears the next
            // event, not this one.
            for (VDMSPlayerListener listener : mListeners) {
                // A listener that throws ends the loop and the exception reaches the caller, so
                // listeners after it miss this event.
                listener.onEvent(telemetryEvent);
            }
        }

        @Override
        public void onVideoApiCalled(MediaItem requestMetadata, String apiName, long latency, int responseCode,
                String response, String url) {
            for (VDMSPlayerListener listener : mListeners) {
                // All six values, including the raw response string and url, go to each listener
                // unchanged and uncopied.
                listener.onVideoApiCalled(requestMetadata, apiName, latency, responseCode, response, url);
            }
        }

        @Override
        public void onVideoApiError(MediaItem requestMetadata, String apiName, String error) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onVideoApiError(requestMetadata, apiName, error);
            }
        }

        @Override
        public void onClosedCaptionsAvailable(boolean isAvailable) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onClosedCaptionsAvailable(isAvailable);
            }
        }

        @Override
        public void onClosedCaptionsEnabled(boolean isEnabled, boolean isIssuedByUser) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onClosedCaptionsEnabled(isEnabled, isIssuedByUser);
            }
        }

        /**
         * These are the ExoPlayer text cues imported at the top of the file. The cue callbacks
         * below take the media item provider's own Cue type, so they spell out its full name to
         * keep the two apart.
         */
        @Override
        public void onCaptions(List<Cue> captions) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onCaptions(captions);
            }
        }

        @Override
        public void onCaptionTracksDetection(List<MediaTrack> captionTracks) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onCaptionTracksDetection(captionTracks);
            }
        }

        @Override
        public void onCueReceived(List<com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue> list) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onCueReceived(list);
            }
        }

        @Override
        public void onCueEnter(List<com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue> list, long expiration) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onCueEnter(list, expiration);
            }
        }

        @Override
        public void onCueExit(List<com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue> list) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onCueExit(list);
            }
        }

        @Override
        public void onCueSkipped(List<com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue> list, long startMs, long endMs) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onCueSkipped(list, startMs, endMs);
            }
        }

        @Override
        public void onMetadata(Map<String, Object> metadata) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onMetadata(metadata);
            }
        }

        @Override
        public void onMultiAudioLanguageAvailable(SortedSet<String> languages, String defaultLanguage) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onMultiAudioLanguageAvailable(languages, defaultLanguage);
            }
        }

        @Override
        public void onMultiAudioTrackAvailable() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onMultiAudioTrackAvailable();
            }
        }

        /**
         * The lifecycle callbacks from here on keep no state in the dispatcher. Each call is
         * forwarded at once, so listeners see exactly the order the caller emits, and a listener
         * registered late is not told the current state.
         */
        @Override
        public void onIdle() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onIdle();
            }
        }

        @Override
        public void onInitializing() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onInitializing();
            }
        }

        @Override
        public void onInitialized() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onInitialized();
            }
        }

        @Override
        public void onPreparing() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPreparing();
            }
        }

        @Override
        public void onPrepared() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPrepared();
            }
        }

        @Override
        public void onPlayRequest() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlayRequest();
            }
        }

        @Override
        public void onPlaying() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlaying();
            }
        }

        @Override
        public void onFrame() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onFrame();
            }
        }

        @Override
        public void onPaused() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPaused();
            }
        }

        @Override
        public void onPlayComplete() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlayComplete();
            }
        }

        @Override
        public void onPlayInterrupted() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlayInterrupted();
            }
        }

        @Override
        public void onPlayIncomplete() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlayIncomplete();
            }
        }

        @Override
        public void onSizeAvailable(long width, long height) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onSizeAvailable(width, height);
            }
        }

        /**
         * Non-fatal and fatal errors use separate methods with the same message and code pair.
         * Forwarding goes on as normal for events that come after a fatal one.
         */
        @Override
        public void onPlaybackNonFatalErrorEncountered(String errorMessage, String errorCode) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlaybackNonFatalErrorEncountered(errorMessage, errorCode);
            }
        }

        @Override
        public void onPlaybackFatalErrorEncountered(String errorMessage, String errorCode) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlaybackFatalErrorEncountered(errorMessage, errorCode);
            }
        }

        @Override
        public void onFatalErrorRetry() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onFatalErrorRetry();
            }
        }

        @Override
        public void onPlaybackBegun() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlaybackBegun();
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onRenderedFirstFrame();
            }
        }

        @Override
        public void onCachedPlaylistAvailable(boolean isAvailable) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onCachedPlaylistAvailable(isAvailable);
            }
        }

        /**
         * timeMs, left and right pass through as given, with no range check on the two channel
         * values.
         */
        @Override
        public void onAudioChanged(long timeMs, float left, float right) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onAudioChanged(timeMs, left, right);
            }
        }

        @Override
        public void onPlayerSizeAvailable(long width, long height) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlayerSizeAvailable(width, height);
            }
        }

        @Override
        public void onLightRayEnabled(boolean enabled) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onLightRayEnabled(enabled);
            }
        }

        @Override
        public void onLightRayError(String message) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onLightRayError(message);
            }
        }

        /**
         * currentBreak may be null, as the annotation marks, and is forwarded as null, so each
         * listener must handle that case itself.
         */
        @Override
        public void onContentChanged(int currentBreakPosition, MediaItem currentItem, @Nullable BreakItem currentBreak) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onContentChanged(currentBreakPosition, currentItem, currentBreak);
            }
        }

        @Override
        public void onContentSkipped(MediaItem skippedItem, MediaItem newCurrentItem) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onContentSkipped(skippedItem, newCurrentItem);
            }
        }

        @Override
        public void onBitRateChanged(long from, long to) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onBitRateChanged(from, to);
            }
        }

        /**
         * bitrateEstimate is an int while the other three values are long. The dispatcher does no
         * conversion, so the values arrive exactly as the caller computed them.
         */
        @Override
        public void onBitRateSample(long loadTime, long bytesLoaded, int bitrateEstimate, long timeStamp) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onBitRateSample(loadTime, bytesLoaded, bitrateEstimate, timeStamp);
            }
        }

        @Override
        public void onSelectedTrackUpdated(AbrAnalytics abrAnalytics) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onSelectedTrackUpdated(abrAnalytics);
            }
        }

        /**
         * manifest is typed as Object and forwarded uncast, so each listener decides how to
         * interpret it.
         */
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onTimelineChanged(timeline, manifest);
            }
        }

        @Override
        public void onAtlasMarkers(String markers) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onAtlasMarkers(markers);
            }
        }

        /**
         * playTime and totalTime are forwarded without checking that playTime does not exceed
         * totalTime.
         */
        @Override
        public void onPlayTimeChanged(long playTime, long totalTime) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlayTimeChanged(playTime, totalTime);
            }
        }

        @Override
        public void onStall() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onStall();
            }
        }

        /**
         * The three stall values go through unchanged. This dispatcher does not time stalls
         * itself; it only relays a timeout the caller has already detected.
         */
        @Override
        public void onStallTimedOut(long stallStartTime, long stallTimeout, long bufferLengthMs) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onStallTimedOut(stallStartTime, stallTimeout, bufferLengthMs);
            }
        }

        @Override
        public void onBufferStart() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onBufferStart();
            }
        }

        @Override
        public void onBufferComplete() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onBufferComplete();
            }
        }

        /**
         * Seeking from 5000 to 12000 ms calls onSeekStart(5000, 12000) on each listener.
         * onSeekComplete arrives later as a separate call that carries only the landing time.
         */
        @Override
        public void onSeekStart(long fromMs, long toMs) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onSeekStart(fromMs, toMs);
            }
        }

        @Override
        public void onSeekComplete(long timeMs) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onSeekComplete(timeMs);
            }
        }

        @Override
        public void onNetworkRequestCompleted(Uri segmentUri, long requestStartTime, long responseLatency) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onNetworkRequestCompleted(segmentUri, requestStartTime, responseLatency);
            }
        }

        /**
         * VideoTrackListener.Base stores the last map and replays it to listeners registered
         * later. This dispatcher keeps nothing, so a listener added after the tracks were found
         * does not receive them from here.
         */
        @Override
        public void onGroupVideoTracksFound(Map<Integer, List<MediaTrack>> map) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onGroupVideoTracksFound(map);
            }
        }
    }
}
