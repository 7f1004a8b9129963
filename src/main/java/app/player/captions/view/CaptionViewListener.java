package app.player.captions.view;

import com.dratemex.mobile.client.android.player.ui.captions.CaptionStyleCompat;

import player.ui.controls.captions.CaptionsManager;

/**
 * Listens to CaptionsManager for changes, and updates the related view accordingly.
 */
public class CaptionViewListener extends CaptionsManager.Listeners.CaptionStateListener {

    public final CaptionView view;

    /**
     * The listener holds this view for its whole life; the manager that owns the listener is
     * created by the view itself.
     */
    public CaptionViewListener(CaptionView view) {
        this.view = view;
    }

    @Override
    public void onStyleChanged(CaptionStyleCompat style) {
        view.setStyle(style);
    }

    @Override
    public void onEnabledChanged(boolean enabled) {
        // Invalidate to draw if enabled or not.
        view.invalidate();
    }

    @Override
    public void onFontScaleChanged(float fontScale) {
        // scale the default fractional caption text size
        view.setFractionalTextSize(fontScale * 0.0533F);
    }
}
