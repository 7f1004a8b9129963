/*
 * Builds a tracking URL for one playback or ad event and sends it as an asynchronous HTTP GET.
 * `logComscoreEvent` checks its inputs and picks the ad id. It then calls `buildUrlFromVideo`,
 * which maps the event to stream and ad fields and appends the video's title, artists, ISRC,
 * duration and clip counter to the configured base URL. The only state is `clipNumber`. It is
 * shared by every caller of one instance and goes up by one after each VIDEO_START request is
 * issued.
 */
package com.yahoo.mobile.client.android.yvideosdk.analytics;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.events.YHttpHandler;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallResponse;
import com.yahoo.mobile.client.android.yvideosdk.extras.ListUtils;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

@Singleton
public class ComScore {
    private static final String TAG = "ComScore";

    /**
     * Source-retention IntDef: only lint checks these values, so any int reaches the switches at
     * runtime.
     */
    @IntDef({Event.AD_START, Event.AD_COMPLETE, Event.VIDEO_PAUSED, Event.VIDEO_START, Event.VIDEO_COMPLETE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Event {
        int AD_START = 0;
        int AD_COMPLETE = 1;
        int VIDEO_PAUSED = 2;
        int VIDEO_START = 3;
        int VIDEO_COMPLETE = 4;
    }

    /**
     * Counts VIDEO_START events logged by this instance and is sent as clip_number. The first
     * video start reports 0, and later pause or end events for that clip report 1.
     */
    private int clipNumber;

    public void logComscoreEvent(
            @Event final int event,
            SapiMediaItem video,
            @Nullable VideoAdCallResponse adCallResponse,
            String comScoreUrl,
            int volume) {
        // A null item or an empty base URL means nothing is sent, and the clip counter is not
        // advanced either.
        if (video == null || TextUtils.isEmpty(comScoreUrl)) {
            return;
        }
        // The URL is built before the counter is incremented below, so a VIDEO_START carries the
        // count of clips started before it.
        String requestUri = buildUrlFromVideo(video, adCallResponse == null ? "" : adCallResponse.getCreativeAdId(),
                event, comScoreUrl, volume);
        YHttpHandler.getInstance().asyncRequest(requestUri, null, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                StringBuilder stringBuilder = new StringBuilder("Logging of event ");
                stringBuilder.append(event).append(" failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                StringBuilder stringBuilder = new StringBuilder("Logging of event ");
                stringBuilder.append(event).append(" success");
            }
        });

        if (event == Event.VIDEO_START) {
            clipNumber++;
        }
    }

    private String buildUrlFromVideo(SapiMediaItem item, String adId, @Event int event,
            String dynamicUrl, int volume) {
        String streamEvent = "";
        String adType = "";
        // AD_START and VIDEO_START both map to "play", the two completes map to "end", and pause
        // maps to "pause". Any other int leaves stream_event empty.
        switch (event) {
            case Event.AD_START:
            case Event.VIDEO_START:
                streamEvent = "play";
                break;
            case Event.AD_COMPLETE:
            case Event.VIDEO_COMPLETE:
                streamEvent = "end";
                break;
            case Event.VIDEO_PAUSED:
                streamEvent = "pause";
                break;
            default:
                String.format("Unsupported event=%d in buildUrlFromVideo()", event);
                break;
        }

        String adLoad;
        // Only ad events are tagged as preroll. For content events the ad id is cleared, so ad_id
        // is omitted even when an ad response was passed in.
        switch (event) {
            case Event.AD_START:
            case Event.AD_COMPLETE:
                adLoad = "yes";
                adType = "preroll";
                break;
            default:
                adLoad = "no";
                adId = "";
                break;
        }

        List<String> featuredArtistList = item.getMetaData().getFeaturedArtistList();
        List<String> mainArtistList = item.getMetaData().getMainArtistList();

        // Featured artists come first, then main artists, with duplicates kept. For example,
        // featured [A] and main [B, A] give all_artist "A|B|A". The list stays null when both
        // sources are null.
        List<String> artistSet = null;
        if (featuredArtistList != null) {
            artistSet = new ArrayList<>(featuredArtistList);
        }
        if (mainArtistList != null) {
            if (artistSet == null) {
                artistSet = new ArrayList<>(mainArtistList);
            } else {
                artistSet.addAll(mainArtistList);
            }
        }

        String primaryArtist = mainArtistList != null && !mainArtistList.isEmpty()
                ? mainArtistList.get(0) : "";

        // Parameters are appended to any query the base URL already has, and Uri.Builder
        // percent-encodes each value.
        Uri.Builder dynamicUrlBuilder = Uri.parse(dynamicUrl).buildUpon()
                .appendQueryParameter("c1", "19")
                .appendQueryParameter("c2", "YOUR_COMSCORE_CLIENT_ID")
                .appendQueryParameter("name", item.getMetaData().getTitle())
                .appendQueryParameter("ns_site", "vevo")
                .appendQueryParameter("_site", "syndication-vevo")
                .appendQueryParameter("ns_type", "hidden")
                .appendQueryParameter("all_artist", ListUtils.joinToString(artistSet, "|"))
                .appendQueryParameter("video_artist", ListUtils.joinToString(mainArtistList, "|"))
                .appendQueryParameter("c4", primaryArtist)
                .appendQueryParameter("ft_artist", ListUtils.joinToString(featuredArtistList, "|"))
                .appendQueryParameter("video_id", item.getIsrc())
                .appendQueryParameter("clip_length",
                        String.valueOf((float) item.getMetaData().getDuration() * 1000))
                .appendQueryParameter("clip_number", String.valueOf(clipNumber))
                .appendQueryParameter("stream_event", streamEvent)
                .appendQueryParameter("stream_volume", String.valueOf(volume))
                .appendQueryParameter("syn_id", "YOUR_SYNDICATION_ID")
                .appendQueryParameter("video_playback_location", "App")
                .appendQueryParameter("device_name", "Android")
                .appendQueryParameter("device_type", "Android")
                .appendQueryParameter("ad_load", adLoad);

        // Optional ad parameters are added only when non-empty, so content events carry neither
        // ad_id nor ad_type.
        if (!TextUtils.isEmpty(adId)) {
            dynamicUrlBuilder.appendQueryParameter("ad_id", adId);
        }
        if (!TextUtils.isEmpty(adType)) {
            dynamicUrlBuilder.appendQueryParameter("ad_type", adType);
        }

        return dynamicUrlBuilder.build().toString();
    }
}
