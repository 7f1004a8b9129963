/*
 * Process-wide registry of progress listeners for each player. The map's weak keys let a player's
 * entry disappear once nothing else references the player.
 */
package app.player.captions.view;

import com.dratemex.mobile.client.android.player.ui.util.WeakCopyOnWriteList;

import com.dratemex.mobile.client.android.player.VDMSPlayer;

import java.util.WeakHashMap;

public class ProgressListenerRegistry {
  public final WeakHashMap<VDMSPlayer, WeakCopyOnWriteList<ProgressListener>> listenersByKey = new WeakHashMap<>();

  public static final ProgressListenerRegistry INSTANCE = new ProgressListenerRegistry();

  public void register(VDMSPlayer videoPlayer, ProgressListener onProgressChangeListener) {
    // A player's list is created on its first registration; unregister does nothing for a player
    // that was never registered.
    if (!listenersByKey.containsKey(videoPlayer)) {
      listenersByKey.put(videoPlayer, new WeakCopyOnWriteList<ProgressListener>());
    }

    listenersByKey.get(videoPlayer).addStrong(onProgressChangeListener);
  }

  public void unregister(VDMSPlayer videoPlayer, ProgressListener onProgressChangeListener) {
    if (listenersByKey.containsKey(videoPlayer)) {
      listenersByKey.get(videoPlayer).removeStrong(onProgressChangeListener);
    }
  }

  public interface ProgressListener {
    void onProgress(long progress, long duration);

    void onSeek(long progress, long duration);

    void onScrub(long progress, long duration);
  }
}
