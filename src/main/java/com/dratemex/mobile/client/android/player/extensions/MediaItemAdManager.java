/*
 * Tracks which ad in the media item's breaks is playing, by following player events, and stores a
 * state string on its break items when an ad ends or fails. Each listener callback runs
 * updateBreakData. That method acts only when the player's timeline is a playlist timeline whose
 * current window is playing this mediaItem. It turns the player's per-period ad group index into
 * an index in mediaItem.getBreaks() by adding up the ad group counts of earlier periods. The two
 * index fields carry the last ad seen from one event to the next, and every state write is
 * followed by maybeNotifyTimeline.
 */
package com.dratemex.mobile.client.android.player.extensions;

import android.util.Pair;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;

import java.util.List;

public class MediaItemAdManager extends AbstractEventListener {

    private static final String TAG = MediaItemAdManager.class.getSimpleName();

    private final MediaItem mediaItem;
    private final MediaItemMediaSource mediaItemMediaSource;
    private final ExoPlayer exoPlayer;

    /**
     * Index into mediaItem.getBreaks() of the ad group last seen playing, or -1 when no ad is
     * being tracked.
     */
    private int playingGroupIndex = -1;
    /**
     * Index within that group of the ad last seen; it stays -1 until the first in-ad event and is
     * reset together with playingGroupIndex.
     */
    private int playingGroupItemIndex = -1;

    public MediaItemAdManager(MediaItem mediaItem, MediaItemMediaSource mediaItemMediaSource,
                              ExoPlayer exoPlayer) {
        this.mediaItem = mediaItem;
        this.mediaItemMediaSource = mediaItemMediaSource;
        this.exoPlayer = exoPlayer;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        updateBreakData(false);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Passing true lets an error during the same ad mark that ad AD_DEACTIVATED instead of
        // only tracking it.
        updateBreakData(true);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        updateBreakData(false);
    }

    private void updateBreakData(boolean fromError) {
        Timeline currentTimeline = MediaItemPlaylistMediaSource.MediaPlaylistTimeline.of(exoPlayer);
        // When the timeline is not a playlist timeline, nothing is read or changed.
        if (currentTimeline instanceof MediaItemPlaylistMediaSource.MediaPlaylistTimeline) {
            MediaItemPlaylistMediaSource.MediaPlaylistTimeline mediaTimeLine =
                    (MediaItemPlaylistMediaSource.MediaPlaylistTimeline) currentTimeline;
            if (mediaTimeLine.isPlayingMediaItem(exoPlayer.getCurrentWindowIndex(), mediaItem)) {
                List<Timeline.Period> windowPeriods =
                        mediaTimeLine.getWindowPeriods(exoPlayer.getCurrentWindowIndex());
                Timeline.Period currentPeriod = currentTimeline.getPeriod(
                        exoPlayer.getCurrentPeriodIndex(), new Timeline.Period(), true);
                // Example: the window's periods A with 2 ad groups and B with 1 precede current
                // period C, so the offset is 3, and ad group 0 of C maps to break 3.
                int breakGroupOffset = 0;

                // Count the ad groups of the periods preceding the current one in this window
                for (Timeline.Period period : windowPeriods) {
                    // Matching also accepts period uids nested inside Pair uids, see isSamePeriod.
                    if (isSamePeriod(currentPeriod, period)) {
                        break;
                    } else {
                        breakGroupOffset = breakGroupOffset + period.getAdGroupCount();
                    }
                }

                if (exoPlayer.isPlayingAd()) {
                    playingGroupIndex = breakGroupOffset + exoPlayer.getCurrentAdGroupIndex();

                    // The first in-ad event after a reset only records the ad index; nothing is
                    // marked yet.
                    if (playingGroupItemIndex == -1) {
                        playingGroupItemIndex = exoPlayer.getCurrentAdIndexInAdGroup();
                    } else {
                        // A different ad index in the group means the previously tracked ad has
                        // ended.
                        if (exoPlayer.getCurrentAdIndexInAdGroup() != playingGroupItemIndex) {
                            List<BreakItem> breakItems =
                                    ((Break) mediaItem.getBreaks().get(playingGroupIndex)).getBreakItems();
                            if (breakItems != null && !breakItems.isEmpty()
                                    && playingGroupItemIndex < breakItems.size()) {
                                BreakItem previousItem = breakItems.get(playingGroupItemIndex);
                                // An item without a group key is marked AD_WATCHED; one that
                                // already has a key and reports isDeactivated only triggers a
                                // timeline refresh.
                                if (!previousItem.hasGroupKey()) {
                                    updateState(playingGroupIndex, playingGroupItemIndex, "AD_WATCHED");
                                } else if (previousItem.isDeactivated()) {
                                    mediaItemMediaSource.maybeNotifyTimeline();
                                }
                            }
                            // Remember the new ad, so that its end can be detected on a later
                            // event.
                            playingGroupItemIndex = exoPlayer.getCurrentAdIndexInAdGroup();
                        } else if (exoPlayer.getCurrentAdIndexInAdGroup() == playingGroupItemIndex
                                && fromError) {
                            // The same ad still playing when an error arrives is marked
                            // AD_DEACTIVATED.
                            updateState(playingGroupIndex, playingGroupItemIndex, "AD_DEACTIVATED");
                        }
                    }

                } else if (playingGroupIndex != -1) {
                    // As in the in-ad branch, the stored index is bounds-checked before use; the
                    // indices come from an earlier in-ad event.
                    List<BreakItem> breakItems =
                            ((Break) mediaItem.getBreaks().get(playingGroupIndex)).getBreakItems();
                    if (breakItems != null && playingGroupItemIndex < breakItems.size()) {
                        BreakItem previousItem = breakItems.get(playingGroupItemIndex);

                        if (!previousItem.hasGroupKey()) {
                            updateState(playingGroupIndex, playingGroupItemIndex, "AD_WATCHED");
                        } else if (previousItem.isDeactivated()) {
                            mediaItemMediaSource.maybeNotifyTimeline();
                        }
                    }

                    // Clearing both fields makes this branch run once per exit from ads, and makes
                    // the next ad start fresh at the first-event step.
                    playingGroupIndex = playingGroupItemIndex = -1;
                }
            }
        }
    }

    private boolean isSamePeriod(Timeline.Period currentPeriod, Timeline.Period period) {
        // Returns true when the uids are equal, or when the current uid is a Pair chain containing
        // period.uid.
        if (currentPeriod.uid.equals(period.uid)) {
            return true;
        } else if (currentPeriod.uid instanceof Pair) {
            Pair windowMediaSourcePeriod = (Pair) currentPeriod.uid;
            if (windowMediaSourcePeriod.first.equals(period.uid) || windowMediaSourcePeriod.second.equals(period.uid)) {
                return true;
            } else {
                // Walks down nested second elements. Example: current uid Pair(w, Pair(x, p))
                // matches period uid p on the first loop pass.
                while (windowMediaSourcePeriod.second instanceof Pair) {
                    windowMediaSourcePeriod = (Pair) windowMediaSourcePeriod.second;
                    if (windowMediaSourcePeriod.first.equals(period.uid) || windowMediaSourcePeriod.second.equals(period.uid)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Writes the state to every item of the group, then asks the media source to refresh its
     * timeline.
     */
    public void updateState(int groupIndex, String state) {
        setState(mediaItem, groupIndex, state);
        mediaItemMediaSource.maybeNotifyTimeline();
    }

    /**
     * Static form with no timeline notification; callers must refresh the timeline themselves if
     * needed.
     */
    public static void setState(MediaItem mediaItem, int groupIndex, String state) {
        Break breakGroup = ((Break) mediaItem.getBreaks().get(groupIndex));
        List<BreakItem> breakItems = breakGroup.getBreakItems();
        for (BreakItem item : breakItems) {
            item.setGroupKey(state);
        }
    }

    /**
     * Writes one item's state and then refreshes the timeline; the callers in updateBreakData use
     * this form.
     */
    public void updateState(int groupIndex, int groupItemIndex, String state) {
        setState(mediaItem, groupIndex, groupItemIndex, state);
        mediaItemMediaSource.maybeNotifyTimeline();
    }

    public static String getState(MediaItem mediaItem, int groupIndex) {
        // Reads the group-level key from the Break itself, not from its items.
        return ((Break) mediaItem.getBreaks().get(groupIndex)).getAdGroupKey();
    }

    public static String getState(MediaItem mediaItem, int groupIndex, int groupItemIndex) {
        Break breakGroup = ((Break) mediaItem.getBreaks().get(groupIndex));
        List<BreakItem> breakItems = breakGroup.getBreakItems();
        // Returns null when the item list is null or empty, or when the index is past its end.
        if (breakItems != null && !breakItems.isEmpty() && groupItemIndex < breakItems.size()) {
            return breakItems.get(groupItemIndex).getGroupKey();
        }

        return null;
    }

    private void setState(MediaItem mediaItem, int groupIndex, int groupItemIndex, String state) {
        Break breakGroup = ((Break) mediaItem.getBreaks().get(groupIndex));
        List<BreakItem> breakItems = breakGroup.getBreakItems();
        // Sets the key on a single item; the others in the group keep their state.
        breakItems.get(groupItemIndex).setGroupKey(state);
    }
}
