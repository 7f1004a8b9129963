/*
 * Turns an ad object into the values a player needs: the chosen media URL, click-through URL, ad
 * ids, duration, the 360 flag, the Gemini flag and ad-choice link and icon. The main constructor
 * picks one media file through MediaFileUtil.select by video format and leaves out the click URL
 * when the ad reports clicks as disabled. The class is Parcelable. URLs travel as strings and
 * booleans as ints, and writeToParcel and the Parcel constructor share one field order.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.utils.MediaFileUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class VideoAdCallResponse implements Parcelable {

    private static final String TAG = VideoAdCallResponse.class.getSimpleName();

    private URL adUrl;
    private URL clickThroughUrl;
    private String adId;
    private String creativeAdId;
    private Long duration;
    private boolean is360;
    private boolean isGeminiAd;
    private String adChoiceUrl;
    private String adChoiceIcon;


    /**
     * Reads fields in the order writeToParcel writes them. A null URL string leaves that URL field
     * null.
     */
    protected VideoAdCallResponse(Parcel in) {
        try {
            String adUrlString = in.readString();
            if (adUrlString != null) {
                adUrl = new URL(adUrlString);
            }

            String clickThroughUrlString = in.readString();
            if (clickThroughUrlString != null) {
                clickThroughUrl = new URL(clickThroughUrlString);
            }
        } catch (MalformedURLException e) {
            e.getMessage();
        }
        adId = in.readString();
        creativeAdId = in.readString();
        // Duration always comes back non-null. A duration written from null arrives as 0.
        duration = in.readLong();
        // Booleans are stored as 1 or 0, so only 1 restores true.
        is360 = in.readInt() == 1;
        isGeminiAd = in.readInt() == 1;
        adChoiceUrl = in.readString();
        adChoiceIcon = in.readString();
    }

    public VideoAdCallResponse() {

    }

    /**
     * A null ad leaves every field at its default: null, or false for the flags.
     * disableClickIfVolOn is passed only to the ad's own click-disabled check.
     */
    public VideoAdCallResponse(final AdObject ad, boolean disableClickIfVolOn, int videoFormat) {
        this();
        if (ad == null) {
            return;
        }
        adId = ad.getAdId();
        creativeAdId = ad.getCreativeAdId();
        isGeminiAd = ad.isGeminiAd();
        duration = ad.getDuration();

        // The ad-choice link and icon are copied only for ad-choice ads. For other ads they stay
        // null.
        if (ad.isAdChoice()) {
            adChoiceUrl = ad.getAdChoiceUrl();
            adChoiceIcon = ad.getAdChoiceIcon();
        }

        // When no media file is selected for this format, adUrl stays null and is360 stays false.
        MediaFile mediaFile = MediaFileUtil.select(ad.getMediaFiles(), videoFormat);
        if (mediaFile != null) {
            adUrl = mediaFile.getUrl();
            is360 = mediaFile.is360();
        }


        // Returning here keeps every field set above but leaves clickThroughUrl null.
        if (ad.isClickDisabled(disableClickIfVolOn)) {
            return;
        }

        String clickUrlString = ad.getClickThroughUrl();

        if (clickUrlString != null) {
            try {
                clickThroughUrl = new URL(clickUrlString);
            } catch (Exception e) {
                // an invalid click-through URL leaves the ad without one
            }
        }
    }

    public URL getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(URL adUrl) {
        this.adUrl = adUrl;
    }

    public URL getClickThroughUrl() {
        return clickThroughUrl;
    }

    public void setClickThroughUrl(URL clickThroughUrl) {
        this.clickThroughUrl = clickThroughUrl;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getCreativeAdId() {
        return creativeAdId;
    }

    public void setCreativeAdId(String creativeAdId) {
        this.creativeAdId = creativeAdId;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public boolean is360() {
        return is360;
    }

    public void setIs360(boolean is360) {
        this.is360 = is360;
    }

    public void setGeminiAd(boolean isGeminiAd) {
        this.isGeminiAd = isGeminiAd;
    }

    public boolean isGeminiAd() {
        return isGeminiAd;
    }

    public String getAdChoiceUrl() {
        return adChoiceUrl;
    }

    public void setAdChoiceUrl(String adChoiceUrl) {
        this.adChoiceUrl = adChoiceUrl;
    }

    public String getAdChoiceIcon() {
        return adChoiceIcon;
    }

    public void setAdChoiceIcon(String adChoiceIcon) {
        this.adChoiceIcon = adChoiceIcon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null URL is still written as a null string, so the reader finds each later field in
        // its expected slot.
        if (adUrl != null) {
            dest.writeString(adUrl.toExternalForm());
        } else {
            dest.writeString(null);
        }
        if (clickThroughUrl != null) {
            dest.writeString(clickThroughUrl.toExternalForm());
        } else {
            dest.writeString(null);
        }
        dest.writeString(adId);
        dest.writeString(creativeAdId);
        // A null duration is written as 0L, because writeLong takes a primitive.
        dest.writeLong(duration != null ? duration : 0L);
        dest.writeInt(is360 ? 1 : 0);
        dest.writeInt(isGeminiAd ? 1 : 0);
        dest.writeString(adChoiceUrl);
        dest.writeString(adChoiceIcon);
    }

    /**
     * Android finds this static CREATOR by name when unparceling.
     */
    public static final Creator<VideoAdCallResponse> CREATOR = new Creator<VideoAdCallResponse>() {
        @Override
        public VideoAdCallResponse createFromParcel(Parcel in) {
            return new VideoAdCallResponse(in);
        }

        @Override
        public VideoAdCallResponse[] newArray(int size) {
            return new VideoAdCallResponse[size];
        }
    };
}
