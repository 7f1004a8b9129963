package com.dratemex.mobile.client.android.sapiMediaItemProvider.utils;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Util class for {@link SapiMediaItem} List.
 */
public class SapiMediaItemsListUtil {

    public static final String TAG = "SapiMediaItemsListUtil";

    /**
     * Get UUID list from {@link SapiMediaItem} list
     * @param sapiMediaItemList A list of {@link SapiMediaItem}
     * @return A list of UUID(String)
     */
    @NonNull
    public static List<String> getUUidListFromSapiMediaItemsList(List<SapiMediaItem> sapiMediaItemList) {
        // Returns an immutable empty list here, but a mutable list otherwise; callers must not add
        // to the result.
        if (sapiMediaItemList == null || sapiMediaItemList.isEmpty()) {
            return Collections.emptyList();
        }

        List<String> uuidList = new ArrayList<>();

        for (SapiMediaItem sapiMediaItem : sapiMediaItemList) {
            // Items without an identifier are skipped, so the result may be shorter than the input
            // and may still hold null ids.
            if (sapiMediaItem.getMediaItemIdentifier() != null) {
                uuidList.add(sapiMediaItem.getMediaItemIdentifier().getId());
            }
        }
        return uuidList;
    }

    /**
     * Remove invalid {@link SapiMediaItem} from the list
     * @param sapiMediaItemList A list of {@link SapiMediaItem}
     */
    public static void removeInvalidSapiMediaItemsFromList(List<SapiMediaItem> sapiMediaItemList) {
        if (sapiMediaItemList == null || sapiMediaItemList.isEmpty()) {
            return;
        }

        // Removal goes through the iterator to avoid ConcurrentModificationException; the list
        // must support remove.
        Iterator<SapiMediaItem> sapiMediaItemIterator = sapiMediaItemList.iterator();
        while(sapiMediaItemIterator.hasNext()) {
            SapiMediaItem sapiMediaItem = sapiMediaItemIterator.next();
            // Only status code "100" is kept; a null status code is removed.
            if (!"100".equals(sapiMediaItem.getStatusCode())) {
                sapiMediaItemIterator.remove();
            }
        }
    }
}
