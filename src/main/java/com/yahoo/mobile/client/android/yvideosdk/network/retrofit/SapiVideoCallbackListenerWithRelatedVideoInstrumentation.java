/*
 * Handles a video reply for videos already known from an earlier list. The constructor indexes the
 * original videos by id. On a successful reply, each fetched video with a matching id is rebuilt
 * to carry the original's playlist id, playlist instrumentation, vrm, finance tickers and tags.
 * The merged list, or the fetched list when nothing was merged, goes to the VideoResponseListener;
 * unsuccessful replies are only instrumented.
 */
package com.yahoo.mobile.client.android.yvideosdk.network.retrofit;

import android.location.Location;

import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.NetworkInstrumentationListener;
import com.yahoo.mobile.client.android.yvideosdk.network.VideoResponseListener;
import com.yahoo.mobile.client.android.yvideosdk.network.data.VideoResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/*
 * Instruments the response and merges playlist metadata of the original videos into the fetched ones
 *
 * {@hide}
 */
@Deprecated
public class SapiVideoCallbackListenerWithRelatedVideoInstrumentation extends SapiCallbackListener<VideoResponse> {
    public VideoResponse mVideoResponse;
    /**
     * Maps id to original video; null when no originals were given, which turns the merge off.
     */
    public Map<String, YVideo> mOriginalMetadataMap;

    public SapiVideoCallbackListenerWithRelatedVideoInstrumentation(final List<String> uuids,
                                                                    final Location locationServicesEnabled,
                                                                    VideoResponseListener videoResponseListener,
                                                                    NetworkInstrumentationListener networkInstrumentationListener,
                                                                    final String modifiedUrl,
                                                                    final List<YVideo> originalVideoMetadata) {
        super(uuids, locationServicesEnabled, videoResponseListener, networkInstrumentationListener,
                modifiedUrl);

        // With duplicate ids, the later entry in the list replaces the earlier one in the map.
        if (originalVideoMetadata != null && !originalVideoMetadata.isEmpty()) {
            mOriginalMetadataMap = new HashMap<>();
            for (int i = 0; i < originalVideoMetadata.size(); i++) {
                mOriginalMetadataMap.put(originalVideoMetadata.get(i).getId(),
                        originalVideoMetadata.get(i));
            }
        }
    }

    @Override
    public void response(Call<VideoResponse> call, Response<VideoResponse> response) {
        // Must precede the getters below, which read what the parent just recorded.
        super.response(call, response);
        if (response.isSuccessful()) {
            mVideoResponse = response.body();
            List<YVideo> videoList;
            // Unlike SapiVideoCallbackListener, this report carries no video metadata and is sent
            // even for an empty list.
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(),
                    mVideoResponse.getInstrumentString());
            videoList = mVideoResponse.getVideosList();
            logInvalidVideosFromList(videoList);

            List<YVideo> updatedVideoList = updateVideoListWithPlaylistInfo(videoList);
            // A null result means there was nothing to merge, so the fetched list is
            // delivered as it is.
            if (updatedVideoList == null || updatedVideoList.isEmpty()) {
                getVideoResponseListener().handleVideos(videoList);
            } else {
                getVideoResponseListener().handleVideos(updatedVideoList);
            }
        } else {
            instrumentResponse(getLatency(), getStatusCode(), getResponseLength(), null);
        }

    }

    /**
     * Returns null when there are no originals or the fetched list is null. Otherwise it returns a
     * new list of the same length and in the fetched order, where unmatched videos are the same
     * objects and matched ones are new copies. Example: originals [A, B] and fetched [B2, C] give
     * [a copy of B2 with B's playlist id, playlist instrumentation, vrm, tickers and tags, then
     * C]. An empty fetched list gives an empty result, which the caller treats like null.
     */
    public List<YVideo> updateVideoListWithPlaylistInfo(List<YVideo> videoList) {
        if (mOriginalMetadataMap == null || mOriginalMetadataMap.isEmpty() || videoList == null) {
            return null;
        }
        List<YVideo> finalVideoList = new ArrayList<>();
        for (int i = 0; i < videoList.size(); i++) {
            YVideo video = videoList.get(i);
            // Matching uses the exact id string as the map key.
            YVideo originalVideo = mOriginalMetadataMap.get(video.getId());
            if (originalVideo == null) {
                // Unmatched videos keep their fetched object unchanged.
                finalVideoList.add(video);
                continue;
            }

            // Every other field comes from the fetched video. Only the fields named here reach the
            // copy, so a field added to YVideo must be added to this chain or the merged video
            // will not carry it.
            YVideo updatedVideo = YVideo.builder()
                    .statusCode(video.getStatusCode())
                    .statusMessage(video.getStatusMessage())
                    .title(video.getTitle())
                    .segments(video.getSegments())
                    .description(video.getDescription())
                    .streamingUrl(video.getStreamingUrl())
                    .cdn(video.getCdn())
                    .thumbnailUrl(video.getThumbnailUrl())
                    .id(video.getId())
                    .publishTime(video.getPublishTime())
                    .midrollAdoptDur(video.getMidrollAdoptDur())
                    .duration(video.getDuration())
                    .lmsId(video.getLmsId())
                    .isrc(video.getIsrc())
                    .mmActivityId(video.getMmActivityId())
                    .featuredArtistList(video.getFeaturedArtistList())
                    .directorList(video.getDirectorList())
                    .mainArtistList(video.getMainArtistList())
                    .labelList(video.getLabelList())
                    .showName(video.getShowName())
                    .providerId(video.getProviderId())
                    .providerName(video.getProviderName())
                    .eventType(video.getEventType())
                    .spaceId(video.getSpaceId())
                    .isCastable(video.getIsCastable())
                    .playlistId(originalVideo.getPlaylistId())
                    .playlistInstrumentation(originalVideo.getPlaylistInstrumentation())
                    .vrm(originalVideo.getVrm())
                    .financeTickers(originalVideo.getFinanceTickers())
                    .articleUrl(video.getArticleUrl())
                    .drmType(video.getDrmType())
                    .aspectRatio(video.getAspectRatio())
                    .isDrmProtected(video.getIsDrmProtected())
                    .tags(originalVideo.getTags())
                    .width(video.getWidth())
                    .height(video.getHeight())
                    .viewCount(video.getViewCount())
                    .isLiveScrubbingAllowed(video.getIsLiveScrubbingAllowed())
                    .eventStart(video.getEventStart())
                    .eventEnd(video.getEventEnd()).build();

            // These three are set through setters after build rather than through the builder,
            // again from the fetched video.
            updatedVideo.setHlsMasterPlaylist(video.getHlsMasterPlaylist())
                    .setHlsMediaPlaylistCache(video.getHlsMediaPlaylistCache())
                    .setLightrayData(video.getLightrayData());
            finalVideoList.add(updatedVideo);
        }
        return finalVideoList;
    }
}
