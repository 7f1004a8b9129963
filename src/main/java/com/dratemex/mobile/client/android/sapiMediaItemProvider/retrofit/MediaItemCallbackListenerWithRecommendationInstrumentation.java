/*
 * Handles a media item response for a request made with a list of earlier items, and carries
 * playlist data over from those items. The constructor indexes the earlier items by identifier id.
 * response() parses the body, logs invalid items and sends telemetry, then
 * updateMediaItemListWithPlaylistInfo() rebuilds each returned item that has an indexed
 * counterpart. The rebuilt list is delivered when it has entries; otherwise the parsed list is
 * delivered unchanged, and a failed response is only instrumented.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemInstrumentation;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMetaData;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiSource;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class MediaItemCallbackListenerWithRecommendationInstrumentation extends CallbackListener<SapiMediaItemResponse> {
    public SapiMediaItemResponse mSapiMediaItemResponse;
    /**
     * Maps identifier id to the earlier item. It stays null when the constructor gets a null or
     * empty list, and then the playlist merge returns an empty list.
     */
    public Map<String, SapiMediaItem> mOriginalMetadataMap;

    public MediaItemCallbackListenerWithRecommendationInstrumentation(SapiMediaItem mediaItem,
                                                               VideoAPITelemetryListener videoAPITelemetryListener,
                                                               MediaItemResponseListener mediaItemResponseListener,
                                                               String url,
                                                               List<SapiMediaItem> originalMetadataList) {
        super(mediaItem, videoAPITelemetryListener, mediaItemResponseListener, url);
        // Items that are null or have no identifier are skipped, and when two share an id
        // HashMap.put keeps the later one: [A, null, A2], with A and A2 both id "x", leaves one
        // entry, "x" to A2.
        if (originalMetadataList != null && !originalMetadataList.isEmpty()) {
            mOriginalMetadataMap = new HashMap<>();
            for (int i = 0; i < originalMetadataList.size(); ++i) {
                if (originalMetadataList.get(i) != null && originalMetadataList.get(i).getMediaItemIdentifier() != null) {
                    mOriginalMetadataMap.put(originalMetadataList.get(i).getMediaItemIdentifier().getId(), originalMetadataList.get(i));
                }
            }
        }
    }

    @Override
    public void response(Call<SapiMediaItemResponse> call, Response<SapiMediaItemResponse> response) {
        // Sets the status code, length and latency before the getters below read them.
        super.response(call, response);

        if (response.isSuccessful()) {
            mSapiMediaItemResponse = response.body();
            // Unlike the single item listener, telemetry is sent here before parsing and with no
            // item attached.
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), mSapiMediaItemResponse.getInstrumentString());
            // The request item is not passed here, whereas MediaItemCallbackListener passes
            // getMediaItem() in the same call.
            List<SapiMediaItem> sapiMediaItems = mSapiMediaItemResponse.getMediaItemList(null, getConfig());
            logInvalidSapiMediaItemsFromList(sapiMediaItems);

            List<SapiMediaItem> filledSapiMediaItems =
                    updateMediaItemListWithPlaylistInfo(sapiMediaItems);

            // Falls back to the parsed list when no returned item matched an earlier one. With 3
            // parsed items and none in the map, the rebuilt list is empty and all 3 are delivered
            // as parsed; with 2 matches, only those 2 rebuilt items are delivered.
            getMediaItemResponseListener().onMediaItemsAvailable(
                    (filledSapiMediaItems == null || filledSapiMediaItems.isEmpty()) ?
                            sapiMediaItems :
                            filledSapiMediaItems
            );
        } else {
            // The response listener is not called on this path; only telemetry records the
            // failure.
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
        }
    }

    /**
     * Returns only rebuilt items, in response order, so unmatched items are dropped: with returned
     * ids A, B, C and earlier items for A and C, the result is [A', C']. With a null or empty map
     * the result is empty, and null entries or entries without an identifier are skipped.
     */
    public List<SapiMediaItem> updateMediaItemListWithPlaylistInfo(List<SapiMediaItem> sapiMediaItems) {
        // Rebuilds each returned item that has an original counterpart; the playlist uuid,
        // playlist instrumentation, finance tickers and tags come from the original item.
        List<SapiMediaItem> updatedSapiMediaItems = new ArrayList<>();
        if (mOriginalMetadataMap != null && !mOriginalMetadataMap.isEmpty()) {
            for (int i = 0; i < sapiMediaItems.size(); ++i) {
                SapiMediaItem mediaItem = sapiMediaItems.get(i);
                if (mediaItem != null && mediaItem.getMediaItemIdentifier() != null) {
                    SapiMediaItem originalSapiMediaItem =
                            mOriginalMetadataMap.get(mediaItem.getMediaItemIdentifier().getId());
                    // The lookup uses the returned item's identifier id, the same key the
                    // constructor stored.
                    if (originalSapiMediaItem != null) {
                        SapiMetaData sapiMetaData = null;
                        // The metadata is copied field by field from the returned item's own
                        // metadata into a new SapiMetaData, and the earlier item's metadata is not
                        // read. A returned item with no metadata gets null metadata.
                        if (mediaItem.getMetaData() != null) {
                            SapiMetaData originalMetaData = mediaItem.getMetaData();
                            sapiMetaData = SapiMetaData.builder().articleUrl(
                                    originalMetaData.getArticleUrl()
                            ).title(
                                    originalMetaData.getTitle()
                            ).description(
                                    originalMetaData.getDescription()
                            ).thumbnailUrl(
                                    originalMetaData.getThumbnailUrl()
                            ).posterUrl(
                                    originalMetaData.getThumbnailUrl()
                            ).publishTime(
                                    originalMetaData.getPublishTime()
                            ).featuredArtistList(
                                    originalMetaData.getFeaturedArtistList()
                            ).directorList(
                                    originalMetaData.getDirectorList()
                            ).mainArtistList(
                                    originalMetaData.getMainArtistList()
                            ).labelList(
                                    originalMetaData.getLabelList()
                            ).showName(
                                    originalMetaData.getShowName()
                            ).providerId(
                                    originalMetaData.getProviderId()
                            ).providerName(
                                    originalMetaData.getProviderName()
                            ).duration(
                                    originalMetaData.getDuration()
                            ).posterUrl(
                                    originalMetaData.getPosterUrl()
                            ).viewCount(
                                    originalMetaData.getViewCount()
                            ).genre(
                                    originalMetaData.getGenre()
                            ).videoSegmentTitlesMap(
                                    originalMetaData.getVideoSegmentTitlesMap()
                            ).liveLabel(
                                    originalMetaData.getLiveLabel()
                            ).syncPointSec(
                                    originalMetaData.getSyncPointSec()
                            ).build();
                        }
                        SapiSource sapiSource = null;
                        if (mediaItem.getSource() != null) {
                            SapiSource originalSource = mediaItem.getSource();
                            // The source is rebuilt from the returned item's source, with its
                            // streaming URL passed through SapiSource.getValidStreamingUrl; a
                            // returned item with no source gets a null source.
                            sapiSource = SapiSource.builder().streamingUrl(
                                    SapiSource.getValidStreamingUrl(originalSource.getStreamingUrl())
                            ).sourceItemList(
                                    originalSource.getSourceItemList()
                            ).manifest(
                                    originalSource.getManifest()
                            ).contentType(
                                    originalSource.getContentType()
                            ).build();
                        }
                        SapiMediaItemIdentifier mediaItemIdentifier = null;
                        // The enclosing check already required an identifier, so this branch is
                        // always taken and the rebuilt item always gets a new identifier.
                        if (mediaItem.getMediaItemIdentifier() != null) {
                            SapiMediaItemIdentifier originalIdentifier = mediaItem.getMediaItemIdentifier();
                            // Both instrumentations fall back to a new default object when absent,
                            // so the copy below never reads from null.
                            SapiMediaItemInstrumentation sapiMediaItemInstrumentation =
                                    getOrCreateInstrumentation(mediaItem);
                            SapiMediaItemInstrumentation originalMediaItemInstrumentation =
                                    getOrCreateInstrumentation(originalSapiMediaItem);
                            // Keeps every instrumentation field of the returned item except the
                            // playlist uuid, which is taken from the earlier item's
                            // instrumentation.
                            SapiMediaItemInstrumentation mediaItemInstrumentation =
                                    sapiMediaItemInstrumentation.copy(
                                            sapiMediaItemInstrumentation.getPaId(),
                                            sapiMediaItemInstrumentation.getPlaylistSection(),
                                            originalMediaItemInstrumentation.getPlaylistUuid(),
                                            sapiMediaItemInstrumentation.getRequestId(),
                                            sapiMediaItemInstrumentation.getRoomId(),
                                            sapiMediaItemInstrumentation.getVideoReqType(),
                                            sapiMediaItemInstrumentation.getCustomAnalytics()
                                    );
                            // The id stays the returned item's id, which is the key just matched
                            // in the map.
                            mediaItemIdentifier = SapiMediaItemIdentifier.builder().id(
                                    originalIdentifier.getId()
                            ).mediaItemInstrumentation(mediaItemInstrumentation).build();
                        }
                        // A fresh item is filled rather than the returned one being changed, so
                        // the parsed list used by the fallback delivery path keeps its items as
                        // parsed.
                        SapiMediaItem updatedMediaItem = new SapiMediaItem();
                        updatedMediaItem.setStatusCode(mediaItem.getStatusCode());
                        updatedMediaItem.setStatusMessage(mediaItem.getStatusMessage());
                        updatedMediaItem.setSegments(mediaItem.getSegments());
                        updatedMediaItem.setMetaData(sapiMetaData);
                        updatedMediaItem.setCdn(mediaItem.getCdn());
                        updatedMediaItem.setId(mediaItem.getId());
                        updatedMediaItem.setMidrollAdoptDur(mediaItem.getMidrollAdoptDur());
                        updatedMediaItem.setLmsId(mediaItem.getLmsId());
                        updatedMediaItem.setIsrc(mediaItem.getIsrc());
                        updatedMediaItem.setMmActivityId(mediaItem.getMmActivityId());
                        updatedMediaItem.setType(mediaItem.getType());
                        updatedMediaItem.setSpaceId(mediaItem.getSpaceId());
                        updatedMediaItem.setIsCastable(mediaItem.getIsCastable());
                        updatedMediaItem.setNielsenBeacons(mediaItem.getNielsenBeacons());
                        updatedMediaItem.setPlaylistInstrumentation(
                                originalSapiMediaItem.getPlaylistInstrumentation());
                        updatedMediaItem.setFinanceTickers(
                                originalSapiMediaItem.getFinanceTickers());
                        updatedMediaItem.setTags(
                                originalSapiMediaItem.getTags());
                        updatedMediaItem.setWidth(
                                mediaItem.getWidth());
                        updatedMediaItem.setHeight(
                                mediaItem.getHeight());
                        updatedMediaItem.setSource(sapiSource);
                        updatedMediaItem.setVrm(
                                mediaItem.getVrm());
                        updatedMediaItem.setAdsDelegate(
                                mediaItem.getAdsDelegate());
                        updatedMediaItem.setWifiAllowed(
                                mediaItem.isWifiAllowed());
                        updatedMediaItem.setMediaItemIdentifier(
                                mediaItemIdentifier);
                        updatedMediaItem.setLiveScrubbingAllowed(
                                mediaItem.isLiveScrubbingAllowed());
                        updatedMediaItem.setEventStart(
                                mediaItem.getEventStart());
                        updatedMediaItem.setEventEnd(
                                mediaItem.getEventEnd());
                        updatedMediaItem.setVideoMetricClassificationComscore6(
                                mediaItem.getVideoMetricClassificationComscore6());
                        updatedSapiMediaItems.add(updatedMediaItem);
                    }
                }
            }
        }
        return updatedSapiMediaItems;
    }

    /**
     * Reads the item's own instrumentation and substitutes a new default
     * SapiMediaItemInstrumentation when it is null; the default is not stored back on the item.
     */
    private SapiMediaItemInstrumentation getOrCreateInstrumentation(SapiMediaItem mediaItem) {
        SapiMediaItemInstrumentation mediaItemInstrumentation = mediaItem.getMediaItemInstrumentation();
        if (mediaItemInstrumentation == null) {
            mediaItemInstrumentation = new SapiMediaItemInstrumentation();
        }
        return mediaItemInstrumentation;
    }
}
