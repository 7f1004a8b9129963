/*
 * A composite source whose only child is an inner ConcatenatingMediaSource; callers add and remove
 * sources there through this class. Child timelines are passed up only when they are non-empty and
 * the window that matters is resolved, meaning it is not an unset-time, dynamic, non-seekable
 * placeholder. setEmptySource appends an EmptyMediaSource and registers SkipMediaSourceListener on
 * the player. On a position discontinuity or timeline change, that listener seeks past the
 * placeholder when it is the current window. Release detaches the listener and drops the player
 * reference.
 */
package com.dratemex.mobile.client.android.player.extensions;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ChildSources;
import com.google.android.exoplayer2.source.CompositeMediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wraps a ConcatenatingMediaSource and holds back timelines from the outer listener until
 * the relevant window is resolved.
 */
public class LazyMediaSource extends CompositeMediaSource<Void> {
    /**
     * Indices passed to getMediaSource, removeMediaSource and unloadEmptyIndexes are positions in
     * this concatenation.
     */
    protected final ConcatenatingMediaSource dynamicConcatenatingMediaSource;
    protected ExoPlayer exoPlayer;
    private SkipMediaSourceListener skipMediaSourceListener;
    /**
     * When true, isUnresolvedTimeline checks the player's current window rather than only window
     * 0.
     */
    private boolean isTopLevelSource;

    public LazyMediaSource(ExoPlayer player, boolean isTopLevelSource) {
        this.dynamicConcatenatingMediaSource = new ConcatenatingMediaSource();
        this.exoPlayer = player;
        this.isTopLevelSource = isTopLevelSource;
    }

    public List<MediaSource> getMediaSources() {
        // A new list on each call, so changing it does not change the children.
        List<MediaSource> mediaSources = new ArrayList<>();
        for (int i = 0; i < dynamicConcatenatingMediaSource.getSize(); i++) {
            mediaSources.add(childAt(i));
        }
        return mediaSources;
    }

    @Override
    public com.google.android.exoplayer2.MediaItem getMediaItem() {
        return dynamicConcatenatingMediaSource.getMediaItem();
    }

    @Override
    public boolean isSingleWindow() {
        // The concatenation can hold any number of windows.
        return false;
    }

    @Override
    protected synchronized void prepareSourceInternal(@Nullable TransferListener mediaTransferListener) {
        super.prepareSourceInternal(mediaTransferListener);
        // Registers the skip listener only when setEmptySource has created it and the first child
        // is an EmptyMediaSource.
        if (skipMediaSourceListener != null &&
                getMediaSource(0) instanceof EmptyMediaSource) {
            // The recorded index lets the first skip decide whether playback moved forward or
            // backward.
            skipMediaSourceListener.setCurrentWindowIndex(exoPlayer.getCurrentWindowIndex());
            exoPlayer.addListener(skipMediaSourceListener);
        }
        // The inner concatenation is the only child, so a null id is enough to identify it.
        prepareChildSource(null, dynamicConcatenatingMediaSource);
    }

    @Override
    public MediaPeriod createPeriod(MediaPeriodId id, Allocator allocator, long startPositionUs) {
        // Periods come straight from the inner source, which also handles their release below.
        return dynamicConcatenatingMediaSource.createPeriod(id, allocator, startPositionUs);
    }

    @Override
    public void releasePeriod(MediaPeriod mediaPeriod) {
        dynamicConcatenatingMediaSource.releasePeriod(mediaPeriod);
    }

    @Override
    protected void releaseSourceInternal() {
        // Removes the skip listener before clearing the references.
        if (exoPlayer != null && skipMediaSourceListener != null) {
            // Done before the references below are cleared, while the player is still reachable.
            exoPlayer.removeListener(skipMediaSourceListener);
        }
        // The inner source is released once no caller holds this source.
        super.releaseSourceInternal();
        skipMediaSourceListener = null;
        exoPlayer = null;
    }

    @Override
    protected void onChildSourceInfoRefreshed(Void id, MediaSource source, Timeline timeline) {
        // Every child timeline goes through the same filter as direct calls.
        onSourceInfoRefreshed(source, timeline, null);
    }

    public synchronized void onSourceInfoRefreshed(MediaSource source, Timeline timeline, @Nullable Object manifest) {
        // Empty or unresolved timelines are dropped, so the outer listener keeps the last
        // published one.
        if (timeline.isEmpty()) {
            return;
        }
        if (isUnresolvedTimeline(timeline)) {
            return;
        }
        refreshSourceInfo(timeline);
    }

    /**
     * Example for a top-level source: the player is at window 2 and its timeline's window 2 is a
     * placeholder. If the new timeline has 4 windows and window 2 is resolved, the result is false
     * and the timeline is published. If the player's window is already real, the result is false
     * at once. A non-top-level source, no player, an unset index, or an index past the new
     * timeline's end falls through to checking window 0. Window 0 exists because empty timelines
     * were rejected before this call.
     */
    private boolean isUnresolvedTimeline(Timeline timeline) {
        if(isTopLevelSource){
            // for a top level source, check the player's current window index instead of just
            // checking the first one.
            if(exoPlayer != null) {
                int currentWindowIndex = exoPlayer.getCurrentWindowIndex();

                if (currentWindowIndex != C.INDEX_UNSET) {
                    Timeline currentTimeline = exoPlayer.getCurrentTimeline();

                    // since the player may be playing an unresolved first source, validate whether the player's
                    // current window is an unresolved one
                    if (currentTimeline == null ||
                            currentWindowIndex >= currentTimeline.getWindowCount() ||
                            isDummyWindow(currentTimeline.getWindow(currentWindowIndex, new Timeline.Window()))) {

                        // the player is currently playing a dummy window, then validate whether the
                        // new timeline current window is not unresolved
                        if(currentWindowIndex < timeline.getWindowCount()) {
                            return isDummyWindow(timeline.getWindow(currentWindowIndex, new Timeline.Window()));
                        }
                    } else {
                        return false;
                    }
                }
            }
        }

        return isDummyWindow(timeline.getWindow(0, new Timeline.Window()));
    }

    private boolean isDummyWindow(Timeline.Window window) {
       // All five conditions must hold, so a resolved window of any kind fails at least one of
       // them.
       return (window.durationUs == C.TIME_UNSET &&
               window.presentationStartTimeMs == C.TIME_UNSET &&
               window.windowStartTimeMs == C.TIME_UNSET &&
               !window.isSeekable &&
               window.isDynamic);
    }

    public void addMediaSource(MediaSource mediaSource) {
        dynamicConcatenatingMediaSource.addMediaSource(mediaSource);
    }

    /**
     * Compares by identity and removes only the first match; returns false when no child matches.
     */
    public boolean removeMediaSource(MediaSource mediaSource) {
        for (int i = 0; i < dynamicConcatenatingMediaSource.getSize(); i++) {
            if (childAt(i) == mediaSource) {
                dynamicConcatenatingMediaSource.removeMediaSource(i);
                return true;
            }
        }
        return false;
    }

    public int getSize() {
        return dynamicConcatenatingMediaSource.getSize();
    }

    protected MediaSource getMediaSource(int index) {
        return childAt(index);
    }

    private MediaSource childAt(int index) {
        return ChildSources.unwrap(dynamicConcatenatingMediaSource.getMediaSource(index));
    }

    protected void setEmptySource() {
        // The listener is created once. Without a player it is not registered here, but
        // prepareSourceInternal registers it later if the first child is an EmptyMediaSource.
        if (skipMediaSourceListener == null) {
            skipMediaSourceListener = new SkipMediaSourceListener();
            if (exoPlayer != null) {
                skipMediaSourceListener.setCurrentWindowIndex(exoPlayer.getCurrentWindowIndex());
                exoPlayer.addListener(skipMediaSourceListener);
            }
        }
        addMediaSource(new EmptyMediaSource());
    }

    protected void unloadEmptyIndexes(List<Integer> emptyIndexes) {
        // Sorts the caller's list in place. Removing from the highest index down keeps the lower
        // indices valid; for example, [3, 1] becomes [1, 3], and 3 is removed before 1.
        Collections.sort(emptyIndexes);
        for (int i = emptyIndexes.size() - 1; i >= 0; i--) {
            dynamicConcatenatingMediaSource.removeMediaSource(emptyIndexes.get(i));
        }
    }

    class SkipMediaSourceListener extends AbstractEventListener {
        /**
         * Window index seen at the last discontinuity, used to infer the direction of travel.
         */
        private int lastWindowIndex;

        private SkipMediaSourceListener() {}

        public void setCurrentWindowIndex(int currentWindowIndex) {
            this.lastWindowIndex = currentWindowIndex;
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            super.onPositionDiscontinuity(reason);
            // Read once into a local, since releaseSourceInternal can set the field to null.
            ExoPlayer player = exoPlayer;
            if (player == null) {
                return;
            }
            skipToNext(player);
            lastWindowIndex = player.getCurrentWindowIndex();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            super.onTimelineChanged(timeline, manifest, reason);
            ExoPlayer player = exoPlayer;
            if (player == null) {
                return;
            }
            // Unlike a discontinuity, a timeline change does not update lastWindowIndex.
            skipToNext(player);
        }

        private void skipToNext(ExoPlayer player) {
            Timeline timeline = MediaItemPlaylistMediaSource.MediaPlaylistTimeline.of(player);

            int currentWindowIndex = player.getCurrentWindowIndex();//Get the current windowindex

            int previousWindowIndex = player.getPreviousWindowIndex();
            int nextWindowIndex = player.getNextWindowIndex();
            int skipToIndex = -1;
            // A last index above the current one means playback moved backward, so the skip keeps
            // going backward. For example, last 3 and current 2 picks the previous window, 1.
            if (lastWindowIndex > currentWindowIndex) {
                skipToIndex = previousWindowIndex;
            } else {
                skipToIndex = nextWindowIndex;
            }
            // When there is no window in that direction (-1), the opposite direction is tried. If
            // that is also -1, no seek is made.
            if (skipToIndex == -1) {
                if (lastWindowIndex < currentWindowIndex)
                    skipToIndex = previousWindowIndex;
                else
                    skipToIndex = nextWindowIndex;

                if (skipToIndex == -1)
                    return;
            }

            MediaItemPlaylistMediaSource.MediaPlaylistTimeline mediaPlaylistTimeline = (MediaItemPlaylistMediaSource.MediaPlaylistTimeline) timeline;
            // Only a placeholder in the first position is considered.
            boolean isEmptyMediaSourceAvailable = getSize() > 0 && getMediaSource(0) instanceof EmptyMediaSource;

            //Check and seek only it is an empty source.
            if (isEmptyMediaSourceAvailable && mediaPlaylistTimeline.isWindowMediaSource(currentWindowIndex, getMediaSource(0))) {
                player.seekToDefaultPosition(skipToIndex);
            }
        }
    }
}
