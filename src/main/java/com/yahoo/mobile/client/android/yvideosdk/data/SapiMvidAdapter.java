/*
 * Value type for one video's id, duration and ad break/response strings, filled from a YVideo and
 * written out as JSON shaped {"videos":{"result":[{...}]}}. Construction goes through the Builder,
 * and builder() presets duration to 0, so build() never fails for a missing duration.
 */
package com.yahoo.mobile.client.android.yvideosdk.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
@AutoValue
public abstract class SapiMvidAdapter {
    public static final String LOG_TAG = "SapiMvidAdapter";

    @Nullable
    abstract String getId();

    abstract int getDuration();

    @Nullable
    abstract String getAdBreaks();

    @Nullable
    abstract String getAdResponse();

    public static Builder builder() {
        // Seeding duration with 0 means a caller that never sets a duration still gets an object
        // with 0 instead of an IllegalStateException.
        return new AutoValue_SapiMvidAdapter.Builder().duration(0);
    }

    public static SapiMvidAdapter fromVideo(YVideo video) {
        return builder()
                .id(video.getId())
                .adResponse(video.getYvapAdResponse())
                .adBreaks(video.getYvapAdBreaks())
                .duration(video.getDuration())
                .build();
    }

    /**
     * Places a single video object at index 0 of videos.result. adResponse is always passed to
     * put, and org.json drops the key when the value is null. id and adBreaks are added only when
     * non-null. Example: id "v1", duration 30, everything else null gives
     * {"videos":{"result":[{"duration":30,"id":"v1"}]}}.
     */
    public JSONObject toMvidJsonObject() {
        final JSONObject mvidJson = new JSONObject();
        try {
            final JSONObject videos = new JSONObject();
            mvidJson.put("videos", videos);
            final JSONArray resultList = new JSONArray();
            videos.put("result", resultList);
            final JSONObject videoInfo = new JSONObject();
            resultList.put(0, videoInfo);
            videoInfo.put("duration", getDuration());
            videoInfo.put("adResponse", getAdResponse());
            if (getId() != null) {
                videoInfo.put("id", getId());
            }
            if(getAdBreaks() != null) {
                videoInfo.put("adBreaks", getAdBreaks());
            }
        } catch (JSONException e) {
            String error = e.getMessage();
        }
        return mvidJson;
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder id(@Nullable String id);

        public abstract Builder duration(int duration);

        public abstract Builder adBreaks(@Nullable String adBreaks);

        public abstract Builder adResponse(@Nullable String adResponse);

        public abstract SapiMvidAdapter build();
    }
}
