package app.player.events;

import android.net.Uri;

import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;

import java.util.ArrayList;

/**
 * Listener for buffering, seek and network request events.
 */
public interface BufferListener extends QoSEventListener {

  /**
   * Indicates that a request on the network has completed.
   *
   * @param uri the completed request {@link Uri}.
   */
  void onNetworkRequestCompleted(Uri uri, long startTime, long bytesPerMsec);

  /**
   * Dispatched when a seek starts.
   *
   * @param playerPositionMicros the current player position.
   * @param startTimeMicros the position to seek to.
   */
  void onSeekStart(long playerPositionMicros, long startTimeMicros);

  /**
   * Dispatched once the player completes a seek operation.
   *
   * @param bufferingStartTime when the seek operation completed.
   */
  void onSeekComplete(long bufferingStartTime);

  /** The player has entered a buffering state. */
  void onBufferStart();

  /** The player has left a buffering state. */
  void onBufferComplete();

  /**
   * Dispatches buffering events to all registered listeners.
   */
  class BufferListenerDispatcher extends ListenerList<BufferListener>
      implements BufferListener {

    /**
     * Both constructors hand their setup to ListenerList.
     */
    public BufferListenerDispatcher() { super(); }

    public BufferListenerDispatcher(final ArrayList<BufferListener> list) { super(list); }

    /**
     * The parameter names differ between the helper, the interface and this override, so only
     * argument position decides what each value means.
     */
    @Override public void onNetworkRequestCompleted(final Uri uriLoadedFrom,
                                            final long contentStartTimeMs,
                                            final long contentDuration) {
      for (final BufferListener listener : mListeners) {
        listener.onNetworkRequestCompleted(uriLoadedFrom, contentStartTimeMs, contentDuration);
      }
    }

    /**
     * Positions pass through unchanged; the unit comes from the caller.
     */
    @Override public void onSeekStart(final long playerPositionMicros,
        final long startTimeMicros) {
      for (final BufferListener listener : mListeners) {
        listener.onSeekStart(playerPositionMicros, startTimeMicros);
      }
    }

    @Override public void onSeekComplete(final long bufferingStartTime) {
      for (final BufferListener listener : mListeners) {
        listener.onSeekComplete(bufferingStartTime);
      }
    }

    /**
     * Start and complete are sent separately and never paired here, so a listener must track the
     * buffering state itself.
     */
    @Override
    public void onBufferStart() {
      for (final BufferListener listener : mListeners) {
        listener.onBufferStart();
      }
    }

    @Override
    public void onBufferComplete() {
      for (final BufferListener listener : mListeners) {
        listener.onBufferComplete();
      }
    }
  }
}
