package app.player.events;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import app.cymerio.PlaybackParameters;
import app.cyvano.data.StreamSyncData;
import app.cyvano.error.PlayerError;

import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;

import java.util.ArrayList;

/**
 * Callbacks for player lifecycle, playback, metadata and error events; PlayerListenerDispatcher
 * fans each one out to every registered listener in list order.
 */
public interface PlayerListener extends PlaybackEventListener {
  void onLightRayEnabled(boolean enabled);
  void onAudioChanged(long streamPositionMillis, float streamPositionFrac, float volume);
  void onSizeAvailable(long width, long height);
  void onInitializing();
  void onPlaying();
  void onPaused();
  void onPrepared();

  /**
   * Indicates playback has completed.
   */
  void onPlayComplete();

  /**
   * The player has detected that playback might become incomplete.
   */
  void onPlayIncomplete();

  /**
   * The player has detected that playback might become incomplete.
   *
   * @param mediaItem the currently playing {@link MediaItem}
   * @param breakItem the corresponding {@link BreakItem}
   */
  void onPlayIncomplete(final MediaItem mediaItem,
                        final BreakItem breakItem);

  /**
   * The player has detected that playback has been interrupted.
   */
  void onPlayInterrupted();
  void onPlaybackBegun();
  void onRenderedFirstFrame();
  void onFrame();
  void onIdle();

  /**
   * The content metadata has been loaded.
   *
   * @param streamSyncData the loaded metadata
   */
  void onStreamSyncDataLoaded(final StreamSyncData streamSyncData);

  /**
   * The content metadata has been rendered.
   *
   * @param streamSyncData the rendered metadata
   */
  void onStreamSyncDataRendered(final StreamSyncData streamSyncData);


  void onContentSkipped(final MediaItem mediaItem, final MediaItem nextItem);

  /**
   * A fatal playback error has been encountered.
   *
   * @param errorCode ascribed to the error encountered
   * @param exception containing any additional information about the error encountered
   *
   * @deprecated Replaced by {@link #onPlayerErrorEncountered(PlayerError)}.
   */
  @Deprecated
  void onPlaybackFatalErrorEncountered(final String errorCode, final String exception);

  /**
   * A non-fatal playback error has been encountered.
   *
   * @param errorCode ascribed to the error encountered
   * @param exception containing any additional information about the error encountered
   *
   * @deprecated Replaced by {@link #onPlayerErrorEncountered(PlayerError)}.
   */
  @Deprecated
  void onPlaybackNonFatalErrorEncountered(final String errorCode, final String exception);

  /**
   * An error has been encountered.
   *
   * @param exceptionWrapper wrapper with more information about the playback error
   * */
  void onPlayerErrorEncountered(final PlayerError exceptionWrapper);
  void onLightRayError(final String errorMessage);
  void onFatalErrorRetry();
  void onInitialized();
  void onPreparing();
  void onPlayRequest();
  void onCachedPlaylistAvailable(final boolean available);
  void onPlaybackParametersChanged(final PlaybackParameters newPlayback);

  /**
   * The size of the player is available.
   *
   * @param width the player width
   * @param height the player height
   */
  void onPlayerSizeAvailable(final long width, final long height);

  /**
   * The content has changed to an entry in the playlist.
   *
   * @param playlistIndex index of the content entry in the playlist
   * @param contentInfo the new content
   * @param breakInfo the active break
   */
  void onContentChanged(final int playlistIndex, final MediaItem contentInfo,
                        final BreakItem breakInfo);

  /**
   * Dispatches {@link PlayerListener} events to all registered listeners.
   */
  class PlayerListenerDispatcher extends ListenerList<PlayerListener>
      implements PlayerListener {
    /**
     * Armed by onPlaying and cleared by the first onFrame after it, so onFirstFrame runs at most
     * once per onPlaying call.
     */
    public boolean firstFramePending = false;

    public PlayerListenerDispatcher() {
      super();
    }

    public PlayerListenerDispatcher(final ArrayList<PlayerListener> listeners) {
      super(listeners);
    }

    /**
     * Each fan-out method below calls listeners one by one in list order; an exception from one
     * listener stops the loop, so later listeners miss that event.
     */
    @Override
    public void onLightRayEnabled(final boolean enabled) {
      for (final PlayerListener listener : mListeners) {
        listener.onLightRayEnabled(enabled);
      }
    }

    @Override
    public void onAudioChanged(final long streamPositionMillis,
                               final float streamPositionFrac, final float volume) {
      for (final PlayerListener listener : mListeners) {
        listener.onAudioChanged(streamPositionMillis, streamPositionFrac, volume);
      }
    }

    @Override
    public void onInitializing() {
      for (final PlayerListener listener : mListeners) {
        listener.onInitializing();
      }
    }

    /**
     * Listeners hear onPlaying first; the pending flag is set only after that, so the next onFrame
     * triggers onFirstFrame.
     */
    @Override
    public void onPlaying() {
      for (final PlayerListener listener : mListeners) {
        listener.onPlaying();
      }
      setFirstFramePending();
    }

    @Override
    public void onPaused() {
      for (final PlayerListener listener : mListeners) {
        listener.onPaused();
      }
    }

    @Override
    public void onPrepared() {
      for (final PlayerListener listener : mListeners) {
        listener.onPrepared();
      }
    }

    @Override
    public void onPlayComplete() {
      for (final PlayerListener listener : mListeners) {
        listener.onPlayComplete();
      }
    }

    @Override
    public void onPlayIncomplete() {
      for (final PlayerListener listener : mListeners) {
        listener.onPlayIncomplete();
      }
    }

    @Override
    public void onPlayIncomplete(final MediaItem mediaItem,
                                 final BreakItem breakItem) {
      for (final PlayerListener listener : mListeners) {
        listener.onPlayIncomplete(mediaItem, breakItem);
      }
    }

    @Override
    public void onPlayInterrupted() {
      for (final PlayerListener listener : mListeners) {
        listener.onPlayInterrupted();
      }
    }

    @Override
    public void onPlaybackBegun() {
      for (final PlayerListener listener : mListeners) {
        listener.onPlaybackBegun();
      }
    }

    @Override
    public void onRenderedFirstFrame() {
      for (final PlayerListener listener : mListeners) {
        listener.onRenderedFirstFrame();
      }
    }

    /**
     * Listeners get onFrame before onFirstFrame runs. The flag is cleared after onFirstFrame
     * returns, so an onFrame re-entered from inside onFirstFrame would run it again.
     */
    @Override
    public void onFrame() {
      for (final PlayerListener listener : mListeners) {
        listener.onFrame();
      }

      // With onPlaying, then onFrame, then onFrame again, only the first onFrame calls
      // onFirstFrame; a later onPlaying re-arms it.
      if (firstFramePending) {
        onFirstFrame();
        firstFramePending = false;
      }
    }

    @Override
    public void onIdle() {
      for (final PlayerListener listener : mListeners) {
        listener.onIdle();
      }
    }

    @Override
    public void onStreamSyncDataLoaded(final StreamSyncData streamSyncData) {
      for (final PlayerListener listener : mListeners) {
        listener.onStreamSyncDataLoaded(streamSyncData);
      }
    }

    @Override
    public void onStreamSyncDataRendered(final StreamSyncData streamSyncData) {
      for (final PlayerListener listener : mListeners) {
        listener.onStreamSyncDataRendered(streamSyncData);
      }
    }

    @Override
    public void onContentSkipped(final MediaItem mediaItem, final MediaItem nextItem) {
      for (final PlayerListener listener : mListeners) {
        listener.onContentSkipped(mediaItem, nextItem);
      }
    }

    @Override
    public void onPlaybackFatalErrorEncountered(final String errorCode, final String exception) {
      for (final PlayerListener listener : mListeners) {
        listener.onPlaybackFatalErrorEncountered(errorCode, exception);
      }
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(final String errorCode,
                                                   final String exception) {
      for (final PlayerListener listener : mListeners) {
        listener.onPlaybackNonFatalErrorEncountered(errorCode, exception);
      }
    }

    /**
     * Listeners get two calls for one error. First the deprecated fatal or non-fatal callback,
     * picked by code, then onPlayerErrorEncountered. Any code other than 1 or 2 skips the
     * deprecated call. A null wrapper throws before any listener is called.
     */
    @Override
    public void onPlayerErrorEncountered(final PlayerError exceptionWrapper) {
      // error type 2 is non-fatal, 1 is fatal
      if (2 == exceptionWrapper.getCode()) {
        // The code-2 branch maps errorCode and errorMessage onto the deprecated non-fatal
        // callback's errorCode and exception arguments.
        for (final PlayerListener listener : mListeners) {
          //noinspection deprecation
          listener.onPlaybackNonFatalErrorEncountered(exceptionWrapper.getErrorCode(),
              exceptionWrapper.getErrorMessage());
        }
      } else if (1 == exceptionWrapper.getCode()) {
        for (final PlayerListener listener : mListeners) {
          //noinspection deprecation
          listener.onPlaybackFatalErrorEncountered(exceptionWrapper.getErrorCode(),
              exceptionWrapper.getErrorMessage());
        }
      }

      // This runs for every code, after the deprecated branch, so listeners see the deprecated
      // call first.
      for (final PlayerListener listener : mListeners) {
        listener.onPlayerErrorEncountered(exceptionWrapper);
      }
    }

    @Override
    public void onLightRayError(final String errorMessage) {
      for (final PlayerListener listener : mListeners) {
        listener.onLightRayError(errorMessage);
      }
    }

    @Override
    public void onFatalErrorRetry() {
      for (final PlayerListener listener : mListeners) {
        listener.onFatalErrorRetry();
      }
    }

    @Override
    public void onInitialized() {
      for (final PlayerListener listener : mListeners) {
        listener.onInitialized();
      }
    }

    @Override
    public void onPreparing() {
      for (final PlayerListener listener : mListeners) {
        listener.onPreparing();
      }
    }

    @Override
    public void onPlayRequest() {
      for (final PlayerListener listener : mListeners) {
        listener.onPlayRequest();
      }
    }

    @Override
    public void onCachedPlaylistAvailable(final boolean available) {
      for (final PlayerListener listener : mListeners) {
        listener.onCachedPlaylistAvailable(available);
      }
    }

    @Override
    public void onPlaybackParametersChanged(final PlaybackParameters newPlayback) {
      for (final PlayerListener listener : mListeners) {
        listener.onPlaybackParametersChanged(newPlayback);
      }
    }

    @Override
    public void onSizeAvailable(final long width, final long height) {
      for (final PlayerListener listener : mListeners) {
        listener.onSizeAvailable(width, height);
      }
    }

    @Override
    public void onPlayerSizeAvailable(final long width, final long height) {
      for (final PlayerListener listener : mListeners) {
        listener.onPlayerSizeAvailable(width, height);
      }
    }

    @Override
    public void onContentChanged(final int playlistIndex,
                                 final MediaItem contentInfo, final BreakItem breakInfo) {
      for (final PlayerListener listener : mListeners) {
        listener.onContentChanged(playlistIndex, contentInfo, breakInfo);
      }
    }

    /**
     * Public, so callers can also arm onFirstFrame without an onPlaying event.
     */
    public void setFirstFramePending() {
      firstFramePending = true;
    }

    /**
     * When this callback is called, it means one frame after the player is first announced
     * as {@code playing}. Override this method if you need to know when the player is actually
     * presenting a frame and not just a transition state.
     */
    public void onFirstFrame() {
      //NOOP
    }
  }
}
