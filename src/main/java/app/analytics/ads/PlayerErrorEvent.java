/*
 * Video error event built from a PlayerError: its errorCode and errorMessage go to the parent, the
 * final flag is true only when its code equals 1, and the error is kept in errorInfo.
 */
package app.analytics.ads;

import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

public class PlayerErrorEvent extends VideoErrorEvent {
    public app.cyvano.error.PlayerError errorInfo;

    public PlayerErrorEvent(MediaItem mediaItem, BreakItem breakItem, app.cyvano.error.PlayerError errorInfo) {
        super(mediaItem, breakItem, errorInfo.errorCode, errorInfo.errorMessage, errorInfo.code == 1);
        this.errorInfo = errorInfo;
    }
}
