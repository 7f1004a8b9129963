package com.dratemex.mobile.client.android.player.listeners;

import androidx.annotation.CallSuper;
import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * This listener receives playback events such as session started, started, play failure, etc.
 */
public interface PlaybackEventListener {
    /**
     * These values feed the ContentType IntDef below. Adding a type means adding it to both
     * places.
     */
    int TYPE_CONTENT = 0;
    int TYPE_AD = 1;
    /**
     * Negative, so it can never clash with the non-negative content and ad codes.
     */
    int TYPE_UNDEFINED = -1;

    /**
     * Annotation for the various content types.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_CONTENT, TYPE_AD, TYPE_UNDEFINED})
    @interface ContentType {

    }

    /**
     * No-op defaults let listeners skip lifecycle stages they do not care about.
     */
    default void onInitializing() { }

    default void onIdle() { }

    default void onInitialized() { }
    /**
     * This method is called when the player player is starting to prepare
     */
    default void onPreparing() { }

    /**
     * This method is called when the player player is finished preparing and ready
     */
    default void onPrepared() { }

    /**
     * This method is called when the player begins processing a Play request.
     */
    default void onPlayRequest() { }

    /**
     * This method is called when the player begins to play.
     */
    default void onPlaying() { }

    /**
     * This method is called for each rendered frame.
     */
    default void onFrame() { }

    /**
     * This method is called when the player is paused.
     */
    default void onPaused() { }

    /**
     * This method is called when a content video has reached the end and should mark it as a
     * complete play.
     */
    default void onPlayComplete() { }

    /**
     * Notifies when the player stopped from a play interruption. This would typically
     * be a result of an explicit and intentional call to pause/stop the player, or a
     * result of some other interruption such as a fatal error.
     */
    default void onPlayInterrupted() { }

    /**
     * Notifies the player stopped from a play incomplete. This would typically
     * be a result of an explicit and intentional call to pause/stop the player or a
     * result of some other interruption such as a fatal error.
     *
     * This event differs from `onPlayInterrupted` in that this event is when the user
     * selects a different video or when the Activity is left for the background.
     */
    default void onPlayIncomplete() { }

    /**
     * Notifies a new playback size is available.
     *
     * @param width The new playback width, in pixels
     * @param height The new playback height, in pixels
     */
    default void onSizeAvailable(long width, long height) { }

    /**
     * Notifies a new player size is available.
     *
     * @param width The new playback width, in pixels
     * @param height The new playback height, in pixels
     */
    default void onPlayerSizeAvailable(long width, long height) { }

    /**
     * Notifies of a non-fatal error that will be automatically recovered from.
     *
     * @param code The error code.
     * @param message The error message.
     */
    default void onPlaybackNonFatalErrorEncountered(String code, String message) { }

    /**
     * Notifies that a fatal error was encountered.
     *
     * @param code The error code.
     * @param message The error message.
     */
    default void onPlaybackFatalErrorEncountered(String code, String message) { }

    /**
     * Notifies of a operation control retry after a fatal error triggered playback to stop.
     */
    default void onFatalErrorRetry() { }

    /**
     * Notifies that video playback has begun.
     */
    default void onPlaybackBegun() { }

    /**
     * Notifies that the player began rendering the first frame.
     */
    default void onRenderedFirstFrame() { }

    /**
     * Notifies the state of the visible presentation for a session.
     *
     * @param cachedSession Whether or not the presentation can fit into cache.
     */
    default void onCachedPlaylistAvailable(boolean cachedSession) { }

    /**
     * Notifies when the volume has changed, with the left and right volume.
     *
     * @param durationMs Duration since the last volume change/player state transition
     * @param start Left volume value
     * @param end Right volume value
     */
    default void onAudioChanged(long durationMs, float start, float end) { }

    /**
     * Notifies when a Lightray transition has occurred.
     *
     * @param enabled Whether LightRay is now enabled
     */
    default void onLightRayEnabled(boolean enabled) { }

    /**
     * Notifies when an error has occurred in router operations to enable/disable LightRay.
     *
     * @param error string representation from errors that occurred during processing
     */
    default void onLightRayError(String error) { }

    /**
     * Notifies when playable has changed. Passes the interface type of the playable and the
     * playable item itself.
     * @param contentType {@link ContentType} indicating type of content
     * @param mediaItemObject {@link MediaItem} playable content
     * @param breakItem {@link BreakItem} playable content
     */
    default void onContentChanged(@ContentType int contentType, MediaItem mediaItemObject, @Nullable BreakItem breakItem) { }

    /**
     * Forwarded with its two arguments in the order received.
     */
    default void onContentSkipped(MediaItem startedMedia, MediaItem endedMedia) { }

    /**
     * Base implementation that dispatches to all listeners registered with this base.
     */
    class Base extends VideoEventListenerDispatcher<PlaybackEventListener>
            implements PlaybackEventListener {
        /**
         * Set by onPlaying and cleared by the next onFrame, so onFirstFrame runs once per
         * onPlaying.
         */
        boolean firstFramePending = false;

        public Base() {
            super();
        }

        /**
         * Lets a caller start the dispatcher with an existing list of listeners.
         */
        public Base(ArrayList<PlaybackEventListener> methodListeners) {
            super(methodListeners);
        }

        /**
         * Public so code outside onPlaying can also arm the next onFrame to fire onFirstFrame.
         */
        public void setFirstFramePending() {
            firstFramePending = true;
        }

        public void onIdle() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onIdle();
            }
        }

        public void onInitializing() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onInitializing();
            }
        }

        public void onInitialized() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onInitialized();
            }
        }

        public void onPreparing() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPreparing();
            }
        }

        public void onPrepared() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPrepared();
            }
        }

        /**
         * Subclasses must call super, or no registered listener receives the play request.
         */
        @CallSuper
        public void onPlayRequest() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlayRequest();
            }
        }

        /**
         * Subclasses must call super, or listeners miss the event and the first-frame flag is
         * never armed.
         */
        @CallSuper
        public void onPlaying() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlaying();
            }
            // Armed after listeners run, so a frame delivered during that loop still triggers
            // onFirstFrame.
            setFirstFramePending();
        }

        /**
         * Subclasses must call super, because the first-frame check only runs here.
         */
        @CallSuper
        public void onFrame() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onFrame();
            }
            if (firstFramePending) {
                // The hook runs before the flag is cleared. If onFirstFrame triggers a re-entrant
                // onFrame, the hook can fire twice.
                onFirstFrame();
                firstFramePending = false;
            }
        }

        public void onPaused() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPaused();
            }
        }

        public void onPlayComplete() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlayComplete();
            }
        }

        public void onPlayInterrupted() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlayInterrupted();
            }
        }

        public void onPlayIncomplete() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlayIncomplete();
            }
        }

        public void onSizeAvailable(long width, long height) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onSizeAvailable(width, height);
            }
        }

        public void onPlaybackNonFatalErrorEncountered(String code, String message) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlaybackNonFatalErrorEncountered(code, message);
            }
        }

        public void onPlaybackFatalErrorEncountered(String code, String message) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlaybackFatalErrorEncountered(code, message);
            }
        }

        @Override
        public void onFatalErrorRetry() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onFatalErrorRetry();
            }
        }

        public void onPlaybackBegun() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlaybackBegun();
            }
        }

        public void onRenderedFirstFrame() {
            for (PlaybackEventListener listener : mListeners) {
                listener.onRenderedFirstFrame();
            }
        }

        /**
         * Empty hook for subclasses, called at most once per onPlaying; it is not forwarded to
         * listeners.
         */
        public void onFirstFrame() {

        }

        /**
         * The parameter is named valid here but carries the interface's cachedSession value.
         */
        public void onCachedPlaylistAvailable(boolean valid) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onCachedPlaylistAvailable(valid);
            }
        }

        /**
         * start and end are the left and right volumes, despite their names.
         */
        public void onAudioChanged(long durationMs, float start, float end) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onAudioChanged(durationMs, start, end);
            }
        }

        /**
         * Player dimensions, kept separate from onSizeAvailable, which reports playback size.
         */
        public void onPlayerSizeAvailable(long width, long height) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onPlayerSizeAvailable(width, height);
            }
        }

        public void onLightRayEnabled(boolean enabled) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onLightRayEnabled(enabled);
            }
        }

        public void onLightRayError(String error) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onLightRayError(error);
            }
        }

        @Override
        public void onContentChanged(@ContentType int contentType, MediaItem mediaItemObject, BreakItem breakItem) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onContentChanged(contentType, mediaItemObject, breakItem);
            }
        }

        @Override
        public void onContentSkipped(MediaItem startedMedia, MediaItem endedMedia) {
            for (PlaybackEventListener listener : mListeners) {
                listener.onContentSkipped(startedMedia, endedMedia);
            }
        }

    }
}
