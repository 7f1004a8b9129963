/*
 * Static entry points, one for each TrackListener event, that take the listener and that event's
 * values. Each body is empty, so a call returns at once without invoking the listener or reading
 * any argument.
 */
package app.player.events;

import com.google.android.exoplayer2.Timeline;
import player.adaptive.SelectionInfo;

/**
 * Default no-op handlers for the events of {@link TrackListener}.
 */
public final class TrackEventFirer {

  /**
   * Takes the same timeline and manifest pair that onTimelineChanged receives.
   */
  public static void fireTimelineChanged(final TrackListener listener, final Timeline timeline,
      final Object manifest) {

  }

  public static void fireSelectedTrackUpdated(final TrackListener listener,
      final SelectionInfo eventTime) {

  }

  /**
   * Arguments follow the order of onBitRateSample: time, representation, type, then a long value.
   */
  public static void fireBitRateSample(final TrackListener listener, final long timeMs, final long chunkRepresentation, final int type, final long chunkDuration) {
  }

  public static void fireBitRateChanged(final TrackListener listener, final long chunkRepresentation, final long duration) {
  }

  public static void fireAtlasMarkers(final TrackListener listener, final String errorMessage) {

  }
}
