/*
 * Logo overlay driven by two inputs: controls-visibility callbacks set its alpha, and a listener
 * on the bound player makes it visible once that player reports playing. bind keeps this single
 * listener attached to at most one player at a time.
 */
package player.ui.controls;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import com.dratemex.mobile.client.android.player.ui.ControlsLayout;
import com.dratemex.mobile.client.android.player.ui.PlayerView;

public class LogoImageView extends AppCompatImageView
        implements PlayerBinder, ControlsLayout.VisibilityListener {

    public VDMSPlayer player;

    /**
     * Null attributes and a zero default style mean the view is built in code and takes nothing
     * from layout XML.
     */
    public LogoImageView(final Context context) {
        super(context, null, 0);
        setImageDrawable(getResources().getDrawable(DrawableResources.logo));
    }

    // Fades the logo out while the controls are shown and back in when they hide.
    @Override
    public void onVisibilityChanged(boolean visibility) {
        if (visibility) {
            animate().alpha(0).setDuration(300).start();
        } else {
            animate().alpha(1).setDuration(500).start();
        }
    }

    @Override
    public void bind(final VDMSPlayer player) {
        // Detach from the old player before the field is overwritten, because overwriting it loses
        // the only reference to that player.
        if (this.player != null) {
            this.player.removeVDMSPlayerListener(playingListener);
        }

        this.player = player;

        if (this.player == null) {
            return;
        }

        player.addVDMSPlayerListener(playingListener);
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer player) {
        return PlayerViewHelper.isValidPlayerState(this, player);
    }

    /**
     * The same instance is used to add and to remove, so bind can detach it again.
     */
    public final VDMSPlayerListener.Base playingListener =
            new PlayingListener();

    public class PlayingListener extends VDMSPlayerListener.Base {
        @Override
        public void onPlaying() {
            super.onPlaying();
            setVisibility(VISIBLE);
        }
    }


    @Override
    public PlayerView parentPlayerView() {
        return PlayerViewHelper.findParentPlayerView(this);
    }
}
