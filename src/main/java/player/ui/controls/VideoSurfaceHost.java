package player.ui.controls;

import app.player.events.PlayerEventListener;

/**
 * Combines player event callbacks with surface callbacks.
 */
public interface VideoSurfaceHost extends PlayerEventListener, SurfaceCallbacks {
}
