package com.yahoo.mobile.client.android.yvideosdk.ads;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.VisibleForTesting;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.VideoAdsSDK;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Class containing AdBreak related properties and helper functions
 */
public class YAdBreaksManager implements Parcelable {

    /**
     * Maps break start time in millis to its position. adBreaksTime holds the sorted unique start
     * times.
     */
    private LinkedHashMap<Integer, Integer> adBreaksMap;
    private ArrayList<Integer> adBreaksTime;
    private ArrayList<Integer> adBreaksTimeWatched;
    private LinkedHashMap<Integer, String> adBreaksContentMap;

    public YAdBreaksManager() {
    }

    /**
     * This method fetches the ad break details
     * and sets them to respective member variables
     */
    public void onAdBreaksAvailable() {
        setAdBreaksContentMap(VideoAdsSDK.getAdBreaksForContent());
        // The content map must be set first, because the collections are derived from it. The
        // watched list is reset here.
        initializeAdBreakCollections();
    }

    /**
     * This method sets up all collections derived from the ad breaks content map
     */
    @VisibleForTesting
    void initializeAdBreakCollections() {
        adBreaksMap = YAdBreaksUtil.getAdBreaksMap(adBreaksContentMap);
        adBreaksTime = YAdBreaksUtil.getAdBreaksTime(adBreaksContentMap);
        adBreaksTimeWatched = new ArrayList<>();
    }

    /**
     * This method is used to set the ad breaks content map
     *
     * @param adBreaksContentMap the adbreaks map
     */
    @VisibleForTesting
    void setAdBreaksContentMap(LinkedHashMap<Integer, String> adBreaksContentMap) {
        this.adBreaksContentMap = adBreaksContentMap;
    }

    public Integer getAdBreakAtTime(int timeMillis) {
        // Scans the sorted times from the end to find the latest break at or before timeMillis.
        // With breaks at 0 and 60000, a time of 45000 gives 0. Before the first break it returns
        // null.
        for (int i = adBreaksTime.size() - 1; i >= 0; i--) {
            Integer adBreakTime = adBreaksTime.get(i);
            if (adBreakTime <= timeMillis) {
                return adBreakTime;
            }
        }
        return null;
    }

    public boolean hasWatchedAdBreak(Integer adBreakTime) {
        return adBreaksTimeWatched.contains(adBreakTime);
    }

    public void setHasWatchedAdBreak(Integer adBreakTime) {
        // Duplicates are allowed. contains only checks membership.
        adBreaksTimeWatched.add(adBreakTime);
    }

    public ArrayList<Integer> getAdBreaksTime() {
        return adBreaksTime;
    }

    public Integer getAdBreakPositionAtTime(Integer timeMillis) {
        return adBreaksMap.get(timeMillis);
    }

    /**
     * Constructor used to sequentially read the contents
     * of {@link com.yahoo.mobile.client.android.yvideosdk.ads.YAdBreaksManager.CREATOR}
     *
     * @param in parcel containing serialized object
     */
    private YAdBreaksManager(Parcel in) {
        // The read order must match writeToParcel: map, times, then watched list. The content map
        // is not parcelled, so initializeAdBreakCollections must not run on a restored instance
        // without setting it again.
        adBreaksMap = new LinkedHashMap<>();
        in.readMap(adBreaksMap, getClass().getClassLoader());
        adBreaksTime = in.readArrayList(getClass().getClassLoader());
        adBreaksTimeWatched = in.readArrayList(getClass().getClassLoader());
    }

    /**
     * Main entry point for serialization of {@link YAdBreaksManager} object
     * and gives access to new instances of {@link YAdBreaksManager} created
     * from the serialized object
     */
    public static Creator<YAdBreaksManager> CREATOR = new Creator<YAdBreaksManager>() {
        @Override
        public YAdBreaksManager createFromParcel(Parcel in) {
            return new YAdBreaksManager(in);
        }

        @Override
        public YAdBreaksManager[] newArray(int size) {
            return new YAdBreaksManager[size];
        }
    };

    /**
     * There are no file descriptors in YAdBreaksManager object.
     *
     * @return 0 indicating no special parcelable objects are present
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Helper function used to write the {@link YAdBreaksManager} contents into
     * a {@link Parcel}
     *
     * @param out   parcel to write to
     * @param flags additional flags
     */
    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        out.writeMap(adBreaksMap);
        out.writeList(adBreaksTime);
        out.writeList(adBreaksTimeWatched);
    }
}
