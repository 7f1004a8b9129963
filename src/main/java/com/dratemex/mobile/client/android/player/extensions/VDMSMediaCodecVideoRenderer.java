package com.dratemex.mobile.client.android.player.extensions;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.video.MediaCodecVideoRenderer;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.dratemex.mobile.client.android.player.PlayerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Video renderer that tracks the last output position and can be set apart as the main renderer
 * for surface messages.
 */
public class VDMSMediaCodecVideoRenderer extends MediaCodecVideoRenderer {
    private long lastProcessedTimeUs;
    private long streamOffsetUs;
    private final boolean isMainRenderer;
    //New message to set surface only if this is a main renderer
    public static final int SET_SURFACE_MSG = 10001;
    private final List<String> deviceList;

    /**
     * @param context                A context.
     * @param codecSelector          A decoder selector.
     * @param drmSessionManager      For use with encrypted media. May be null if support for encrypted
     *                               media is not required.
     * @param playClearSamplesWithoutKeys Encrypted media may contain clear (un-encrypted) regions.
     *                                    For example a media file may start with a short clear region so as to allow
     *                                    playback to begin in parallel with key acquisition. This parameter specifies
     *                                    whether the renderer is permitted to play clear regions of encrypted media
     *                                    files before {@code drmSessionManager} has obtained the keys necessary to
     *                                    decrypt encrypted regions of the media.
     * @param eventHandler           A handler to use when delivering events to {@code eventListener}. May be
     *                               null if delivery of events is not required.
     * @param eventListener          A listener of events. May be null if delivery of events is not required.
     * @param maxDroppedFramesToNotify The maximum number of frames that can be dropped between invocations of
     *                               {@link VideoRendererEventListener#onDroppedFrames(int, long)}.
     * @param isMainRenderer         Whether this renderer takes the surface set by {@link #SET_SURFACE_MSG}
     *                               instead of the default set surface message.
     */
    public VDMSMediaCodecVideoRenderer(Context context,
                                       MediaCodecSelector codecSelector,
                                       long allowedJoiningTimeMs,
                                       @Nullable DrmSessionManager drmSessionManager,
                                       boolean playClearSamplesWithoutKeys,
                                       @Nullable Handler eventHandler,
                                       @Nullable VideoRendererEventListener eventListener,
                                       int maxDroppedFramesToNotify,
                                       boolean isMainRenderer,
                                       PlayerConfig playerConfig) {
        // ExoPlayer 2.19 renderers take no DRM session manager; DRM goes with the media source.
        super(context, codecSelector, allowedJoiningTimeMs, false, eventHandler,
                eventListener, maxDroppedFramesToNotify);
        this.isMainRenderer = isMainRenderer;
        // A missing config or device list becomes an empty list, so the workaround check only uses
        // the library's default.
        this.deviceList = playerConfig == null || playerConfig.getSurfaceWorkaroundDeviceList() == null
                ? new ArrayList<>() : playerConfig.getSurfaceWorkaroundDeviceList();
    }

    @Override
    public void onProcessedOutputBuffer(long presentationTimeUs) {
        super.onProcessedOutputBuffer(presentationTimeUs);
        this.lastProcessedTimeUs = presentationTimeUs;
    }

    @Override
    public void onStreamChanged(Format[] formats, long startPositionUs, long offsetUs) throws ExoPlaybackException {
        super.onStreamChanged(formats, startPositionUs, offsetUs);
        this.streamOffsetUs = offsetUs;
    }

    @Override
    public void handleMessage(int messageType, @Nullable Object message) throws ExoPlaybackException {
        // Secondary renderers drop the standard surface message and the main one drops the custom
        // message, so each surface reaches only its intended renderer.
        boolean skipSetMessage = (messageType == MSG_SET_VIDEO_OUTPUT && !isMainRenderer)
                || (messageType ==  SET_SURFACE_MSG && isMainRenderer);
        if (skipSetMessage) {
            return;
        }

        // The custom message is renamed to the standard type so the base class applies the surface
        // as usual.
        int updatedMessageType = messageType == SET_SURFACE_MSG ? MSG_SET_VIDEO_OUTPUT : messageType;
        super.handleMessage(updatedMessageType, message);
    }

    public long getProcessedOutputBufferPositionUs() {
        // Gives the output time relative to the current stream start; for example a buffer at
        // 5,000,000 us in a stream starting at 2,000,000 us yields 3,000,000 us.
        return lastProcessedTimeUs - streamOffsetUs;
    }

    @Override
    public boolean codecNeedsSetOutputSurfaceWorkaround(String name) {
        boolean superCall = super.codecNeedsSetOutputSurfaceWorkaround(name);
        // A device named in the configured list forces the output surface workaround regardless of
        // the codec name.
        for(String device : deviceList) {
            if (Build.DEVICE.equals(device)) {
                return true;
            }
        }
        return superCall;
    }
}
