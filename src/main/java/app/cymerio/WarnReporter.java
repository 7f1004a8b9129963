/*
 * Holds the player through a WeakReference and turns a count of DASH event messages into an OM
 * warn event logged on that player, doing nothing once the player has been collected.
 */
package app.cymerio;

import com.dratemex.mobile.client.android.analytics.events.player.EventSourceType;
import com.dratemex.mobile.client.android.analytics.events.player.VideoWarnEvent;
import com.dratemex.mobile.client.android.player.OMBatsErrorUtil;

import java.lang.ref.WeakReference;

/**
 * Reports OM warnings to a weakly held player.
 */
public class WarnReporter {
    /**
     * A weak reference to the player.
     */
    public WeakReference<VideoPlayer> playerRef;

    public WarnReporter(VideoPlayer player) {
        this.playerRef = new WeakReference<>(player);
    }

    /**
     * Called when an event stream holds anything other than exactly one message; the count is
     * appended to the warning text.
     */
    public void reportEventOverflow(int eventMessagesSize) {
        if (playerRef.get() == null) {
            return;
        }
        VideoWarnEvent videoWarnEvent = new VideoWarnEvent(OMBatsErrorUtil.OM_WARN_CODE.toString(),
                OMBatsErrorUtil.DASH_TOO_MANY_EVENT_MESSAGES.toString() + " eventMessagesSize: " + eventMessagesSize,
                EventSourceType.OM_AD_SRC);
        playerRef.get().logWarnEvent(videoWarnEvent);
    }
}
