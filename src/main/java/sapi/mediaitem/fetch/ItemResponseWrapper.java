/*
 * Forwards a response list to the caller's listener after aligning each returned SapiMediaItem
 * with the requested item. Location, experience name and type, the vertical flag, mime type,
 * aspect ratio and custom info are copied from it. The list itself is passed on as received, in
 * the same order.
 */
package sapi.mediaitem.fetch;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

import java.util.List;

public class ItemResponseWrapper implements MediaItemResponseListener {

    public final SapiMediaItemDelegate delegate;
    public final SapiMediaItem item;
    public final MediaItemResponseListener listener;

    @SuppressWarnings({"unused"})
    public ItemResponseWrapper( final SapiMediaItemDelegate delegate, final SapiMediaItem item, final MediaItemResponseListener listener ) {
        this.delegate = delegate;
        this.item = item;
        this.listener = listener;
    }

    @Override
    public void onMediaItemsAvailable( final List mediaItems ) {
        for (Object track : mediaItems) {
            if (track instanceof SapiMediaItem) {
                SapiMediaItem mediaItem = (SapiMediaItem) track;
                // carry the requesting item's settings over to each returned item
                if (item != null && mediaItem != null && !item.equals(mediaItem)) {
                    mediaItem.setLocation(item.getLocation());
                    mediaItem.setExperienceName(item.getExperienceName());
                    mediaItem.setExperienceType(item.getExperienceType());
                    mediaItem.setVertical(item.isVertical());
                    mediaItem.setMimeType(item.getMimeType());
                    mediaItem.setAspectRatio(item.getAspectRatio());
                    mediaItem.setCustomInfo(item.getCustomInfo());
                }
            }
        }
        // Forwarding happens even when nothing was copied, including for an empty list.
        listener.onMediaItemsAvailable( mediaItems );
    }
}
