/*
 * Turns video results into a metadata map for a YVideoLoadListener. It accepts two kinds of
 * callback: a list of YVideo objects, or a list of SapiMediaItem objects. In both cases each item
 * becomes a YVideoMetadata, keyed by the item's id in a HashMap, and the map is passed to
 * onVideoMetadataAvailable.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.YVideoInfo;
import com.yahoo.mobile.client.android.yvideosdk.YVideoMetadata;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoLoadListener;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

import java.util.HashMap;
import java.util.List;

@Deprecated
public class MetaDataResponseListener implements VideoResponseListener, MediaItemResponseListener<SapiMediaItem> {

    public final YVideoLoadListener mLoadListener;

    public MetaDataResponseListener(final YVideoLoadListener loadListener) {
        mLoadListener = loadListener;
    }

    /**
     * A null list still sends an empty map to the load listener, so that listener is called
     * exactly once per invocation. Videos with the same id overwrite one another, so only the last
     * one is kept.
     */
    @Deprecated
    @Override
    public void handleVideos(final List<YVideo> videos) {
        HashMap<String, Object> videoMetadataList = new HashMap<>();
        if (videos != null) {

            for (int i = 0; i < videos.size(); i++) {
                YVideo video = videos.get(i);
                YVideoMetadata metadata = new YVideoMetadata(YVideoInfo.fromYVideo(video, 1));
                videoMetadataList.put(video.getId(), metadata);
            }
        }

        mLoadListener.onVideoMetadataAvailable(videoMetadataList);
    }

    /**
     * Builds the same id-to-metadata map from media items, using each item's identifier id as the
     * key. A null list gives an empty map, and a duplicate id keeps only its last item.
     */
    @Override
    public void onMediaItemsAvailable(List<SapiMediaItem> sapiMediaItemList) {
        HashMap<String, Object> videoMetadataList = new HashMap<>();
        if (sapiMediaItemList != null) {

            for (SapiMediaItem sapiMediaItem:  sapiMediaItemList) {
                YVideoMetadata metadata = new YVideoMetadata(YVideoInfo.fromMediaItem(sapiMediaItem));
                videoMetadataList.put(sapiMediaItem.getMediaItemIdentifier().getId(), metadata);
            }
        }
        mLoadListener.onVideoMetadataAvailable(videoMetadataList);
    }

}
