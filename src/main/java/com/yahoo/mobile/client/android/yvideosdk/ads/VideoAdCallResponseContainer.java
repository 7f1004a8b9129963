/*
 * Holds one ad break: an ordered map from ad-system key to response. The constructor sorts the
 * keys into a playable list (those with a valid streaming URL) and a non-playable list, keeping
 * the map's order. A cursor starting at -1 walks the playable keys through pointAtNextAd,
 * getNextAd and getCurrentAd. writeToParcel writes adKeys, then the cursor, then the map size and
 * its entries; the Parcel constructor reads them back in that same order.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallMetadata;
import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdCallResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This is an SDK side wrapper/container object for VideoAdCallResponse.
 */
public class VideoAdCallResponseContainer implements Parcelable {
    private LinkedHashMap<String, VideoAdCallResponse> adCallResponse;
    private ArrayList<String> adKeys;
    private ArrayList<String> noAdKeys;
    /**
     * At -1 no ad is current yet, so the first getNextAd moves the cursor to index 0.
     */
    private int currentAdKeyIndex = -1;

    /**
     * Constructs VideoAdCallResponseContainer
     * @param videoAdsUtil: only used to call on adCallResponseHasValidStreamingURL helper function if adCallResponse is not null, otherwise it can be null.
     * @param adCallResponse: an (ORDERED) map representing an ad break, the returned ad_system to VideoAdCallResponse, e.g., ("y-Test-1", VideoAdCallResponse1), ("y-test-2", VideoAdCallResponse2), ...
     * @param aAdCallMetadata: the video ad call metadata object; not used here.
     * @param aAdBreakState: the ad break state; not used here.
     */
    public VideoAdCallResponseContainer(YVideoAdsUtil videoAdsUtil,
                                        LinkedHashMap<String, VideoAdCallResponse> adCallResponse,
                                        VideoAdCallMetadata aAdCallMetadata,
                                        AdBreakState aAdBreakState) {
        this.adCallResponse = adCallResponse;
        adKeys = new ArrayList<>();
        noAdKeys = new ArrayList<>();
        // A null map leaves both key lists empty, so hasAds is false and getCurrentAd is null.
        if (adCallResponse != null) {
            for (String key : adCallResponse.keySet()) {
                if (videoAdsUtil.adCallResponseHasValidStreamingURL(adCallResponse.get(key))) {
                    adKeys.add(key);
                } else {
                    noAdKeys.add(key);
                }
            }
        }
    }

    /**
     * The reads must match the order writeToParcel uses. noAdKeys is not in the parcel, so it
     * stays unset on an instance rebuilt this way.
     */
    protected VideoAdCallResponseContainer(Parcel in) {
        adKeys = in.createStringArrayList();
        currentAdKeyIndex = in.readInt();
        int adCallResponseSize = in.readInt();
        adCallResponse = new LinkedHashMap<>();
        for (int i=0; i<adCallResponseSize; i++){
            String key = in.readString();
            VideoAdCallResponse value = in.readParcelable(VideoAdCallResponse.class.getClassLoader());
            adCallResponse.put(key, value);
        }
    }

    public static final Creator<VideoAdCallResponseContainer> CREATOR = new Creator<VideoAdCallResponseContainer>() {
        @Override
        public final VideoAdCallResponseContainer createFromParcel(Parcel in) {
            return new VideoAdCallResponseContainer(in);
        }

        @Override
        public final VideoAdCallResponseContainer[] newArray(int size) {
            return new VideoAdCallResponseContainer[size];
        }
    };

    public ArrayList<String> getAdKeys() {
        return adKeys;
    }

    public ArrayList<String> getNoAdKeys() {
        return noAdKeys;
    }

    public int getCurrentAdIndex() {
        return currentAdKeyIndex;
    }

    public int getAdCount() {
        return adKeys.size();
    }

    public String getCurrentAdKey() {
        if (0 <= currentAdKeyIndex && currentAdKeyIndex < adKeys.size()) {
            String key = adKeys.get(currentAdKeyIndex);
            return key;
        }
        return null;
    }

    /**
     * There is no upper bound here, so repeated calls keep increasing the index past the end of
     * the key list.
     */
    public void pointAtNextAd() {
        currentAdKeyIndex++;
    }

    /**
     * Example: with adKeys [a, b], successive calls return a, then b, then null once the cursor
     * reaches 2; the null does not stop the cursor.
     */
    public VideoAdCallResponse getNextAd() {
        pointAtNextAd();
        return getCurrentAd();
    }

    public VideoAdCallResponse getCurrentAd() {
        if (0 <= currentAdKeyIndex && currentAdKeyIndex < adKeys.size()) {
            String key = adKeys.get(currentAdKeyIndex);
            VideoAdCallResponse adCallResponse = this.adCallResponse.get(key);
            return adCallResponse;
        }
        return null;
    }

    public boolean hasAds() {
        return !adKeys.isEmpty();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(adKeys);
        dest.writeInt(currentAdKeyIndex);
        // A null map is written as size 0, so reading it back creates an empty map rather than
        // null.
        if (adCallResponse != null) {
            dest.writeInt(adCallResponse.size());
            for (Map.Entry<String, VideoAdCallResponse> entry : adCallResponse.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
