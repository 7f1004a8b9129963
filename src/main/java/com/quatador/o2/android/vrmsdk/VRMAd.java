/*
 * Describes one ad from both sides: getMetaInfos and getAdClickThroughUrl supply the renditions
 * and the click-through target, and the notify methods carry the player's playback state back,
 * with duration and position in milliseconds. Size and MetaInfo are plain holders whose public
 * final fields are set once in their constructors.
 */
package com.quatador.o2.android.vrmsdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aol.mobile.sdk.annotations.PublicApi;

import java.util.List;

/**
 * One ad of a session: its playable renditions and click-through, and the playback events the
 * player reports for it.
 */
@PublicApi
public interface VRMAd {
    /**
     * Cause reported through notifyAdError.
     */
    enum Reason {
        PLAYBACK_ERROR,
        CONNECTION_ERROR
    }

    /** Width and height of a rendition. */
    final class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** One playable rendition of the ad. */
    final class MetaInfo {
        @NonNull public final String url;
        @NonNull public final String mimeType;
        @NonNull public final Size size;

        public MetaInfo(@NonNull String url, @NonNull String mimeType, @NonNull Size size) {
            this.url = url;
            this.mimeType = mimeType;
            this.size = size;
        }
    }

    @NonNull
    List<MetaInfo> getMetaInfos();

    /**
     * Null when the ad has no click-through target; notifyAdUrlClicked reports a click separately.
     */
    @Nullable
    String getAdClickThroughUrl();

    void notifyAdViewportSize(int width, int height);
    void notifyAdDurationReceived(long durationMillis);
    void notifyAdMute(boolean isMuted);
    void notifyAdPositionUpdate(long positionMillis);
    void notifyAdPaused();
    void notifyAdResumed();
    void notifyAdUrlClicked();
    void notifyAdError(@NonNull Reason reason);
    void notifyAdFinished();
}
