/*
 * Shows a one-line publisher caption for the player's current item. updateText reads the provider
 * name, publish time, event start and live state from SAPI metadata. formatPublishInfo joins the
 * name and time, and formatPublishTime turns either the live event start or the parsed publish
 * time into relative text. The last rendered item is kept in currentMediaItem, so repeated updates
 * for the same item do no work.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData;
import com.yahoo.mobile.client.android.yvideosdk.util.FujiTimeUtils;

import player.ui.controls.PlayerViewHelper;

import java.text.ParseException;
import java.util.concurrent.TimeUnit;

/**
 * Displays the provider name and publish time of the current video.
 */
public class VideoPublisherControlView extends BaseVideoTextView {
    public static final String TAG = VideoPublisherControlView.class.getSimpleName();

    /**
     * Item whose caption is on screen. It is reset to null after clearing, so any later item, even
     * the same non-SAPI one, is evaluated again.
     */
    public MediaItem currentMediaItem;

    public VideoPublisherControlView(Context context) {
        super(context);
    }

    public VideoPublisherControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoPublisherControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Locates the enclosing PlayerView through PlayerViewHelper.
     */
    @Override
    /**
     * Returns the parent player view containing this control
     */
    public PlayerView parentPlayerView() {
        return PlayerViewHelper.findParentPlayerView(this);
    }

    /**
     * Defers to PlayerViewHelper to decide whether this view may attach to the given player.
     */
    @Override
    /**
     * Returns true when this control should bind to the player.
     */
    public boolean isValidPlayer(VDMSPlayer player) {
        return PlayerViewHelper.isValidPlayerState(this, player);
    }

    /**
     * Updates the view state.
     * @param currentMediaItem the media item that is currently active.
     */
    @Override
    public void updateText(MediaItem currentMediaItem) {
        // This is a reference comparison, so passing the same instance again skips all metadata
        // reads and the setText call.
        if (this.currentMediaItem != currentMediaItem) {
            if (currentMediaItem instanceof SapiMediaItem && currentMediaItem.getMetaData() != null) {
                String providerName = ((SapiMetaData) currentMediaItem.getMetaData()).getProviderName();
                String publishTime = ((SapiMetaData) currentMediaItem.getMetaData()).getPublishTime();
                SapiMediaItem sapi = (SapiMediaItem) currentMediaItem;
                long eventStart = sapi.getEventStart();
                // A non-empty live state string selects the live path, which formats from
                // eventStart instead of publishTime.
                String text = formatPublishInfo(providerName, publishTime, eventStart, !TextUtils.isEmpty(sapi.getLiveState()));
                setText(text);
                this.currentMediaItem = currentMediaItem;
            } else {
                // blank out the text view if media item is not a sapi item with metadata
                setText("");
                this.currentMediaItem = null;
            }
        }
    }

    private String formatPublishInfo(final String providerName, final String publishTime, final long eventStart, final boolean isStateLive) {
        final String name = TextUtils.isEmpty(providerName) ? "" : providerName;
        // An empty or null publish time skips formatting entirely and leaves time empty.
        final String time = TextUtils.isEmpty(publishTime) ? "" : formatPublishTime(publishTime, eventStart, isStateLive);
        // With name "" and no time the result is "", which blanks the view. With name "" and a
        // time present, the result starts with the separator, as " • " followed by the time.
        if (time.isEmpty()) {
            return name;
        } else {
            return name + " \u2022 " + time;
        }
    }

    // TimeUtil needs android context
    private String formatPublishTime(final String publishTime, final long eventStart, final boolean isStateLive) {
        try {
            // eventStart is in seconds, so 90 becomes 90,000 ms before formatting.
            return isStateLive ?
                    FujiTimeUtils.getTimeAgoInFujiFormat(TimeUnit.SECONDS.toMillis(eventStart), getContext()) :
                    FujiTimeUtils.getTimeAgoInFujiFormat(FujiTimeUtils.getTimeInMilliSec(publishTime), getContext());
        } catch (ParseException pe) {
            // An unparseable publish time yields "", so formatPublishInfo shows just the provider
            // name.
            return "";
        }
    }
}
