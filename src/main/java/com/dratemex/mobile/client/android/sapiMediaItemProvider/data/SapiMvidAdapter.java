/*
 * Wraps a media item's id, ad response and ad breaks and turns them into a nested JSON tree.
 * fromVideo copies the three values from a SapiMediaItem through the builder. toMvidJsonObject
 * then places them in a single-element array at videos.result.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper class for SapiMediaItem, for use in conjunction with the mvid endpoint.
 */
@AutoValue
public abstract class SapiMvidAdapter {

    public static final String LOG_TAG = "SapiMvidAdapter";
    
    @Nullable
    abstract String getId();

    @Nullable
    abstract String getAdBreaks();

    @Nullable
    abstract String getAdResponse();

    public static Builder builder() {
        return new AutoValue_SapiMvidAdapter.Builder();
    }

    /**
     * Calls getMediaItemIdentifier().getId() without a null check, so the video must have an
     * identifier.
     */
    public static SapiMvidAdapter fromVideo(SapiMediaItem video) {
        return SapiMvidAdapter.builder()
            .id(video.getMediaItemIdentifier().getId())
            .adResponse(video.getYvapAdResponse())
            .adBreaks(video.getYvapAdBreaks())
            .build(); 
    }


    /**
     * Produces {"videos":{"result":[{...}]}}; org.json's put with a null value removes the key, so
     * a null adResponse is left out, just as a null id or adBreaks is skipped by the checks below.
     */
    public JSONObject toMvidJsonObject() {
        JSONObject rootNode = new JSONObject();
        try {
            JSONObject videos = new JSONObject();
            rootNode.put("videos", videos);

            JSONArray results = new JSONArray();
            videos.put("result", results);

            JSONObject result = new JSONObject();
            results.put(0, result);

            result.put("adResponse", this.getAdResponse());
            if (this.getId() != null) {
                result.put("id", this.getId());
            }
            if (this.getAdBreaks() != null) {
                result.put("adBreaks", this.getAdBreaks());
            }
        } catch (JSONException e) {
            e.getMessage();
        }
        return rootNode;
    }


    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder id(String id);
        public abstract Builder adBreaks(String adBreaks);
        public abstract Builder adResponse(String adResponse);
        public abstract SapiMvidAdapter build();
    }
}
