/*
 * Decides when a player view starts playing on its own by combining a list of pluggable
 * AutoPlayRule objects with player and repository state. bind, attach and detach, and fragment
 * pause, resume and reference changes are all forwarded to every registered rule. Rules call back
 * into AutoPlayControls.tryAutoPlay, which plays only if the player is idle, no other player
 * blocks it, and every rule agrees. As a telemetry listener, the behavior also records the user's
 * pause or play choice in the current media item's custom info, and tryAutoPlay reads that flag
 * back.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.util.AttributeSet;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.PlayRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.PlayerRepository;
import com.dratemex.mobile.client.android.player.ui.PlayerViewBehavior;
import com.dratemex.mobile.client.android.player.ui.util.MediaItemInteractionUtil;

import com.dratemex.mobile.client.android.player.VDMSPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import androidx.core.view.ViewCompat;

public class AutoManagedPlayerViewBehavior extends PlayerViewBehavior implements TelemetryListener {
    public static final String TAG = "AutoManagedPVBehavior";

    /**
     * A strategy for element to control player playback when appropriate
     */
    public interface AutoPlayRule {
        void bind(VDMSPlayer vp);

        void fragmentPaused();

        void fragmentResumed();

        void onViewAttachedToWindow(PlayerView view);

        void onViewDetachedFromWindow(PlayerView view);

        void setFragmentRef(WeakReference<Fragment> fragmentRef);

        boolean videoCanPlay();
    }

    /**
     * A rule that does not follow the fragment lifecycle.
     */
    public interface Rule extends AutoPlayRule {
        default void fragmentPaused() {}

        default void fragmentResumed() {}

        default void setFragmentRef(WeakReference<Fragment> fragmentRef) {}
    }

    /**
     * Handed to rules so that they can start or pause playback through the behavior's currently
     * bound player.
     */
    public class AutoPlayControls {
        public void tryAutoPlay() {
            // Copied into a local so the checks below all see the same player even if bind runs in
            // between.
            VDMSPlayer player = vdmsPlayer;
            MediaItem mediaItem = player == null ? null : player.getCurrentMediaItem();
            // Only items that carry custom info can hold the user-pause flag written in onEvent.
            boolean generatedFromAdd = mediaItem != null && mediaItem.getCustomInfo() != null;
            if (generatedFromAdd && MediaItemInteractionUtil.isUserPaused(mediaItem)) {
                // User has paused in the past, don't auto-play
                return;
            }

            // Returns without playing when there is no player, when it is already playing or
            // preparing, or when concurrent playback is off and another player is playing; every
            // path in this branch returns.
            if (player == null
                    || player.getEngineState().inPlayingState()
                    || player.getEngineState().inPreparingState()
                    // && there are no other playing players
                    || (!playerRepository.isConcurrentVideoPlaybackAllowed() && playerRepository.isAnyoneElsePlaying(player))) {
                if (player != null) {
                    String debugString = "...player=" + player;
                    debugString += "...player.getEngineState()=" + player.getEngineState();
                    if (!player.getEngineState().inPlayingState()) {
                        if (!playerRepository.isConcurrentVideoPlaybackAllowed()) {
                            if (playerRepository.isAnyoneElsePlaying(player)) {
                                return;
                            }
                        }
                    }
                }
                return;
            }

            // Any single rule can veto; the list is checked in registration order and stops at the
            // first refusal.
            for (AutoPlayRule rule : rules) {
                if (!rule.videoCanPlay()) {
                    String msg = "...exiting without play(2) as rule cannot Play: rule="+rule;
                    return;
                }
            }
            player.play();
        }

        public void pausePlayer() {
            VDMSPlayer player = vdmsPlayer;
            if(player == null) {
                return;
            }

            // Don't pause for loadOnly
            if (! player.getEngineState().inPreparingState()) {
                player.pause();
            }
        }
    }

    public final PlayerRepository playerRepository;
    /**
     * Rules in registration order; the same rule registered twice appears twice and receives each
     * callback twice.
     */
    public final List<AutoPlayRule> rules = new ArrayList<>();
    /**
     * Kept so that rules registered later receive the current fragment reference.
     */
    public WeakReference<Fragment> currentFragmentRef;
    public VDMSPlayer vdmsPlayer;
    public AutoPlayControls autoPlayControls = new AutoPlayControls();

    public AutoManagedPlayerViewBehavior(final PlayerView playerView, final AttributeSet attrs) {
        this(playerView, attrs, null);
    }

    public AutoManagedPlayerViewBehavior(final PlayerView playerView, final AttributeSet attrs, final WeakReference<Fragment> fragmentRef) {
        super(playerView, attrs, fragmentRef);
        // Every instance shares the repository singleton, which is what makes the cross-player
        // playing check possible.
        this.playerRepository = PlayerRepository.INSTANCE;
    }

    @Override
    public void fragmentPaused() {
        for (AutoPlayRule rule : rules) {
            rule.fragmentPaused();
        }
    }

    @Override
    public void fragmentResumed() {
        for (AutoPlayRule rule : rules) {
            rule.fragmentResumed();
        }
    }

    /**
     * Empty hook called at the end of bind with a non-null player.
     */
    public void ensurePreload(VDMSPlayer vdms) {}

    @CallSuper
    @Override
    public void bind(VDMSPlayer vp) {
        // The superclass binding runs first, then this behavior's telemetry listener moves from
        // the old player to the new one.
        super.bind(vp);

        if (vdmsPlayer != null) {
            vdmsPlayer.removeTelemetryListener(this);
        }
        vdmsPlayer = vp;

        // Rules are bound even with null, so they can drop their own player state.
        for (AutoPlayRule rule : rules) {
            rule.bind(vp);
        }

        if (vdmsPlayer == null) {
            return;
        }
        // Registered only after the rules are bound, so telemetry arriving from here on sees rules
        // that already know the new player.
        vp.addTelemetryListener(this);

        ensurePreload(vp);
    }

    public AutoPlayControls getAutoPlayControls() {
        return autoPlayControls;
    }

    @CallSuper
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every rule is told about attach after the superclass handling.
        for (AutoPlayRule rule : rules) {
            rule.onViewAttachedToWindow(playerView);
        }
    }

    @CallSuper
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (AutoPlayRule rule : rules) {
            rule.onViewDetachedFromWindow(playerView);
        }
    }

    @Override
    public void onEvent(TelemetryEvent event) {
        // Events are ignored when there is no current item or the item has no custom info to hold
        // the flag.
        final MediaItem item =
                vdmsPlayer == null ? null : vdmsPlayer.getCurrentMediaItem();
        if (item == null || item.getCustomInfo() == null) {
            return;
        }
        if (event instanceof PlayPauseTapEvent) {
            PlayPauseTapEvent playPauseTapEvent = (PlayPauseTapEvent) event;
            // A tap whose action is "pause", in any letter case, stores "true"; any other tap
            // action stores "false".
            if (playPauseTapEvent.getAction().equalsIgnoreCase("pause")) {
                item.getCustomInfo().put("user_interaction.user_pause", Boolean.TRUE.toString());
            } else {
                item.getCustomInfo().put("user_interaction.user_pause", Boolean.FALSE.toString());
            }
        } else if (event instanceof PlayRequestedEvent) {
            // A play request clears the stored pause flag unless the item is marked user-paused.
            if (! MediaItemInteractionUtil.isUserPaused(item)) {
                item.getCustomInfo().put("user_interaction.user_pause", Boolean.FALSE.toString());
            }
        }
    }

    /**
     * Registers a rule for the view to help with auto-play
     * @param rule {@link AutoPlayRule}
     */
    public void registerRule(AutoPlayRule rule) {
        if (rule == null) {
            return;
        }
        // Appended without a duplicate check.
        rules.add(rule);

        // Ensure that currentFragmentRef is in place before rule.bind
        rule.setFragmentRef(currentFragmentRef);

        // A rule added after the view is already attached receives the attach callback now, so it
        // is set up before bind.
        if (ViewCompat.isAttachedToWindow(playerView)) {
            rule.onViewAttachedToWindow(playerView);
        }
        // Binds to the current player, which may be null if nothing is bound yet.
        rule.bind(vdmsPlayer);
    }

    /**
     * Resets and clears all rules and clears binding to the player
     */
    public void resetRules() {
        // Undoes registerRule for each rule in turn: unbind, clear the fragment reference, and
        // detach only if the view is currently attached.
        for (AutoPlayRule rule : rules) {
            rule.bind(null);
            rule.setFragmentRef(null);
            if (ViewCompat.isAttachedToWindow(playerView)) {
                rule.onViewDetachedFromWindow(playerView);
            }
        }

        rules.clear();
    }

    @Override
    public void setFragmentRef(final WeakReference<Fragment> fragmentRef) {
        // Stored before forwarding, so rules registered later receive the same reference.
        this.currentFragmentRef = fragmentRef;
        for (AutoPlayRule rule : rules) {
            rule.setFragmentRef(fragmentRef);
        }
    }

    public void unregisterRule(AutoPlayRule rule) {
        // Only the first matching entry is removed, and a rule that was not registered gets no
        // callbacks.
        if(rules.remove(rule)) {
            rule.bind(null);
            rule.setFragmentRef(null);
            if (ViewCompat.isAttachedToWindow(playerView)) {
                rule.onViewDetachedFromWindow(playerView);
            }
        }
    }

}
