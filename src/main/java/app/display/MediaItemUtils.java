/*
 * Helpers over lists of SapiMediaItem: one collects the identifier ids, the other filters the list
 * in place by status code.
 */
package app.display;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MediaItemUtils {

    public static List<String> getMediaItemIds(final List<SapiMediaItem> sapiMediaItemList) {
        final List<String> mediaItemIds = new ArrayList<>();
        // A null list throws NullPointerException here.
        for (SapiMediaItem sapiMediaItem :  sapiMediaItemList) {
            // Items whose identifier is null are skipped, so the result can be shorter than the
            // input.
            if (sapiMediaItem.getMediaItemIdentifier() != null) {
                mediaItemIds.add(sapiMediaItem.getMediaItemIdentifier().getId());
            }
        }
        return mediaItemIds;
    }

    public static void removeFailedItems(List<SapiMediaItem> list) {
        if (list != null && !list.isEmpty()) {
            // The iterator's remove is used so the list can shrink during the loop without a
            // ConcurrentModificationException; the list must support removal.
            Iterator<SapiMediaItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                // A null status code is also removed, because "100".equals(null) is false.
                String code = iterator.next().getStatusCode();
                // only items with status code "100" are kept
                if (!"100".equals(code))
                    iterator.remove();
            }
        }
    }
}
