/*
 * Requests ping information for the player's current media item at three points: when playback
 * begins, after a seek completes, and on play-time updates once a threshold is reached. The
 * constructor registers three inner listeners on the player, and each of them calls requestPing
 * with a position in seconds. The seek listener saves the start position in seekStartSeconds so
 * the completion call can send both ends of the seek.
 */
package app.cymerio;

import app.player.events.BufferListener;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import app.player.events.StallListener;

import com.dratemex.mobile.client.android.mediaitemprovider.api.PingResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.ping.PingInfo;

import java.util.List;

public class PingManager {
    public VideoPlayer player;

    public PlayTimeListener playTimeListener;

    public PlaybackBegunListener playbackListener;

    public SeekListener seekListener;

    public long lastPlaySeconds;

    /**
     * A value of -1 turns play-time pings off. With 30, an update at 30500 ms sends a ping, and so
     * does every later update.
     */
    public long pingThresholdSeconds = -1L;

    public long seekStartSeconds;

    public PingManager(VideoPlayer player) {
        this.player = player;

        playTimeListener = new PlayTimeListener();
        player.addPlayTimeListener(playTimeListener);

        playbackListener = new PlaybackBegunListener();
        player.addVDMSPlayerListener(playbackListener);

        seekListener = new SeekListener();
        player.addBufferListener(seekListener);
    }

    public PingResponseListener pingListener = new PingResponseListener() {
        @Override
        public void onPing(PingInfo pingInfo) {

        }
    };

    /**
     * The player must be a VideoPlayerImpl. With no playlist, an empty playlist or no current
     * item, nothing is requested; responses go to pingListener, which ignores them.
     */
    public static void requestPing(PingManager pingManager, long playTimeSeconds, long seekStartSeconds) {
        List<MediaItem> playlist = ((VideoPlayerImpl) pingManager.player).playlist;
        if (playlist == null || playlist.isEmpty()) {
            return;
        }
        if (((VideoPlayerImpl) pingManager.player).getCurrentItem() == null) {
            return;
        }

        ((VideoPlayerImpl) pingManager.player).getCurrentItem().getMediaItemDelegate().getPingInformation(playTimeSeconds, seekStartSeconds, ((VideoPlayerImpl) pingManager.player).getCurrentItem(), pingManager.pingListener);
    }

    public class PlayTimeListener extends StallListener.StallListenerDispatcher {
        @Override
        public void onPlayTimeChanged(long millis, long durationDelta) {
            if (pingThresholdSeconds == -1L) {
                return;
            }

            lastPlaySeconds = millis / 1000;
            if (lastPlaySeconds >= pingThresholdSeconds) {
                // The ping sends the player's current position rather than the millis received,
                // with a seek start of zero.
                requestPing(PingManager.this, player.getCurrentPositionMs() / 1000, 0L);
            }

        }
    }

    public class PlaybackBegunListener extends VDMSPlayerListener.Base {
        @Override
        public void onPlaybackBegun() {
            requestPing(PingManager.this, 0L, 0L);
        }
    }

    public class SeekListener extends BufferListener.BufferListenerDispatcher {
        @Override
        public void onSeekComplete(long playTimeMillis) {
            requestPing(PingManager.this, player.getCurrentPositionMs() / 1000, seekStartSeconds);
        }

        @Override
        public void onSeekStart(long playTimeMillis, long durationDelta) {
            seekStartSeconds = player.getCurrentPositionMs() / 1000;
        }
    }
}
