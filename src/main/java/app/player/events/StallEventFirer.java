package app.player.events;

/**
 * Default no-op handlers for the events of {@link StallListener}.
 */
public final class StallEventFirer {

  /**
   * Empty bodies: these helpers ignore the listener and every argument.
   */
  public static void fireStall(final StallListener listener) {

  }

  public static void firePlayTimeChanged(final StallListener listener, final long deltaMs, final long playPositionUs) {

  }

  /**
   * Argument names here do not match StallListener.onStallTimedOut; only position counts.
   */
  public static void fireStallTimedOut(final StallListener listener, final long stallDurationMs, final long playPositionUs,
      final long onTime) {

  }
}
