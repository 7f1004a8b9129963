/*
 * A caller sets the continuous-play flag and the queued item list first, then calls
 * setContainerWidthHeight whenever the container size is known. The public overload fans out to
 * the private one, which writes the size only into SAPI items. The current item is taken from
 * MediaPlayerManager at call time, not from the stored list.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the size of the player's container to the media items, so their stream requests ask for
 * that size. The current item always gets it; with continuous play every queued item does too.
 */
public class ContainerWidthHeightSetter {

    public final MediaPlayerManager mediaPlayerManager;
    /**
     * Starts empty rather than null. setMediaItems may still store null, which the loop's guard
     * skips.
     */
    public List<MediaItem> mediaItems = new ArrayList<>();
    public boolean isContinuousPlayEnabled;

    public ContainerWidthHeightSetter(MediaPlayerManager mediaPlayerManager) {
        this.mediaPlayerManager = mediaPlayerManager;
    }

    public void setIsContinuousPlayEnabled(boolean isContinuousPlayEnabled) {
        this.isContinuousPlayEnabled = isContinuousPlayEnabled;
    }

    public void setMediaItems(List<MediaItem> mediaItems) {
        this.mediaItems = mediaItems;
    }

    /**
     * Takes height before width, the reverse of the class name.
     */
    public void setContainerWidthHeight(int height, int width) {
        if (isContinuousPlayEnabled && mediaItems != null) {
            for (MediaItem mediaItem : mediaItems) {
                setContainerWidthHeight(mediaItem, height, width);
            }
        }
        // The current item is written last, and even with continuous play off. If it is also in
        // the list, it simply gets the same size twice.
        setContainerWidthHeight(mediaPlayerManager.getCurrentMediaItem(), height, width);
    }

    private void setContainerWidthHeight(MediaItem mediaItem, int height, int width) {
        // Only SAPI items carry a container size.
        if (mediaItem instanceof SapiMediaItem) {
            ((SapiMediaItem) mediaItem).setContainerHeight(height);
            ((SapiMediaItem) mediaItem).setContainerWidth(width);
        }
    }
}
