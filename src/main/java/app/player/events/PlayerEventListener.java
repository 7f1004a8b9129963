/*
 * Merges many player callback interfaces into one listener type and supplies a broadcaster that
 * relays callbacks to registered listeners. Most relaying methods walk mListeners, a copy-on-write
 * snapshot, in registration order and pass their arguments on unchanged, so listeners added or
 * removed during a pass only affect later calls. A few hand the broadcaster itself to static
 * helpers in TelemetryListenerDefaults, CueEventHelpers and PlayerListenerDefaults instead, so
 * delivery there depends on those helpers. An exception thrown by a listener leaves the loop, and
 * the remaining listeners of that pass receive nothing.
 */
package app.player.events;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.player.MediaTrack;

import app.cue.analytics.CueAnalyticsInformation;
import app.cymerio.PlaybackParameters;
import app.telemetry.defaults.TelemetryListenerDefaults;
import app.cyvano.data.StreamSyncData;
import app.cyvano.error.PlayerError;
import player.adaptive.SelectionInfo;

import h.g.a.c.o0;

import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * A class implementing this type must provide every abstract method of all thirteen merged
 * interfaces, so adding a method without a default body to any one of them obliges the broadcaster
 * below to implement it too.
 */
public interface PlayerEventListener extends
    EventListenerMarker,
    BufferListener,
    StallListener,
    TrackListener,
    CueAnalyticsListener,
    AdEventListener,
    PlayerErrorListener,
    MultiAudioLanguageListener,
    AudioTrackListener,
    GroupVideoTracksListener,
    TelemetryListener,
    VideoAPITelemetryListener,
    VideoFrameListener {

    /**
     * Being a PlayerEventListener itself, a broadcaster can be registered in another broadcaster
     * to chain fan-out. Registration, removal and destroy come from ListenerList.
     */
    class PlayerEventBroadcaster extends ListenerList<PlayerEventListener>
            implements PlayerEventListener {

        /**
         * Loaded and rendered sync data arrive as two separate relays; each passes the same
         * StreamSyncData reference to every listener, so any change one listener makes to it is
         * visible to the next.
         */
        @Override
        public void onStreamSyncDataLoaded(StreamSyncData streamSyncData) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onStreamSyncDataLoaded(streamSyncData);
            }
        }

        @Override
        public void onStreamSyncDataRendered(StreamSyncData streamSyncData) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onStreamSyncDataRendered(streamSyncData);
            }
        }

        /**
         * The lifecycle relays through onPlayComplete keep no state, so the broadcaster never
         * enforces an order such as initializing before prepared; listeners see signals exactly in
         * the order the caller fires them.
         */
        @Override
        public void onInitializing() {
            for (final PlayerEventListener listener : mListeners) {
                listener.onInitializing();
            }
        }

        @Override
        public void onInitialized() {
            for (final PlayerEventListener listener : mListeners) {
                listener.onInitialized();
            }
        }

        @Override
        public void onPreparing() {
            for (final PlayerEventListener listener : mListeners) {
                listener.onPreparing();
            }
        }

        @Override
        public void onPrepared() {
            for (final PlayerEventListener listener : mListeners) {
                listener.onPrepared();
            }
        }

        @Override
        public void onPlaybackBegun() {
            for (final PlayerEventListener listener : mListeners) {
                listener.onPlaybackBegun();
            }
        }

        @Override
        public void onPlaying() {
            for (final PlayerEventListener listener : mListeners) {
                listener.onPlaying();
            }
        }

        /**
         * Current and target times go out as given; nothing compares them, so a seek to the
         * current position still reaches listeners as a seek start.
         */
        @Override
        public void onSeekStart(long currentTimeMs, long seekTargetTimeMs) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onSeekStart(currentTimeMs, seekTargetTimeMs);
            }
        }

        @Override
        public void onIdle() {
            for (final PlayerEventListener listener : mListeners) {
                listener.onIdle();
            }
        }

        @Override
        public void onPaused() {
            for (final PlayerEventListener listener : mListeners) {
                listener.onPaused();
            }
        }

        @Override
        public void onPlayIncomplete() {
            for (final PlayerEventListener listener : mListeners) {
                listener.onPlayIncomplete();
            }
        }

        @Override
        public void onPlayComplete() {
            for (final PlayerEventListener listener : mListeners) {
                listener.onPlayComplete();
            }
        }

        /**
         * Only the post-seek position is carried; a listener needing where the seek began must
         * keep the value onSeekStart gave it.
         */
        @Override
        public void onSeekComplete(long currentTimeMs) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onSeekComplete(currentTimeMs);
            }
        }

        /**
         * Stall and buffer signals are stateless relays; a second onBufferStart without a matching
         * onBufferComplete reaches listeners again unchanged.
         */
        @Override
        public void onStall() {
            for (final PlayerEventListener listener : mListeners) {
                listener.onStall();
            }
        }

        @Override
        public void onBufferStart() {
            for (final PlayerEventListener listener : mListeners) {
                listener.onBufferStart();
            }
        }

        @Override
        public void onBufferComplete() {
            for (final PlayerEventListener listener : mListeners) {
                listener.onBufferComplete();
            }
        }

        /**
         * All four values of each sample are forwarded in arrival order with no averaging or
         * filtering, so any smoothing of bitrate is left to the listeners.
         */
        @Override
        public void onBitRateSample(long loadDurationMs, long totalBytesLoaded,
                                    int currentBitrate, final long timeToFirstByteMs) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onBitRateSample(loadDurationMs, totalBytesLoaded,
                        currentBitrate, timeToFirstByteMs);
            }
        }

        @Override
        public void onBitRateChanged(long currentBitrate, long availableBitrate) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onBitRateChanged(currentBitrate, availableBitrate);
            }
        }

        /**
         * Byte counts arrive raw; a listener computing a fraction such as bytesLoaded over
         * totalBytes must itself guard against totalBytes being zero.
         */
        @Override
        public void onStallTimedOut(long loadDurationMs, long bytesLoaded, long totalBytes) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onStallTimedOut(loadDurationMs, bytesLoaded, totalBytes);
            }
        }

        /**
         * Each tick is relayed alone with no running total; a listener wanting accumulated time,
         * as PlaybackTimeTracker does with playedMillis, must sum the deltas itself.
         */
        @Override
        public void onPlayTimeChanged(long playDurationMsDelta, long positionMs) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onPlayTimeChanged(playDurationMsDelta, positionMs);
            }
        }

        /**
         * Distinct from onPlayerSizeAvailable further down; both carry width and height as longs,
         * so a listener handling only one of them misses the other's values.
         */
        @Override
        public void onSizeAvailable(long width, long height) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onSizeAvailable(width, height);
            }
        }

        /**
         * The tracks list is handed on by reference, so any change a listener makes to it is seen
         * by listeners later in the same pass.
         */
        @Override
        public void onCaptionTracksDetection(List<MediaTrack> tracks) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onCaptionTracksDetection(tracks);
            }
        }

        @Override
        public void onClosedCaptionsAvailable(boolean isAvailable) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onClosedCaptionsAvailable(isAvailable);
            }
        }

        @Override
        public void onClosedCaptionsEnabled(boolean isEnabled, boolean isCCButton) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onClosedCaptionsEnabled(isEnabled, isCCButton);
            }
        }

        /**
         * Every telemetry event goes to every listener; filtering by event type is up to each
         * listener.
         */
        @Override
        public void onEvent(final TelemetryEvent event) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onEvent(event);
            }
        }

        /**
         * Audio API telemetry is not looped here but passed, with this broadcaster as target, to
         * TelemetryListenerDefaults, so whether registered listeners hear of it depends on that
         * helper, unlike the video API calls below.
         */
        @Override
        public void onAudioApiCalled(final MediaItem mediaItem,
                                     final String api,
                                     final long duration,
                                     final int code,
                                     final String reasonPhrase,
                                     final String requestId) {
            TelemetryListenerDefaults.onAudioApiCalled(
                    this, mediaItem, api, duration, code, reasonPhrase, requestId);
        }

        /**
         * Audio API errors follow the same helper route as onAudioApiCalled.
         */
        @Override
        public void onAudioApiError(final MediaItem mediaItem,
                                    final String api,
                                    final String message) {
            TelemetryListenerDefaults.onAudioApiError(
                    this, mediaItem, api, message);
        }

        /**
         * Video API results go straight to each listener with all six values in their original
         * order.
         */
        @Override
        public void onVideoApiCalled(final MediaItem mediaItem,
                                     final String api,
                                     final long duration,
                                     final int code,
                                     final String reasonPhrase,
                                     final String requestId) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onVideoApiCalled(
                        mediaItem, api, duration, code, reasonPhrase, requestId);
            }
        }

        @Override
        public void onVideoApiError(final MediaItem mediaItem,
                                    final String api,
                                    final String message) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onVideoApiError(
                        mediaItem, api, message);
            }
        }

        /**
         * The corr string travels beside the error text unchanged; fatal and non-fatal errors
         * share one signature and differ only in which callback listeners get.
         */
        @Override
        public void onPlaybackFatalErrorEncountered(String error, String corr) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onPlaybackFatalErrorEncountered(error, corr);
            }
        }

        @Override
        public void onPlaybackNonFatalErrorEncountered(String error, String corr) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onPlaybackNonFatalErrorEncountered(error, corr);
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onPlaybackParametersChanged(playbackParameters);
            }
        }

        @Override
        public void onPlayerSizeAvailable(long width, long height) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onPlayerSizeAvailable(width, height);
            }
        }

        /**
         * Caption elements are of type h.g.a.c.a1.a, separate from the Cue type used by the cue
         * callbacks below; nothing here converts between the two.
         */
        @Override
        public void onCaptions(List<h.g.a.c.a1.a> captions) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onCaptions(captions);
            }
        }

        @Override
        public void onPlayInterrupted() {
            for (final PlayerEventListener listener : mListeners) {
                listener.onPlayInterrupted();
            }
        }

        @Override
        public void onCueExit(List<Cue> captions, int trackType) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onCueExit(captions, trackType);
            }
        }

        /**
         * onCueEnter has two overloads, with and without trackType, and each relays only to the
         * same overload on listeners, so a listener overriding just one misses calls the caller
         * makes to the other.
         */
        @Override
        public void onCueEnter(List<Cue> captions, long cuePosition) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onCueEnter(captions, cuePosition);
            }
        }

        @Override
        public void onCueEnter(List<Cue> captions, long cuePosition, int trackType) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onCueEnter(captions, cuePosition, trackType);
            }
        }

        @Override
        public void onAtlasMarkers(String atlasMarkers) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onAtlasMarkers(atlasMarkers);
            }
        }

        /**
         * Left and right levels go out with their timestamp, with no clamping or conversion here.
         */
        @Override
        public void onAudioChanged(long timeStampMs, float leftDb, float rightDb) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onAudioChanged(timeStampMs, leftDb, rightDb);
            }
        }

        /**
         * Neither newItem nor breakItem is checked for null before being relayed to listeners.
         */
        @Override
        public void onContentChanged(int contentChangeReason, MediaItem newItem,
                                     BreakItem breakItem) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onContentChanged(contentChangeReason, newItem, breakItem);
            }
        }

        @Override
        public void onContentSkipped(MediaItem skipped, MediaItem nextContentToPlay) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onContentSkipped(skipped, nextContentToPlay);
            }
        }

        @Override
        public void onCachedPlaylistAvailable(boolean isVod) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onCachedPlaylistAvailable(isVod);
            }
        }

        @Override
        public void onCueReceived(List<Cue> cueList) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onCueReceived(cueList);
            }
        }

        /**
         * Cue analytics goes through CueEventHelpers with this broadcaster instead of a local
         * loop, so delivery to mListeners rests on that helper.
         */
        @Override
        public void onCueAnalyticsInformation(final CueAnalyticsInformation cue) {
            CueEventHelpers.notifyCueAnalyticsInformation(this, cue);
        }


        /**
         * The cue list and both seek positions reach each listener together in one call.
         */
        @Override
        public void onCueSkipped(List<Cue> cueList, long seekFrom, long seekTo) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onCueSkipped(cueList, seekFrom, seekTo);
            }
        }

        /**
         * This overload goes through PlayerListenerDefaults while the no-argument onPlayIncomplete
         * loops directly, so which path reaches listeners depends on the overload the caller uses.
         */
        @Override
        public void onPlayIncomplete(MediaItem mediaItem, BreakItem breakItem) {
            PlayerListenerDefaults.onPlayIncomplete(this, mediaItem, breakItem);
        }

        /**
         * PlayerError objects take the same helper route, unlike the string-based fatal and
         * non-fatal error callbacks, which loop over listeners directly.
         */
        @Override
        public void onPlayerErrorEncountered(final PlayerError error) {
            PlayerListenerDefaults.onPlayerErrorEncountered(this, error);
        }

        @Override
        public void onPlayRequest() {
            for (final PlayerEventListener listener : mListeners) {
                listener.onPlayRequest();
            }
        }

        /**
         * The sorted set reaches every listener in its own ordering; defaultLanguageTag is not
         * checked against it, so a tag absent from the set is relayed as is.
         */
        @Override
        public void onMultiAudioLanguageAvailable(SortedSet<String> listOfLanguages,
                                                  String defaultLanguageTag) {
            for (final PlayerEventListener listener : mListeners) {
                listener.onMultiAudioLanguageAvailable(listOfLanguages, defaultLanguageTag);
            }
        }

        @Override
        public void onLightRayEnabled(boolean isEnabled) {
            for (PlayerEventListener listener : mListeners) {
                listener.onLightRayEnabled(isEnabled);
            }
        }

        @Override
        public void onLightRayError(String error) {
            for (PlayerEventListener listener : mListeners) {
                listener.onLightRayError(error);
            }
        }

        @Override
        public void onFatalErrorRetry() {
            for (PlayerEventListener listener : mListeners) {
                listener.onFatalErrorRetry();
            }
        }

        @Override
        public void onMultiAudioTrackAvailable() {
            for (PlayerEventListener listener : mListeners) {
                listener.onMultiAudioTrackAvailable();
            }
        }

        @Override
        public void onSelectedTrackUpdated(SelectionInfo selectionInfo) {
            for (PlayerEventListener listener : mListeners) {
                listener.onSelectedTrackUpdated(selectionInfo);
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            for (PlayerEventListener listener : mListeners) {
                listener.onRenderedFirstFrame();
            }
        }

        /**
         * onFrame carries no arguments and is relayed on each call without throttling, so any work
         * a listener does here runs per frame.
         */
        @Override
        public void onFrame() {
            for (PlayerEventListener listener : mListeners) {
                listener.onFrame();
            }
        }

        /**
         * Begin and end times are forwarded separately; a listener derives duration as timeEndMs
         * minus timeBeginMs, for example 1450 minus 1200 giving 250.
         */
        @Override
        public void onNetworkRequestCompleted(Uri uri, long timeBeginMs, final long timeEndMs) {
            for (PlayerEventListener listener : mListeners) {
                listener.onNetworkRequestCompleted(uri, timeBeginMs, timeEndMs);
            }
        }

        /**
         * The tag map is passed by reference, so every listener sees the same map instance.
         */
        @Override
        public void onMetadata(Map<String, Object> tags) {
            for (PlayerEventListener listener : mListeners) {
                listener.onMetadata(tags);
            }
        }

        /**
         * timeline is of type o0 and manifest an untyped Object; both pass on without casts.
         */
        @Override
        public void onTimelineChanged(o0 timeline, Object manifest) {
            for (PlayerEventListener listener : mListeners) {
                listener.onTimelineChanged(timeline, manifest);
            }
        }

        /**
         * No copy of the map is kept here, unlike GroupVideoTracksBroadcaster, which stores the
         * last map and replays it to new listeners.
         */
        @Override
        public void onGroupVideoTracksFound(Map<Integer, List<MediaTrack>> map) {
            for (PlayerEventListener listener : mListeners) {
                listener.onGroupVideoTracksFound(map);
            }
        }

        /**
         * Both timestamps and the Format pass through unchanged, matching what
         * VideoFrameBroadcaster relays for the same callback.
         */
        @Override
        public void onVideoFrameAboutToBeRendered(final long presentationTimeUs,
                                                  final long releaseTimeNs, final Format format) {
            for (PlayerEventListener listener : mListeners) {
                listener.onVideoFrameAboutToBeRendered(presentationTimeUs, releaseTimeNs, format);
            }
        }

    }
}
