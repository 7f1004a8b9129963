/*
 * Live badge that follows seek-bar scrubbing through the shared PlayerScrubManager. bind registers
 * a ScrubListener for the bound player and records eventStart when the content is live and allows
 * scrubbing. While the user drags, the listener turns on the live background only when the
 * scrubbed point is within a few seconds of the wall clock, and the start or end of a scrub turns
 * it off. A click calls resetPlay on the view by reflection.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SeekBarLiveBadgeControlView extends LiveBadgeControlView {
    public final ScrubListener scrubListener = new ScrubListener();
    public final PlayerScrubManager scrubListeners = PlayerScrubManager.getInstance();
    public boolean liveScrubbingAllowed = false;

    public long eventStart;
    private long getCurrentSystemTimeInSec() {
        return System.currentTimeMillis() / 1000;
    }

    public SeekBarLiveBadgeControlView(Context context, AttributeSet attribs) {
        super(context, attribs, android.R.attr.textViewStyle);
        setOnClickListener(view -> invokeResetPlay(view));
    }

    @Override
    public boolean shouldShowBadge(boolean base) {
        // Non-short-circuit AND of the base decision and the inherited live flag; the badge needs
        // both.
        return base & live;
    }

    @Override
    public void bind(VDMSPlayer player) {
        super.bind(player);
        if (player != null) {
            scrubListeners.removeListener(this.player, scrubListener);
        }
        // Same rule as SeekBarControlView; eventStart changes only for live content that allows
        // scrubbing.
        if (this.player != null) {
            MediaItem currentItem = this.player.getCurrentMediaItem();
            liveScrubbingAllowed = currentItem != null ? currentItem.isLiveScrubbingAllowed() : false;
            if (this.player.isLive() && liveScrubbingAllowed) {
                eventStart = currentItem.getEventStart();
            }
        }
        // Listener registration is keyed by the bound player.
        scrubListeners.addListener(this.player, scrubListener);
    }

    public class ScrubListener implements PlayerScrubManager.PlayerScrubListener {
        @Override
        public void onScrubStart(long seekProgress, long duration) {
            useLiveBackground = false;
        }

        @Override
        public void onScrubEnd(long seekProgress, long duration) {
            useLiveBackground = false;
        }

        @Override
        public void onScrubProgress(long seekProgress, long duration) {
            // Live background means the scrubbed point, eventStart + seekProgress seconds, is
            // under 4 s from now. Example: if now is eventStart + 102 and seekProgress is 100, the
            // gap is 2 and it is on; at seekProgress 90 the gap is 12 and it is off.
            useLiveBackground = (Math.abs(getCurrentSystemTimeInSec() - (eventStart + seekProgress)) < 4);
        }
    }

    /**
     * Walks from the view's class up through its superclasses for a declared no-argument resetPlay
     * and invokes the first one found; if none exists or the call throws, the click does nothing.
     */
    private void invokeResetPlay(final View view) {
        // calls resetPlay on the clicked view if it or one of its superclasses declares one
        final Class c = view.getClass();
        try {
            Method m = null;
            for (Class k = c; m == null && k != null; k = k.getSuperclass()) {
                try {
                    m = k.getDeclaredMethod("resetPlay");
                } catch (NoSuchMethodException ignored) {
                }
            }
            if (m == null) {
                throw new NoSuchMethodException("resetPlay");
            }
            m.invoke(view);
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException |
                IllegalArgumentException | InvocationTargetException e) {
        }
    }
}
