package app.player.events;

import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;

/**
 * Listener for stall/rebuffer events.
 */
public interface StallListener extends PlaybackPlayTimeChangedListener {

  /**
   * The player has entered a stalled state.
   */
  void onStall();

  /**
   * Called when the play time changes.
   */
  void onPlayTimeChanged(long stallDelta, long playPositionUs);

  /**
   * Called when a stall has timed out.
   */
  void onStallTimedOut(long stallTimedOutMs, long exitStallTime, long stallDurationMs);

  /**
   * Dispatches stall/rebuffer events to all registered listeners.
   */
  class StallListenerDispatcher extends ListenerList<StallListener> implements StallListener {

    /**
     * Delivers to every registered listener in list order; an exception from one listener stops
     * delivery to the rest.
     */
    @Override public void onStall() {
      for (final StallListener listener : mListeners) {
        listener.onStall();
      }
    }

    @Override
    public void onPlayTimeChanged(final long stallDelta, final long playPositionUs) {
      for (final StallListener listener : mListeners) {
        listener.onPlayTimeChanged(stallDelta, playPositionUs);
      }
    }

    /**
     * The three values are forwarded in the same positions. The names differ from the interface,
     * so match arguments by position only.
     */
    @Override
    public void onStallTimedOut(final long deltaBuffer, final long exitTime,
                                final long staleCount) {
      for (final StallListener listener : mListeners) {
        listener.onStallTimedOut(deltaBuffer, exitTime, staleCount);
      }
    }
  }
}
