/*
 * Replaces the stock video renderers with four of the custom codec renderer so the player can
 * drive several video outputs. Only the first is built as the main renderer. It acts on the
 * standard video-output message and ignores the custom surface message, while the other three do
 * the reverse. This lets each renderer be given its own surface by message type.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.dratemex.mobile.client.android.player.PlayerConfig;

import java.util.ArrayList;

public class VDMSDefaultRenderersFactory extends DefaultRenderersFactory {

    /**
     * Passed to every renderer as its limit on frames dropped between dropped-frame callbacks.
     */
    private static final int MAX_DROPPED_FRAMES_TO_NOTIFY = 50;
    private PlayerConfig playerConfig;
    // ExoPlayer 2.19 renderers get no DRM session manager; kept for the video renderers' arguments.
    private final DrmSessionManager drmSessionManager;

    public VDMSDefaultRenderersFactory(Context context,
                                       @Nullable DrmSessionManager drmSessionManager,
                                       int extensionRendererMode,
                                       PlayerConfig playerConfig) {
        super(context);
        // Uses the mode the caller supplies here instead of the base factory's default.
        setExtensionRendererMode(extensionRendererMode);
        this.drmSessionManager = drmSessionManager;
        this.playerConfig = playerConfig;
    }

    /**
     * Builds one main video renderer followed by three secondary ones, all using the default
     * {@link MediaCodecSelector}.
     */
    @Override
    protected void buildVideoRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector, boolean enableDecoderFallback, Handler eventHandler, VideoRendererEventListener eventListener, long allowedVideoJoiningTimeMs, ArrayList<Renderer> out) {
        // Order matters: the player hands out surfaces to video renderers by position. This first,
        // main renderer pairs with surfaces[0], and the three after it pair with surfaces[1] to
        // surfaces[3].
        out.add(new VDMSMediaCodecVideoRenderer(context, MediaCodecSelector.DEFAULT,
                allowedVideoJoiningTimeMs, drmSessionManager, false,
                eventHandler, eventListener, MAX_DROPPED_FRAMES_TO_NOTIFY, true, playerConfig));
        out.add(new VDMSMediaCodecVideoRenderer(context, MediaCodecSelector.DEFAULT,
                allowedVideoJoiningTimeMs, drmSessionManager, false,
                eventHandler, eventListener, MAX_DROPPED_FRAMES_TO_NOTIFY, false, playerConfig));
        out.add(new VDMSMediaCodecVideoRenderer(context, MediaCodecSelector.DEFAULT,
                allowedVideoJoiningTimeMs, drmSessionManager, false,
                eventHandler, eventListener, MAX_DROPPED_FRAMES_TO_NOTIFY, false, playerConfig));
        out.add(new VDMSMediaCodecVideoRenderer(context, MediaCodecSelector.DEFAULT,
                allowedVideoJoiningTimeMs, drmSessionManager, false,
                eventHandler, eventListener, MAX_DROPPED_FRAMES_TO_NOTIFY, false, playerConfig));
    }
}
