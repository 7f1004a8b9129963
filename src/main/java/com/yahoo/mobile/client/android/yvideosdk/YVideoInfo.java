/*
 * Four static factories build an instance from a media item, a YVideo, a bare uuid or a URL, each
 * pairing the two views of one video. Apart from the parcel CREATOR, they are the only way in,
 * because the constructor is private. Uuid and URL reads always go through yVideo. DRM and status
 * reads prefer the SAPI item when there is one.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.network.SapiMediaItemToYVideoAdapterUtil;

import java.util.Map;

/**
 * Describes one video of the SDK: the media item the player plays and its YVideo view, with the
 * mime type as the SDK's int code (see SapiMediaItemToYVideoAdapterUtil.getMimeTypeFromInt).
 */
public class YVideoInfo implements Parcelable {

    @Nullable
    public final MediaItem mediaItem;
    public final YVideo yVideo;
    public final int mimeType;
    /**
     * This is the only mutable field. No factory sets it; it travels through the parcel as the
     * last value.
     */
    @Nullable
    public String adType;

    private YVideoInfo(@Nullable MediaItem mediaItem, YVideo yVideo, int mimeType) {
        this.mediaItem = mediaItem;
        this.yVideo = yVideo;
        this.mimeType = mimeType;
    }

    public static YVideoInfo fromMediaItem(MediaItem mediaItem) {
        // A missing identifier or source gives a null uuid or URL rather than an exception.
        String uuid = mediaItem.getMediaItemIdentifier() == null ? null : mediaItem.getMediaItemIdentifier().getId();
        String url = mediaItem.getSource() == null ? null : mediaItem.getSource().getStreamingUrl();
        YVideo video = YVideo.builder().id(uuid).streamingUrl(url).build();
        // Non-SAPI items keep this default code, and their YVideo gets no mime type set. Only SAPI
        // items have their mime type converted from the item's own.
        int mimeType = 3;
        if (mediaItem instanceof SapiMediaItem) {
            mimeType = SapiMediaItemToYVideoAdapterUtil.getIntFromMimeType(((SapiMediaItem) mediaItem).getMimeType());
            video.setMimeType(mimeType);
        }
        return new YVideoInfo(mediaItem, video, mimeType);
    }

    public static YVideoInfo fromYVideo(YVideo video, int mimeType) {
        // SapiMediaItemToYVideoAdapterUtil builds the media item from the video, so the caller
        // supplies only the YVideo and its code.
        return new YVideoInfo(SapiMediaItemToYVideoAdapterUtil.getSapiMediaItemFromYVideo(video), video, mimeType);
    }

    public static YVideoInfo fromUuid(String uuid) {
        // Builds a SAPI item that carries only the identifier and sends it through fromMediaItem.
        // The uuid therefore reaches yVideo the same way it does for any other item.
        SapiMediaItem mediaItem = new SapiMediaItem();
        mediaItem.setMediaItemIdentifier(SapiMediaItemIdentifier.builder().id(uuid).build());
        return fromMediaItem(mediaItem);
    }

    public static YVideoInfo fromUrl(String url, int mimeType) {
        YVideo video = YVideo.builder().streamingUrl(url).build();
        video.setMimeType(mimeType);
        // Pairs the URL with a DefaultMediaItem, so mediaItem is never null from this factory.
        return new YVideoInfo(new DefaultMediaItem(url, ""), video, mimeType);
    }

    @Nullable
    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public YVideo getYVideo() {
        return yVideo;
    }

    public int getMimeType() {
        return mimeType;
    }

    public String getUuid() {
        return yVideo.getId();
    }

    public String getStreamingUrl() {
        return yVideo.getStreamingUrl();
    }

    public boolean hasStreamingUrl() {
        return !TextUtils.isEmpty(getStreamingUrl());
    }

    /**
     * @return the uuid, or the streaming url when the video has no uuid
     */
    public String getVideoId() {
        // An empty uuid counts as missing, the same as null, because TextUtils.isEmpty checks
        // both.
        return TextUtils.isEmpty(getUuid()) ? getStreamingUrl() : getUuid();
    }

    public boolean isDrmProtected() {
        // A SAPI item answers for itself; any other item, or a null one, defers to yVideo.
        // getStatusCode follows the same rule.
        return mediaItem instanceof SapiMediaItem ? ((SapiMediaItem) mediaItem).isDrmProtected() : yVideo.getIsDrmProtected();
    }

    @Nullable
    public String getStatusCode() {
        return mediaItem instanceof SapiMediaItem ? ((SapiMediaItem) mediaItem).getStatusCode() : yVideo.getStatusCode();
    }

    public Map<String, String> getVideoSegmentTitlesMap() {
        return yVideo.getVideoSegmentTitlesMap();
    }

    @Nullable
    public String getAdType() {
        return adType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These four writes must stay in the order createFromParcel reads them. Changing one side
        // without the other misreads every later field.
        dest.writeParcelable(mediaItem, flags);
        dest.writeParcelable(yVideo, flags);
        dest.writeInt(mimeType);
        dest.writeString(adType);
    }

    public static final Creator<YVideoInfo> CREATOR = new Creator<YVideoInfo>() {
        @Override
        public YVideoInfo createFromParcel(Parcel in) {
            // YVideoInfo's own class loader resolves both nested parcelables.
            ClassLoader loader = YVideoInfo.class.getClassLoader();
            YVideoInfo info = new YVideoInfo((MediaItem) in.readParcelable(loader),
                    (YVideo) in.readParcelable(loader), in.readInt());
            // adType is set after construction because the constructor does not take it. It has to
            // be read last, matching writeToParcel.
            info.adType = in.readString();
            return info;
        }

        @Override
        public YVideoInfo[] newArray(int size) {
            return new YVideoInfo[size];
        }
    };
}
