/*
 * Declares the events a video controller reports for instrumentation, from view preparation,
 * volume changes and play requests, through content and ad session starts and parameter updates,
 * to the end of a video, caption toggles and missing video info.
 */
package com.yahoo.mobile.client.android.yvideosdk.instrumentation;

import androidx.annotation.NonNull;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.yahoo.mobile.client.android.yvideosdk.analytics.SnoopyManager;

import java.util.Map;

/**
 * The video controller's instrumentation events; written from its implementer
 * VideoInstrumentationManager.
 */
public interface VideoControllerInstrumentationEventsListener {

    void onViewPrepared();

    void onVolumeChange(int newVolume);

    /**
     * Content and ad sessions are handed over by two separate setters, each taking its own
     * YVideoInstrumentationSession.
     */
    void setContentSession(YVideoInstrumentationSession videoSession);

    void setAdSession(YVideoInstrumentationSession adSession);

    void onPlayCalled();

    void onToolboxInitialized(long playerConstructionMs);

    void onLoadNewVideo();

    void onUuidFetchReturned();

    void onUserRequestedPlay();

    /**
     * The three session-start callbacks and onUpdateDefaultParamsWithoutVideoInfo share one map
     * type keyed by SnoopyManager.Params, and every one of their arguments is annotated non-null.
     */
    void onNewVideoSession(@NonNull MediaItem item, @NonNull String controllerId,
                           @NonNull Map<SnoopyManager.Params, Object> params);

    void onStartOrResumeVideoSession(@NonNull MediaItem item, @NonNull String controllerId,
                                     @NonNull Map<SnoopyManager.Params, Object> params, long startTime);

    void onStartNewAdSession(@NonNull String videoUri, @NonNull String adSource,
                             @NonNull Map<SnoopyManager.Params, Object> params);

    void onUpdateDefaultParamsWithoutVideoInfo(@NonNull Map<SnoopyManager.Params, Object> params);

    /**
     * Two flags rather than one value, so a call can report content, an ad, both or neither.
     */
    void onContentChanged(boolean isPlayingContent, boolean isPlayingAd);

    void onVideoEnded(boolean isCompleted);

    void onCaptionsToggle(boolean isEnabled);

    void onVideoInfoNotAvailable();
}
