/*
 * Extends the stock player with output to several video surfaces and two position helpers.
 * setVideoSurfaces sends the first surface down the player's normal path. It then sends one
 * surface message to each video renderer in order and relies on the custom renderers to accept
 * only the message type meant for them. The helpers read the first custom video renderer's last
 * output position and turn the current period index into one relative to its window.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.content.Context;
import android.os.Looper;
import android.view.Surface;

import java.lang.reflect.Method;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.analytics.DefaultAnalyticsCollector;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public class VDMSExoPlayer extends SimpleExoPlayer {

    private static final int VIDEO_RENDERER_TYPE = C.TRACK_TYPE_VIDEO;

    public VDMSExoPlayer(Context context, RenderersFactory renderersFactory,
                         TrackSelector trackSelector, LoadControl loadControl,
                         BandwidthMeter bandwidthMeter,
                         @Nullable DrmSessionManager
                                 drmSessionManager, Looper applicationLooper) {
        // ExoPlayer 2.19 takes DRM per media source, so drmSessionManager is not passed on here.
        super(context, renderersFactory, trackSelector, new DefaultMediaSourceFactory(context), loadControl,
                bandwidthMeter, new DefaultAnalyticsCollector(Clock.DEFAULT), true, Clock.DEFAULT, applicationLooper);
        // The playlist sources read the player from its playback thread, as ExoPlayer 2.10
        // allowed; 2.19 throws there unless told not to (its switch is package-private).
        try {
            Method setThrows = SimpleExoPlayer.class.getDeclaredMethod("setThrowsWhenUsingWrongThread", boolean.class);
            // Needed because the method is package-private. If lookup or invocation fails, the
            // exception is swallowed and the player keeps its default thread check.
            setThrows.setAccessible(true);
            setThrows.invoke(this, false);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    public void setVideoSurfaces(@Nullable Surface[] surfaces) {
        // The standard call reaches the main renderer. Calling the superclass here also keeps the
        // single-surface override below from recursing.
        super.setVideoSurface((surfaces == null || surfaces.length == 0) ? null : surfaces[0]);

        int specialRendererIndex = 0;
        for(int i = 0; i < getRendererCount(); i++) {
            Renderer renderer = getRenderer(i);
            if (renderer.getTrackType() ==  VIDEO_RENDERER_TYPE) {
                int messageType = Renderer.MSG_SET_VIDEO_OUTPUT;
                if (renderer instanceof  VDMSMediaCodecVideoRenderer) {
                    // Custom renderers get the custom message. With the companion factory's
                    // renderers, the main one ignores it and keeps the surface set above, while
                    // the rest accept it.
                    messageType = VDMSMediaCodecVideoRenderer.SET_SURFACE_MSG;
                }
                // Renderers past the end of the array, or all of them when it is null, are sent
                // null so that a surface from an earlier call is cleared. For example, two
                // surfaces over four video renderers leave the third and fourth without output.
                if(surfaces == null || specialRendererIndex >= surfaces.length) {
                    createMessage(renderer)
                            .setType(messageType)
                            .setPayload(null)
                            .send();
                } else {
                    createMessage(renderer)
                            .setType(messageType)
                            .setPayload(surfaces[specialRendererIndex++])
                            .send();
                }
            }
        }
    }

    @Override
    public void setVideoSurface(Surface surface) {
        setVideoSurfaces(new Surface[]{surface});
    }

    public long getLastRenderedPositionUs() {
        long positionUs = -1;
        for(int i = 0; i < getRendererCount(); i++) {
            Renderer renderer = getRenderer(i);
            // Stops at the first custom video renderer, which with the companion factory is the
            // main one. Its value is the last processed presentation time minus the current stream
            // offset, and -1 is returned when there is none.
            if (renderer instanceof VDMSMediaCodecVideoRenderer) {
                positionUs = ((VDMSMediaCodecVideoRenderer) renderer).getProcessedOutputBufferPositionUs();
                return positionUs;
            }
        }

        return positionUs;
    }

    public int getRelativePeriodIndex(){
        int periodIndex = getCurrentPeriodIndex();
        if (periodIndex != -1) {
            Timeline timeline = getCurrentTimeline();
            Timeline.Period period = timeline.getPeriod(periodIndex, new Timeline.Period());
            Timeline.Window window = timeline.getWindow(period.windowIndex, new Timeline.Window());
            // Converts the timeline-wide index into one counted from the first period of its
            // window. For example, period 5 in a window starting at period 3 gives 2.
            periodIndex = periodIndex - window.firstPeriodIndex;
            return periodIndex;
        }else{
            return -1;
        }
    }
}
