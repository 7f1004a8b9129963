/*
 * Reacts to a tap on the live badge. It seeks the control view's player to a position taken from
 * SeekBarLiveBadgeControlView.h and sets the view's n flag. It then passes each sibling of the
 * tapped view to SeekBarLiveBadgeControlView.i. Nothing happens while the player field is null.
 */
package player.ui.controls;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.dratemex.mobile.client.android.player.ui.SeekBarLiveBadgeControlView;

import com.dratemex.mobile.client.android.player.VDMSPlayer;

/**
 * Custom implementation of the {@link View.OnClickListener} for {@link SeekBarLiveBadgeControlView}
 */
public class LiveBadgeClickListener implements View.OnClickListener {

    public final SeekBarLiveBadgeControlView controlView;

    public LiveBadgeClickListener(final SeekBarLiveBadgeControlView controlView) {
        this.controlView = controlView;
    }

    @Override
    public void onClick(final View view) {
        final VDMSPlayer player = this.controlView.h_4;
        if (player == null) {
            return;
        }
        // The value from h is multiplied by 1000L, so the product is computed in long arithmetic.
        player.seekTo(SeekBarLiveBadgeControlView.h(this.controlView) * 1000L);
        this.controlView.n = true;
        // Assumes the tapped view's parent is a ViewGroup; the cast throws otherwise.
        final ViewGroup group = (ViewGroup) view.getParent();
        for (int i = 0; i < group.getChildCount(); ++i) {
            final View child = group.getChildAt(i);
            // A Toolbar is opened one level: each of its own children goes to i instead of the
            // toolbar. Every other child, the tapped view included, goes to i directly.
            if (child instanceof Toolbar) {
                final ViewGroup parent = (ViewGroup) child;
                for (int j = 0; j < parent.getChildCount(); ++j) {
                    SeekBarLiveBadgeControlView.i(this.controlView, parent.getChildAt(j));
                }
            } else {
                SeekBarLiveBadgeControlView.i(this.controlView, child);
            }
        }
    }
}
