/*
 * Gson model of asset details that also builds thumbnail image URLs. A URL is the thumbnail
 * prefix, then the prefix of the tallest thumb variant, then an eight-digit upper-case hex slice
 * number and ".jpg". The tallest variant and the time-to-URL map are computed on first use, cached
 * in fields and never refreshed.
 */
package com.dratemex.mobile.client.android.uplynk.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AssetInfo {

    @SerializedName("thumb_prefix") private String thumbPrefix;
    @SerializedName("asset") private String assetId;
    @SerializedName("desc") private String description;
    @SerializedName("max_slice") private int maxSlice;
    @SerializedName("duration") private double durationSeconds;
    @SerializedName("slice_dur") private double sliceDurationSeconds;
    @SerializedName("external_id") private String externalId;
    @SerializedName("default_poster_url") private String defaultPosterUrl;
    @SerializedName("thumbs") private List<Thumb> thumbs;
    @SerializedName("metadata") private JsonObject metadata;
    @SerializedName("poster_url") private String posterUrl;

    /**
     * Filled lazily by getLargestThumbPrefix together with the two size fields below; until a URL
     * has been built, the size getters return 0.
     */
    private String largestThumbPrefix;
    private int largestThumbWidthPx;
    private int largestThumbHeightPx;

    /**
     * Cache keyed by slice start time in milliseconds, built once by getThumbnailUrlTimeMap.
     */
    private HashMap<Double, String> imageUrls;

    public String getAssetId() {
        return assetId;
    }

    public String getDefaultPosterUrl() {
        return defaultPosterUrl;
    }

    public String getDescription() {
        return description;
    }

    public double getDurationSeconds() {
        return durationSeconds;
    }

    public String getExternalId() {
        return externalId;
    }

    public JsonObject getMetadata() {
        return metadata;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public @NonNull List<Thumb> getThumbs() {
        return thumbs == null ? Collections.emptyList() : thumbs;
    }

    public static class Thumb {
        @SerializedName("prefix") String prefix;
        @SerializedName("width") int width;
        @SerializedName("height") int height;
    }

    public String getThumbUrlForTime(double timeMs) {
        // Without a thumbnail prefix no URL can be formed, so an empty string is returned and the
        // largest-thumb cache is left untouched.
        if (TextUtils.isEmpty(thumbPrefix)) return "";

        return new StringBuilder(thumbPrefix)
                .append(getLargestThumbPrefix())
                .append(getSliceNumber(timeMs))
                .append(".jpg")
                .toString();
    }

    public int getLargestThumbWidthPx() {
        return largestThumbWidthPx;
    }

    public int getLargestThumbHeightPx() {
        return largestThumbHeightPx;
    }

    public @NonNull HashMap<Double, String> getThumbnailUrlTimeMap() {
        if (imageUrls == null) {
            // Example: with maxSlice 3 and slice_dur 2, the keys are 0, 2000 and 4000 ms, which
            // map to slice numbers 0, 1 and 2; maxSlice 0 yields an empty map.
            imageUrls = new HashMap<>(maxSlice);
            for (int i = 0; i < maxSlice; i++) {
                double time = i * sliceDurationSeconds * 1000;
                imageUrls.put(time, getThumbUrlForTime(time));
            }
        }
        return imageUrls;
    }

    private String getLargestThumbPrefix() {
        if (largestThumbPrefix == null) {
            Thumb largestThumb = null;
            for (Thumb thumb : getThumbs()) {
                // Strictly greater keeps the first thumb among thumbs of equal height.
                if (largestThumb == null ||
                        thumb.height > largestThumb.height)
                    largestThumb = thumb;
            }
            // With no thumbs the cache stays null, so the search runs again on every call.
            if (largestThumb != null) {
                largestThumbPrefix = largestThumb.prefix;
                largestThumbWidthPx = largestThumb.width;
                largestThumbHeightPx = largestThumb.height;
            }
        }
        return largestThumbPrefix;
    }

    private String getSliceNumber(double timeMs) {
        // Rounds up, so a time inside a slice maps to the next slice: 5000 ms with 2 s slices is
        // 2.5, which gives 3, padded to 00000003.
        int sliceNumber = (int) Math.ceil(
                timeMs / 1000 / sliceDurationSeconds
        );

        String value = Integer.toHexString(sliceNumber)
                .replace("0x", "")
                .toUpperCase();

        // left-pad the hex slice number to 8 digits
        return  "00000000".concat(value).substring(value.length());
    }
}
