package app.analytics2;

import com.yahoo.uda.yi13n.YI13N;

/**
 * Completion callback that does nothing.
 */
public final class NoOpCompletionCallback implements YI13N.CompletionCallback {

  /**
   * Refresh completion is ignored; callers do not wait on it.
   */
  @Override
  public void onCompleted(int val) {
  }
}
