/*
 * Carries the screen's experience name into every request item and every set of input options it
 * builds, so all of a lightbox's requests share it. The seed request identifies its list by the
 * first id plus the whole id list, and the related request reuses the seed's identifier. A fetched
 * item then gets the request's experience name and network headers copied onto it by
 * updateMediaItemWithRequriedInfo. The remaining methods only construct helpers: the snap helper,
 * the listeners and the orientation listener.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox;

import android.content.Context;
import android.view.OrientationEventListener;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions;
import com.yahoo.mobile.client.android.yvideosdk.component.LightboxActivityScope;
import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.TopSnapHelper;

import java.util.List;

/**
 * Makes the objects of one lightbox screen: the SAPI request items for its seed list and its
 * related videos, the input options of each cell, the list's snap helper and listeners, and the
 * orientation listener. Written from its callers (LightboxActivity, LightboxModel,
 * ContextualLightboxView, LightboxVideoViewHolder).
 */
@LightboxActivityScope
public class LightboxVideoFactory {

    public final String experienceName;

    public LightboxVideoFactory(String experienceName) {
        this.experienceName = experienceName;
    }

    public interface OrientationCallback {
        void onOrientationChanged(int angle);
    }

    /**
     * The request item for the screen's video list: the first id is the seed.
     */
    public SapiMediaItem createLightBoxSapiMediaItemObject(List<String> videoUUIDList) {
        SapiMediaItem mediaItem = new SapiMediaItem();
        // An empty list throws IndexOutOfBoundsException at get(0). The list [a, b, c] gives the
        // id a and the uuidList [a, b, c].
        mediaItem.setMediaItemIdentifier(SapiMediaItemIdentifier.builder()
                .id(videoUUIDList.get(0))
                .uuidList(videoUUIDList)
                .build());
        mediaItem.setExperienceName(experienceName);
        return mediaItem;
    }

    /**
     * The request item for the videos related to the seed.
     */
    public SapiMediaItem createLightBoxRelatedMediaItemRequestObject(SapiMediaItem seedMediaItem) {
        SapiMediaItem mediaItem = new SapiMediaItem();
        // The seed's identifier is passed on as its getter returns it, so the related request
        // names the same id and list as the seed.
        mediaItem.setMediaItemIdentifier(seedMediaItem.getMediaItemIdentifier());
        mediaItem.setExperienceName(experienceName);
        return mediaItem;
    }

    /**
     * A fetched item keeps the experience name and the network headers of the request it came
     * from.
     */
    public void updateMediaItemWithRequriedInfo(SapiMediaItem requestItem, SapiMediaItem mediaItem) {
        // The request's values replace the item's own, so items fetched for this screen carry its
        // experience name and headers.
        mediaItem.setExperienceName(requestItem.getExperienceName());
        mediaItem.setNetworkHeaders(requestItem.getNetworkHeaders());
    }

    public InputOptions createLightboxInputOptionsObject(SapiMediaItem mediaItem) {
        // Reads the id through getMediaItemIdentifier without a null check, so the item must carry
        // an identifier.
        return InputOptions.builder()
                .videoUUid(mediaItem.getMediaItemIdentifier().getId())
                .experienceName(experienceName)
                .build();
    }

    public TopSnapHelper createTopSnapHelper() {
        return new TopSnapHelper();
    }

    public LightboxListeners createLightboxListeners(AutoPlayManager autoPlayManager,
                                                     LightboxListeners.Callback callback) {
        return new LightboxListeners(autoPlayManager, callback);
    }

    public OrientationEventListener createOrientationEventListener(Context context,
                                                                   final OrientationCallback callback) {
        // Forwards every raw angle unchanged, including
        // OrientationEventListener.ORIENTATION_UNKNOWN (-1) when the device lies flat. The
        // listener reports nothing until the caller enables it.
        return new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int angle) {
                callback.onOrientationChanged(angle);
            }
        };
    }
}
