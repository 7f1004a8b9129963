package com.yahoo.mobile.client.android.yvideosdk;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Utility class to return video content type
 */
public class YVideoContentType {

  @StringDef({LIVE, PRE_EVENT, POST_EVENT, SCHEDULED, VOD_LONG, VOD_SHORT, AD_BUMPER, AD_CONTENT,
      AD_PREROLL, AD_MIDROLL, AD_POSTROLL, REPLAY, NO_ARCHIVE})
  @Retention(RetentionPolicy.SOURCE)
  public @interface Constants {
  }

  /**
   * Key for Live content
   */
  public static final String LIVE = "live";

  /**
   * Key for VOD Long content of length greater than 10 minutes
   */
  public static final String VOD_LONG = "vod long";

  /**
   * Key for VOD Short
   */
  public static final String VOD_SHORT = "vod short";

  /**
   * Side car ad content video.
   */
  public static final String AD_CONTENT = "ad content";

  /**
   * Bumper video ad.
   */
  public static final String AD_BUMPER = "ad bumper";

  /**
   * Prerol video ad.
   */
  public static final String AD_PREROLL = "ad pre_roll";

  /**
   * Midroll video ad.
   */
  public static final String AD_MIDROLL = "ad mid_roll";

  /**
   * Postroll video ad.
   */
  public static final String AD_POSTROLL = "ad post_roll";

  /**
   * Replay of a live video.
   */
  public static final String REPLAY = "replay";

  /**
   * No-archive version of a live video.
   */
  public static final String NO_ARCHIVE = "no-archive";

  /**
   * Number of seconds that is the thresold for vod long
   */
  public static final int VOD_LONG_THRESHOLD_IN_SECONDS = 10 * 60; // 10 minutes

  /**
   * Key for a scheduled live stream
   */
  public static final String SCHEDULED = "scheduled";

  /**
   * Key for a pre-event/ live backstage
   */
  public static final String PRE_EVENT = "pre";

  /**
   * Key for a post-event
   */
  public static final String POST_EVENT = "post";

  /**
   * Resolves a content type from three sources, where each later one overrides the earlier:
   * duration, then the item's live state, then the "gemini" duration origin. Returns null if none
   * applies.
   */
  public static String resolve(@Nullable SapiMediaItem mediaItem,
                               long durationInSeconds,
                               String durationOrigin) {
    String defaultValue = null;
    String contentType = defaultValue;
    // A duration of 0 or less leaves the type null. The threshold is exclusive, e.g. 600 s gives
    // VOD_SHORT and 601 s gives VOD_LONG.
    if (durationInSeconds > 0) {
      contentType = durationInSeconds > VOD_LONG_THRESHOLD_IN_SECONDS ? VOD_LONG : VOD_SHORT;
    }
    // A non-empty live state replaces the duration-based type, so a live item with a known
    // duration still reports its live state.
    if (mediaItem != null && !TextUtils.isEmpty(mediaItem.getLiveState())) {
      contentType = mediaItem.getLiveState();
    }

    // Takes priority over everything else; the comparison is exact and case-sensitive.
    if (!TextUtils.isEmpty(durationOrigin) && TextUtils.equals(durationOrigin, "gemini")) {
      contentType = AD_CONTENT;
    }
    return contentType;
  }

  @Deprecated
  public static String resolve(@Nullable YVideo yVideo,
      long durationInSeconds,
      String durationOrigin) {
    // Same rules as the SapiMediaItem overload, but the live state is read from YVideo.
    String defaultValue = null;
    String contentType = defaultValue;
    if (durationInSeconds > 0) {
      contentType = durationInSeconds > VOD_LONG_THRESHOLD_IN_SECONDS ? VOD_LONG : VOD_SHORT;
    }
    if (yVideo != null && !TextUtils.isEmpty(yVideo.getLiveState())) {
      contentType = yVideo.getLiveState();
    }

    if (!TextUtils.isEmpty(durationOrigin) && TextUtils.equals(durationOrigin, "gemini")) {
      contentType = AD_CONTENT;
    }
    return contentType;
  }
}
