/*
 * Wraps one YVideoInfo and forwards uuid, URL and status reads to it. The parcel form is just the
 * wrapped info, so unparceling rebuilds it through YVideoInfo.CREATOR.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One entry of an InputOptions metadata list: the info of a video whose metadata was fetched
 * ahead of playback.
 */
public class YVideoMetadata implements Parcelable {

    public final YVideoInfo videoInfo;

    public YVideoMetadata(YVideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public YVideoInfo getVideoInfo() {
        return videoInfo;
    }

    public String getUuid() {
        return videoInfo.getUuid();
    }

    public String getStreamingUrl() {
        return videoInfo.getStreamingUrl();
    }

    /**
     * SAPI answers status code "100" for a playable video; any other code marks an error.
     */
    public boolean isError() {
        String statusCode = videoInfo.getStatusCode();
        // An empty or missing status code counts as no error, so metadata with no status is
        // treated as playable. "100" gives false as well, so only another non-empty code, such as
        // "404", returns true.
        return !TextUtils.isEmpty(statusCode) && !"100".equals(statusCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(videoInfo, flags);
    }

    public static final Creator<YVideoMetadata> CREATOR = new Creator<YVideoMetadata>() {
        @Override
        public YVideoMetadata createFromParcel(Parcel in) {
            // The info's class loader is passed so that the nested parcelable resolves.
            return new YVideoMetadata((YVideoInfo) in.readParcelable(YVideoInfo.class.getClassLoader()));
        }

        @Override
        public YVideoMetadata[] newArray(int size) {
            return new YVideoMetadata[size];
        }
    };
}
