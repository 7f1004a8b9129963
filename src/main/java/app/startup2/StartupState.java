/*
 * Holds one process-wide atomic flag, starting false, for initialization state.
 */
package app.startup2;

import java.util.concurrent.atomic.AtomicBoolean;

public final class StartupState {
  public static final AtomicBoolean initialized = new AtomicBoolean();
}
