/*
 * Drives ping requests from three player listeners registered in the constructor, all ending in
 * callPing with positions in whole seconds. Playback start sends one request, each completed seek
 * another, and play-time ticks send more once a response has set nextTime and the position reaches
 * it. Responses update nextTime and append any break items to the current media item. clear
 * removes all three listeners.
 */
package com.dratemex.mobile.client.android.player;

import com.dratemex.mobile.client.android.mediaitemprovider.api.PingResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.ping.PingInfo;

import java.util.List;

/**
 * Requests ping information for the current media item when playback begins, after a seek
 * and once the next ping time is reached, and adds the returned break items to the media item.
 */
public class PingManager {
    private static final String TAG = PingManager.class.getSimpleName();
    /**
     * -1 means no response has set a next time yet, which keeps play-time pings off.
     */
    private static final int DEFAULT_NEXT_TIME = -1;
    private long currentTime;
    private long nextTime = DEFAULT_NEXT_TIME;

    private PlaybackPlayTimeChangedListener playTimeChangedListener;
    private PlaybackEventListener playbackEventListener;
    private QoSEventListener qoSEventListener;
    private VDMSPlayer player;
    private long seekStartPosition;


    private PingResponseListener pingResponseListener = new PingResponseListener() {
        @Override
        public void onPing(PingInfo pingInfo) {
            // A null response leaves nextTime unchanged; a response without break items still
            // updates it.
            if (pingInfo != null) {
                nextTime = (long) pingInfo.getNextTime();
                if (pingInfo.getBreakItems() != null && !pingInfo.getBreakItems().isEmpty()) {
                    List adBreakItems = pingInfo.getBreakItems();
                    ((VDMSPlayerImpl) player).getCurrentMediaItem().addBreaks(adBreakItems);
                }
            }
        }
    };

    public PingManager(VDMSPlayer player) {
        this.player = player;

        playTimeChangedListener = new PlaybackPlayTimeChangedListener();
        this.player.addPlaybackPlayTimeChangedListener(playTimeChangedListener);

        playbackEventListener = new PlaybackEventListener();
        this.player.addPlaybackEventListener(playbackEventListener);

        qoSEventListener = new QoSEventListener();
        this.player.addQoSEventListener(qoSEventListener);
    }

    public void clear() {
        player.removePlaybackEventListener(playbackEventListener);
        player.removePlaybackPlayTimeChangedListener(playTimeChangedListener);
        player.removeQoSEventListener(qoSEventListener);
    }


    /**
     * Requires the player to be a VDMSPlayerImpl, and sends nothing unless it has media items and
     * a current one. The request goes through the current item's delegate and the answer comes
     * back to pingResponseListener.
     */
    private void callPing(long start, long end) {
        List<MediaItem> mediaItems = ((VDMSPlayerImpl)player).getMediaItems();

        if (mediaItems != null && !mediaItems.isEmpty()) {
            if (((VDMSPlayerImpl)player).getCurrentMediaItem() != null)
                ((VDMSPlayerImpl)player).getCurrentMediaItem().getMediaItemDelegate()
                        .getPingInformation(start, end, ((VDMSPlayerImpl)player).getCurrentMediaItem(),
                                pingResponseListener);
        }
    }

    class PlaybackPlayTimeChangedListener extends com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener.Base {

        private PlaybackPlayTimeChangedListener() {}

        @Override
        public void onPlayTimeChanged(long positionMs, long durationMs) {
            if (nextTime != DEFAULT_NEXT_TIME) {
                 // Integer division truncates to seconds: with nextTime 30, position 29,999 ms
                 // gives 29 and no ping, while 30,000 ms gives 30 and a ping. The request then
                 // uses the player's position, not positionMs.
                 currentTime = positionMs / 1000;
                 if (currentTime >= nextTime) {
                    callPing(player.getCurrentPositionMs() / 1000, 0);
                 }
            }
        }
    }

    class PlaybackEventListener extends com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener.Base {

        private PlaybackEventListener() {}

        @Override
        public void onPlaybackBegun() {
            callPing(0, 0);
        }
    }

    class QoSEventListener extends com.dratemex.mobile.client.android.player.listeners.QoSEventListener.Base {
        private QoSEventListener() {}

        @Override
        public void onSeekStart(long startPosition, long seekAttempts) {
            // The startPosition argument is not used; the player's position in seconds before the
            // seek is kept instead.
            seekStartPosition = player.getCurrentPositionMs() / 1000;
        }

        @Override
        public void onSeekComplete(long duration){
            // The new position goes first and the position from before the seek second.
            callPing(player.getCurrentPositionMs() / 1000, seekStartPosition);
        }
    }
}
