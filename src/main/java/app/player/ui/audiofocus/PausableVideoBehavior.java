/*
 * Listens to the shared ProgressListenerRegistry for the bound player and reports that playback is
 * not allowed from an onProgress call until the next onScrub. onSeek, view attach and detach, and
 * fragment events change nothing.
 */
package app.player.ui.audiofocus;

import androidx.fragment.app.Fragment;

import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import app.player.captions.view.ProgressListenerRegistry;

import java.lang.ref.WeakReference;

/**
 * Auto-play rule that blocks playback from an onProgress call until the next onScrub call.
 */
public class PausableVideoBehavior implements ProgressListenerRegistry.ProgressListener, AutoManagedPlayerViewBehavior.b {
    public VDMSPlayer player;
    /**
     * Set by onProgress and cleared by onScrub and by each bind; videoCanPlay returns its
     * negation.
     */
    public boolean isBuffering;
    public ProgressListenerRegistry playbackState;

    public PausableVideoBehavior() {
        playbackState = ProgressListenerRegistry.INSTANCE;
    }

    @Override
    public void bind(VDMSPlayer player) {
        // The old player is unregistered first, so the registry stops sending its progress here.
        if (this.player != null) {
            playbackState.unregister(this.player, this);
        }
        this.player = player;
        // The flag is cleared, so a newly bound player starts out allowed to play; null just
        // unbinds.
        isBuffering = false;
        if (this.player != null) {
            playbackState.register(this.player, this);
        }
   }

    @Override
    public void onProgress(long position, long duration) {
        isBuffering = true;
    }

    @Override
    public void onScrub(long position, long duration) {
        isBuffering = false;
    }

    @Override
    public void onSeek(long position, long duration) {
        // NoOp
    }

    @Override
    public boolean videoCanPlay() {
        return !isBuffering;
    }

    @Override
    public void onViewAttachedToWindow(PlayerView playerView) {
        // NoOp
    }

    @Override
    public void onViewDetachedFromWindow(PlayerView playerView) {
        // NoOp
    }

    @Override
    public void fragmentPaused() {
        FragmentLifecycleKt.onFragmentPaused(this);
    }

    @Override
    public void fragmentResumed() {
        FragmentLifecycleKt.onFragmentResumed(this);
    }

    @Override
    public void setFragmentRef(WeakReference<Fragment> fragment) {
        FragmentLifecycleKt.setFragmentReference(this, fragment);
    }
}
