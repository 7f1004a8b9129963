/*
 * Reacts to a surface manager's create and destroy callbacks by wiring the surfaces into a
 * VideoPlayerImpl and reporting sizes. On creation it stores the surfaces on the player and hands
 * them to the player's exoPlayer when one exists. It then reports the surface width and height to
 * the player's event router and posts a SurfaceChangedEvent with the view, screen size and surface
 * size to the telemetry listeners. On destruction it clears the surfaces and marks the surface
 * manager invalid. All the state it touches lives on the shared player object.
 */
package app.cymerio;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;

import com.google.common.base.Predicates;
import com.dratemex.mobile.client.android.analytics.events.player.SurfaceChangedEvent;

import app.player.events.PlayerTelemetryListener;
import player.ui.controls.BaseVideoView;
import player.ui.controls.SurfaceStateManager;

/**
 * A {@link SurfaceStateManager.SurfaceCallbackAdapter} implementation. Encapsulates the
 * logic to invoke methods on {@link VideoPlayerImpl} to send surface availability events
 * to EventRouter.
 */
public class PlayerSurfaceCallback extends SurfaceStateManager.SurfaceCallbackAdapter {

    /**
     * A {@link VideoPlayerImpl} instance.
     */
    public final VideoPlayerImpl player;

    public PlayerSurfaceCallback(VideoPlayerImpl player) {
        super();
        this.player = player;
    }

    @Override
    public void onSurfacesCreated(Surface[] surfaces) {
        // Stored even when exoPlayer is still null, so the surfaces stay on the player.
        player.surfaces = surfaces;

        if (player.exoPlayer != null) {
            player.exoPlayer.setSurfaces(surfaces);
        }


        int width = player.surfaceManager.getSurfaceWidth();
        int height = player.surfaceManager.getSurfaceHeight();
        Point screenSize = new Point();
        DisplayMetrics metrics = player.context.getResources().getDisplayMetrics();

        // Get screen size to log
        screenSize.x = metrics.widthPixels;
        screenSize.y = metrics.heightPixels;

        // Arguments go in height, width order.
        player.eventRouter.onPlayerSizeAvailable(height, width);

        View view = null;
        if (player.surfaceManager instanceof BaseVideoView) {
            BaseVideoView baseVideoView = (BaseVideoView) player.surfaceManager;
            view = baseVideoView.view;
        }
        SurfaceChangedEvent event =
                new SurfaceChangedEvent(view, screenSize.x, screenSize.y, width, height);
        PlayerTelemetryListener telemetryListener = player.analyticsListener;
        Predicates.C1(telemetryListener.listeners,
                new PlayerTelemetryListener.PostEventTask(telemetryListener, event));

    }

    @Override
    public void onSurfacesDestroyed(Surface[] surfaces) {
        player.surfaces = null;

        if (player.exoPlayer != null) {
            player.exoPlayer.setSurfaces(null);
        }

        if (player.surfaceManager != null) {
            player.surfaceManager.setValid(false);
        }
    }
}
