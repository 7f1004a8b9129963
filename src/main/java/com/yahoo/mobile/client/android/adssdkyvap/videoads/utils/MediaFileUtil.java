/*
 * select makes at most two passes of best over the list. The first pass looks at files matching
 * the requested format. Only a 360 request that found nothing gets a second pass over the flat
 * files.
 */
package com.yahoo.mobile.client.android.adssdkyvap.videoads.utils;

import com.yahoo.mobile.client.android.adssdkyvap.videoads.sdk.MediaFile;

import java.util.List;

/**
 * Picks the rendition of an ad to play, written from VideoAdCallResponse: of the files of the
 * format asked for (FORMAT_FLAT or FORMAT_360) the one with the highest bitrate; a 360 request
 * with no 360 file falls back to the flat files; null when there are none.
 */
public class MediaFileUtil {

    /**
     * Any value other than FORMAT_360 is treated as flat, because select only ever compares
     * against FORMAT_360.
     */
    public static final int FORMAT_FLAT = 0;
    public static final int FORMAT_360 = 1;

    private MediaFileUtil() {
    }

    public static MediaFile select(List<MediaFile> mediaFiles, int videoFormat) {
        if (mediaFiles == null) {
            return null;
        }
        MediaFile selected = best(mediaFiles, videoFormat == FORMAT_360);
        if (selected == null && videoFormat == FORMAT_360) {
            selected = best(mediaFiles, false);
        }
        return selected;
    }

    private static MediaFile best(List<MediaFile> mediaFiles, boolean is360) {
        MediaFile best = null;
        for (MediaFile mediaFile : mediaFiles) {
            // The strict greater-than keeps the earlier file when bitrates tie. With flat files of
            // 800, 1200 and 1200, the first 1200 wins.
            if (mediaFile.is360() == is360 && (best == null || mediaFile.getBitrate() > best.getBitrate())) {
                best = mediaFile;
            }
        }
        return best;
    }
}
