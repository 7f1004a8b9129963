/*
 * Fans scrub events out per player. Callers register PlayerScrubListener instances against a
 * VDMSPlayer, and the code reporting scrubs calls start, progress and end on the one shared
 * instance. Each call is forwarded, with its mark and time difference, to every listener
 * registered for that player. Listeners live in a per-player WeakCopyOnWriteList held in a
 * WeakHashMap, so a player's entry disappears once nothing else holds the player strongly.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.util.WeakCopyOnWriteList;

import java.util.WeakHashMap;

public class PlayerScrubManager {

    private static final PlayerScrubManager INSTANCE = new PlayerScrubManager();
    /**
     * Keyed weakly on the player; get returns null for a player with no entry, which is why every
     * method checks containsKey first.
     */
    private final WeakHashMap<VDMSPlayer, WeakCopyOnWriteList<PlayerScrubListener>> playerScrubListeners =
            new WeakHashMap<>();

    public static PlayerScrubManager getInstance() {
        return INSTANCE;
    }

    private PlayerScrubManager() {
    }

    public void addListener(VDMSPlayer player, PlayerScrubListener playerScrubListener) {
        // The list is created lazily on first registration; later registrations for the same
        // player append to it.
        if (!playerScrubListeners.containsKey(player)) {
            playerScrubListeners.put(player, new WeakCopyOnWriteList<PlayerScrubListener>());
        }

        playerScrubListeners.get(player).addStrong(playerScrubListener);
    }

    public void removeListener(VDMSPlayer player, PlayerScrubListener playerScrubListener) {
        if (playerScrubListeners.containsKey(player)) {
            playerScrubListeners.get(player).removeStrong(playerScrubListener);
        }
    }

    public void onScrubStart(VDMSPlayer player, long mark, long timeDiff) {
        // Players that never had a listener registered are skipped silently.
        if (!playerScrubListeners.containsKey(player)) return;
        for (PlayerScrubListener playerScrubListener : playerScrubListeners.get(player).iteratorStrong()) {
            playerScrubListener.onScrubStart(mark, timeDiff);
        }
    }

    public void onScrubProgress(VDMSPlayer player, long mark, long timeDiff) {
        if (!playerScrubListeners.containsKey(player)) return;
        for (PlayerScrubListener playerScrubListener : playerScrubListeners.get(player).iteratorStrong()) {
            playerScrubListener.onScrubProgress(mark, timeDiff);
        }
    }

    public void onScrubEnd(VDMSPlayer player, long mark, long timeDiff) {
        if (!playerScrubListeners.containsKey(player)) return;
        for (PlayerScrubListener playerScrubListener : playerScrubListeners.get(player).iteratorStrong()) {
            playerScrubListener.onScrubEnd(mark, timeDiff);
        }
    }

    public interface PlayerScrubListener {
        void onScrubStart(long mark, long timeDiff);

        void onScrubProgress(long mark, long timeDiff);

        void onScrubEnd(long mark, long timeDiff);
    }
}
