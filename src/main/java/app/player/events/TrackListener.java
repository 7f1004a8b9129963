package app.player.events;

import com.google.android.exoplayer2.Timeline;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPerformanceListener;
import player.adaptive.SelectionInfo;

/**
 * Listener for timeline, track selection and bitrate events.
 */
public interface TrackListener extends PlaybackPerformanceListener {

  /**
   * The timeline is passed through unchanged, together with the manifest object.
   */
  void onTimelineChanged(Timeline timeline, Object manifest);

  /**
   * Called when the selected tracks are updated.
   *
   * @param selectedTracks the selected tracks
   */
  void onSelectedTrackUpdated(SelectionInfo selectedTracks);

  /**
   * Called when the bitrate estimate changes.
   *
   * @param bitrateEstimate the bitrate estimate
   */
  void onBitRateChanged(long bitrateEstimate, long elapsedSinceLastChunk);

  /**
   * Called for each bitrate sample.
   *
   * @param chunkRepresentation bitrate for the given chunk
   * @param totalBytesLoaded total number of bytes loaded for this chunk
   */
  void onBitRateSample(long timeMs, long chunkRepresentation, int type,
      long totalBytesLoaded);

  /**
   * Called when atlas markers are received.
   */
  void onAtlasMarkers(String markerTransfer);

  /**
   * Dispatches {@link TrackListener} events to all registered listeners.
   */
  class TrackListenerDispatcher extends ListenerList<TrackListener>
      implements TrackListener {

    /**
     * Each event goes to every registered listener in list order. A throwing listener stops
     * delivery to those after it.
     */
    @Override
    public void onTimelineChanged(final Timeline timeline, final Object manifest) {
      for (final TrackListener listener : mListeners) {
        listener.onTimelineChanged(timeline, manifest);
      }
    }

    @Override
    public void onSelectedTrackUpdated(final SelectionInfo selectedTracks) {
      for (final TrackListener listener : mListeners) {
        listener.onSelectedTrackUpdated(selectedTracks);
      }
    }

    /**
     * The four values reach each listener in the same order they were received.
     */
    @Override
    public void onBitRateSample(final long timeMs,
        final long chunkRepresentation, final int type, final long totalBytesLoaded) {
      for (final TrackListener listener : mListeners) {
        listener.onBitRateSample(timeMs, chunkRepresentation, type, totalBytesLoaded);
      }
    }

    /**
     * Only the argument names differ from the interface; the values go through unchanged.
     */
    @Override
    public void onBitRateChanged(final long bitrateEstimate, final long elapsedSinceLastChunk) {
      for (final TrackListener listener : mListeners) {
        listener.onBitRateChanged(bitrateEstimate, elapsedSinceLastChunk);
      }
    }

    @Override
    public void onAtlasMarkers(final String markerTransfer) {
      for (final TrackListener listener: mListeners) {
        listener.onAtlasMarkers(markerTransfer);
      }
    }
  }
}
