package app.cymerio;

import com.dratemex.mobile.client.android.analytics.events.player.AdBreakEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdBreakEventListener;
import com.dratemex.mobile.client.android.player.VDMSPlayer;

import java.util.Map;

/**
 * Forwards ad break beacons to the target player as {@link AdBreakEvent}s.
 */
public class AdBreakEventForwarder implements AdBreakEventListener {

    /**
     * The target player to forward events to.
     */
    public final VDMSPlayer target;

    public AdBreakEventForwarder(VDMSPlayer target) {
        this.target = target;
    }

    @Override
    public void onBeacon(final String name, final Map<String, Object> custom) {
        // With no target player, beacons are dropped.
        if (this.target == null) {
            return;
        }

        // Includes the current item and break at the moment the beacon arrives.
        AdBreakEvent adBreakEvent = new AdBreakEvent(
                name, custom, this.target.getCurrentMediaItem(), this.target.getCurrentBreakItem());
        this.target.logEvent(adBreakEvent);
    }
}
