package app.player.events;

import android.net.Uri;

/**
 * Default no-op handlers for the events of {@link BufferListener}.
 */
public final class BufferEventFirer {

  /**
   * Handler for {@link BufferListener#onNetworkRequestCompleted(Uri, long, long)}.
   *
   * @param listener the {@link BufferListener} the event belongs to.
   * @param uri the completed request {@link Uri}.
   */
  public static void fireNetworkRequestCompleted(final BufferListener listener, final Uri uri,
      final long responseTimeMillis, final long contentByteLength) {

  }

  /**
   * Each helper here has an empty body; calling one does nothing, whatever the arguments.
   */
  public static void fireSeekStart(final BufferListener listener, final long currentPlaybackPosition,
      final long seekToPosition) {

  }

  /**
   * The argument is named completedAtMillis here, but the matching interface parameter is
   * bufferingStartTime.
   */
  public static void fireSeekComplete(final BufferListener listener, final long completedAtMillis) {

  }

  public static void fireBufferStart(final BufferListener listener) {

  }

  public static void fireBufferComplete(final BufferListener listener) {

  }
}
