/*
 * Renders closed-caption cues from the bound VDMSPlayer and keeps a caption track selected. One
 * CaptionListener instance is registered with the player as both a captions listener and a
 * telemetry listener. It pushes incoming cues to the layout, selects the first detected track when
 * none is selected, and clears the cues for one telemetry event type. bind moves that listener
 * from the previous player to the new one and clears the display in between.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEventType;
import com.dratemex.mobile.client.android.player.MediaTrack;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener;
import player.ui.controls.PlayerBinder;
import player.ui.controls.PlayerViewHelper;
import com.dratemex.mobile.client.android.player.ui.widget.SystemSubtitleLayout;
import com.google.android.exoplayer2.text.Cue;

import java.util.List;

/**
 * A view for displaying subtitles.
 */
public class SubtitleView extends SystemSubtitleLayout implements PlayerBinder {
    public VDMSPlayer player;

    /**
     * Inner class so that it can call setCues and read player on the enclosing view.
     */
    public class CaptionListener implements ClosedCaptionsEventListener, TelemetryListener {
        @Override
        public void onCaptions(final List<Cue> cues) {
            setCues(cues);
        }

        @Override
        public void onCaptionTracksDetection(final List<MediaTrack> allTracks) {
            // A null or empty track list is ignored.
            if (allTracks == null || allTracks.isEmpty()) {
                return;
            }
            // If any track is already selected, that selection is kept unchanged.
            boolean hasSelected = false;
            for (MediaTrack track : allTracks) {
                if (track.isSelected()) {
                    hasSelected = true;
                    break;
                }
            }
            if (hasSelected) {
                return;
            }
            // Otherwise falls back to the first track; for example, with tracks [en, es] and
            // neither selected, en is selected.
            player.updateWithMediaTrack(allTracks.get(0));
        }

        @Override
        public void onEvent(final TelemetryEvent event) {
            // The interface's default handling runs before the view's own handling.
            TelemetryListener.super.onEvent(event);

            // Type strings that fromString cannot map are ignored.
            TelemetryEventType eventType = TelemetryEventType.fromString(event.type());
            if (eventType == null) {
                return;
            }

            // Only the type whose ordinal is 28 clears the cues; every other type leaves them as
            // they are.
            switch (eventType.ordinal()) {
                case 28:
                    setCues(null);
                    break;

                default:
                    // nothing to do.
            }
        }
    }

    /**
     * A final single instance, so the remove calls in bind match the object that was added.
     */
    public final CaptionListener captionListener = new CaptionListener();

    public SubtitleView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubtitleView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void bind(VDMSPlayer vp) {
        if (player != null) {
            // Both registrations are undone, because the same object was added under both roles.
            player.removeClosedCaptionsEventListener(captionListener);
            player.removeTelemetryListener(captionListener);
        }

        // Clears the cues so that captions from the previous player do not stay on screen after
        // switching.
        setCues(null);

        this.player = vp;
        if (vp == null) {
            return;
        }

        player.addClosedCaptionsEventListener(captionListener);
        player.addTelemetryListener(captionListener);
    }

    @Override
    public boolean isValidPlayer(@Nullable final VDMSPlayer player) {
        return PlayerViewHelper.isValidPlayerState(this, player);
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerViewHelper.findParentPlayerView(this);
    }
}
