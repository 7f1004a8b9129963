/*
 * Tracks which timed cues of the current media item are active at the playback position and
 * reports cue received, enter, exit and skip events through the inherited listener. The
 * constructor subscribes two private listeners to the player. A content change rebuilds the cue
 * index from the item's metadata. Each frame compares the cues that contain the current position
 * with the previous set to fire enters and exits. A completed seek reports cues lying strictly
 * inside the seek range, and no frame events are processed while a break item is active.
 */
package com.dratemex.mobile.client.android.player.cue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;
import com.dratemex.mobile.client.android.player.listeners.CueListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class CueManager extends AbstractCueManager {
    private static final String TAG = "CueManager";
    private final VDMSPlayerImpl vdmsPlayer;
    /**
     * Replaced on every content change and never null after construction; an empty index makes
     * frame and seek handling find nothing.
     */
    private CueEntryManagerI cueEntryManager;
    /**
     * Entries that contained the position at the last processed frame; it is the baseline that the
     * next frame is diffed against.
     */
    private Set<CueEntry> currentCueEntries;
    private boolean inAd = false;
    /**
     * Lets onCueReceived fire once per distinct media item instead of on every content change.
     */
    private MediaItem prevMediaItem;

    public interface CueEntryManagerI{
        List<CueEntry> getCueEntries(long timeMS);
        boolean addCue(Cue cue);
        void removeCue(Cue cue);
        void addCues(List<Cue> cueEntries);
        void removeCues(List<Cue> cueEntries);
        List<Cue> cuesIntersecting(long startOffset, long endOffset);
        List<Cue> cuesEntirelyWithin(long startOffset, long endOffset);
    }

    /**
     * Linear scans over a HashSet, so iteration order is undefined. Equal cues with equal bounds
     * collapse into one entry.
     */
    static class SimpleCueEntryManager implements CueEntryManagerI {
        static final String TAG = "SimpeCueEntryManager";
        HashSet<CueEntry> entries;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SimpleCueEntryManager that = (SimpleCueEntryManager) o;
            return Objects.equals(entries, that.entries);
        }

        @Override
        public int hashCode() {
            return Objects.hash(entries);
        }

        /**
         * built to handle 20 max cues. beyond 20 potential performance problems
         */
        SimpleCueEntryManager(List<Cue> cueEntries) {
            this.entries = new HashSet<>();
            for (Cue cue: cueEntries) {
                addCue(cue);
            }
        }

        private CueEntry createCueEntry(Cue cue) {
            return CueEntry.create(cue);
        }

        @Override
        public List<CueEntry> getCueEntries(long timeMS) {
            if (entries.isEmpty()) {
                return Collections.emptyList();
            }
            List<CueEntry> atTime = new ArrayList<>();
            for(CueEntry entry: entries) {
                if (entry.contains(timeMS)) {
                    atTime.add(entry);
                }
            }
            return atTime;
        }

        @Override
        public boolean addCue(Cue cue) {
            // Returns false when an equal entry, meaning the same cue, start and end, is already
            // stored.
            return entries.add(createCueEntry(cue));
        }

        @Override
        public void removeCue(Cue cue) {
            // Works because a freshly built entry equals the stored one when the cue and its
            // computed bounds match.
            entries.remove(createCueEntry(cue));
        }

        @Override
        public void addCues(List<Cue> cueEntries) {
            for (Cue cueEntry: cueEntries) {
                addCue(cueEntry);
            }
        }

        @Override
        public void removeCues(List<Cue> cueEntries) {
            for (Cue cueEntry: cueEntries) {
                removeCue(cueEntry);
            }
        }

        @Override
        public List<Cue> cuesIntersecting(long startOffset, long endOffset) {
            if (entries.isEmpty()) {
                return Collections.emptyList();
            }
            return cuesFromEntries(cueEntriesIntersecting(startOffset, endOffset));
        }

        private List<CueEntry> cueEntriesIntersecting(long start, long end) {
            List<CueEntry> intersectingCueEntries = new ArrayList<CueEntry>();
            for(CueEntry entry: entries) {
                if (entry.intersects(start, end)) {
                    intersectingCueEntries.add(entry);
                }
            }
            return intersectingCueEntries;
        }

        @Override
        public List<Cue> cuesEntirelyWithin(long startOffset, long endOffset) {
            if (entries.isEmpty()) {
                return Collections.emptyList();
            }

            // Normalising the offsets lets a backward seek work: 9000 to 2000 is scanned as the
            // range 2000..9000.
            long start = Math.min(startOffset, endOffset);
            long end = Math.max(startOffset, endOffset);
            List<Cue> cues = new ArrayList<>();
            for (CueEntry entry: entries) {
                if (entry.isEntirelyWithin(start, end)) {
                    cues.add(entry.cue);
                }
            }
            return cues;
        }

        private List<Cue> cuesFromEntries(List<CueEntry> cueEntries) {
            List<Cue> cues = new ArrayList<>();
            for (CueEntry entry: cueEntries) {
                cues.add(entry.cue);
            }
            return cues;
        }

        @Override
        public String toString() {
            return "SimpleCueEntryManager{" +
                    "entries=" + entries +
                    '}';
        }
    }

    static class CueEntry implements Comparable<CueEntry> {
        private final Cue cue;
        private final long start;
        private final long end;

        CueEntry(Cue cue, long start, long end) {
            this.cue = cue;
            this.start = start;
            this.end = end;
        }

        /**
         * A cue with a duration of -1 is treated as zero duration: its end is its start.
         */
        static CueEntry create(Cue cue) {
            long start = cue.getStartTimeMS();
            // Start 5000 and duration 2000 give end 7000. Start 5000 and duration -1 give end
            // 5000, which makes the entry zero-duration.
            long end = cue.getDurationMS() == -1?start: cue.getDurationMS() + start;
            return new CueEntry(cue, start, end);
        }

        // comparison based on start, then end
        @Override
        public int compareTo(@NonNull CueEntry o) {
            int compare = Long.compare(start, o.start);
            if (compare != 0) {
                return compare;
            }
            return Long.compare(end, o.end);
        }


        // inclusive of both start and end
        boolean contains(long timeMS) {
            // Entry 5000..7000 contains both 5000 and 7000.
            return start <= timeMS && end >= timeMS;
        }

        /**
         * The parameters shadow the fields, so this.start and this.end are the entry's own bounds.
         */
        boolean intersects(long start, long end) {
            int cmpStart = Long.compare(start, this.start);
            int cmpEnd = Long.compare(end, this.end);
            // The query range covers the whole entry. For entry 5000..7000, the query 4000..8000
            // matches here, 6000..9000 matches through contains(6000), and 8000..9000 matches
            // neither.
            if (cmpStart <= 0 && cmpEnd >= 0) {
                return true;
            }
            return contains(start) || contains(end);
        }

        boolean isEntirelyWithin(long start, long end) {
            // Bounds are strict, so entry 2000..3000 is not within the range 2000..9000.
            return this.start > start && this.end < end;
        }

        @Override
        public String toString() {
            return "CueEntry{" +
                    "cue=" + cue +
                    ", start=" + start +
                    ", end=" + end +
                    '}';
        }

        public Cue getCue() {
            return cue;
        }

        public long getStart() {
            return start;
        }

        public long getEnd() {
            return end;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CueEntry cueEntry = (CueEntry) o;
            // Value equality over cue and bounds is what lets the active sets be compared and
            // diffed in processEnterAndExitCues.
            return start == cueEntry.start && end == cueEntry.end && Objects.equals(cue, cueEntry.cue);
        }

        @Override
        public int hashCode() {
            return Objects.hash(cue, start, end);
        }

        public boolean isZeroDuration() {
            return start == end;
        }
    }

    /**
     * Registers its listeners on the player immediately, so events can arrive as soon as
     * construction ends.
     */
    public CueManager(VDMSPlayerImpl vdmsPlayer) {
        this.currentCueEntries = new HashSet<>();
        this.vdmsPlayer = vdmsPlayer;
        this.cueEntryManager = new SimpleCueEntryManager(Collections.emptyList());
        this.vdmsPlayer.addPlaybackEventListener(new PrivatePlaybackEventListener());
        this.vdmsPlayer.addQoSEventListener(new PrivateQosEventListener());
    }

    void onContentChanged(int reason, @Nullable MediaItem mediaItem, @Nullable BreakItem breakItem) {
        // The flag comes from the latest change only, so it is cleared again as soon as a change
        // arrives without a break item.
        this.inAd = (breakItem != null);

        // Exit is reported for every active entry here, zero-duration ones included, before the
        // set is emptied.
        if (!currentCueEntries.isEmpty()) {
            List<Cue> exitedCues = new ArrayList<>();
            for (CueEntry e : currentCueEntries) {
                exitedCues.add(e.cue);
            }
            super.cueListener.onCueExit(exitedCues);
        }

        this.currentCueEntries.clear();

        // During an ad, or with no item or no metadata, an empty index is used, so frames and
        // seeks report nothing.
        if (inAd || mediaItem == null || mediaItem.getMetaData() == null) {
            this.cueEntryManager = new SimpleCueEntryManager(Collections.emptyList());
        } else {
            this.cueEntryManager = new SimpleCueEntryManager(mediaItem.getMetaData().getCues());
        }


        // Returning from a break to the same item does not resend the cues, because prevMediaItem
        // still equals it.
        if (!Objects.equals(mediaItem, this.prevMediaItem) && hasCues(mediaItem)) {
            super.cueListener.onCueReceived(mediaItem.getMetaData().getCues());
        }

        // Updated even to null, so going from an item to null and back to it sends onCueReceived
        // again.
        this.prevMediaItem = mediaItem;
    }

    private boolean hasCues(MediaItem mediaItem) {
        return mediaItem != null && mediaItem.getMetaData() != null &&  !mediaItem.getMetaData().getCues().isEmpty();
    }

    private void onSeekComplete(long startTime, long endTime) {
        List<Cue> seekedCues = cueEntryManager.cuesEntirelyWithin(startTime, endTime);
        if (!seekedCues.isEmpty()) {
            super.cueListener.onCueSkipped(seekedCues, startTime, endTime);
        }
    }

    private void onFrame() {
        // cue don't fire during ad break
        if (inAd) {
            return;
        }

        long timeMS = this.vdmsPlayer.getCurrentPositionMs();
        final Set<CueEntry> nextCueEntries;

        // When nothing matches, an empty set is used, so a position between cues diffs as all
        // exits.
        if (cueEntryManager.getCueEntries(timeMS).isEmpty()) {
            nextCueEntries = Collections.emptySet();
        } else {
            nextCueEntries = new HashSet<>(cueEntryManager.getCueEntries(timeMS));
        }

        processEnterAndExitCues(timeMS, nextCueEntries);
        // Assigned only after the diff, because processEnterAndExitCues compares against the
        // previous set.
        currentCueEntries = nextCueEntries;
    }

    // fires exit events for cues no longer active and enter events for newly active cues
    private void processEnterAndExitCues(long timeMS, Set<CueEntry> nextCueEntries) {
        // The common case, with no cue boundary crossed since the last frame, fires nothing.
        if (currentCueEntries.equals(nextCueEntries)) {
            return;
        }

        List<Cue> subtractCues = null;
        List<Cue> addCues = null;
        for (CueEntry cueEntry : currentCueEntries) {
            if (!nextCueEntries.contains(cueEntry)) {
                // zero duration cues only fire an enter event, never an exit
                if (!cueEntry.isZeroDuration()) {
                    if (subtractCues == null) {
                        subtractCues = new ArrayList<>();
                    }
                    subtractCues.add(cueEntry.cue);
                }
            }
        }
        if (subtractCues != null) {
            super.cueListener.onCueExit(subtractCues);
        }

        // Exits are always sent before enters, so a frame that moves from one cue to the next
        // reports the exit first.
        if (nextCueEntries.isEmpty()) return;

        for (CueEntry cueEntry : nextCueEntries) {
            if (!currentCueEntries.contains(cueEntry)) {
                if (addCues == null) {
                    addCues = new ArrayList<>();
                }
                addCues.add(cueEntry.cue);
            }
        }
        if (addCues != null) {
            // Enter carries the frame position, which can be later than the cue's start if frames
            // skip past it.
            super.cueListener.onCueEnter(addCues, timeMS);
        }
    }

    class PrivatePlaybackEventListener extends PlaybackEventListener.Base {
        BreakItem lastBreakItem;
        MediaItem lastMediaItem;

        @Override
        public void onFrame() {
            super.onFrame();
            CueManager.this.onFrame();
        }

        @Override
        public void onContentChanged(int reason, @Nullable MediaItem mediaItem, @Nullable BreakItem breakItem) {
            // Repeated notifications for the same item and break pair are dropped, so cue state is
            // not reset without a real change.
            if (Objects.equals(mediaItem, lastMediaItem) && Objects.equals(breakItem, lastBreakItem)) {
                return;
            }
            lastBreakItem = breakItem;
            lastMediaItem = mediaItem;
            CueManager.this.onContentChanged(reason, mediaItem, breakItem);
        }

        /**
         * Overridden with an empty body, so completion does not run the base implementation.
         */
        @Override
        public void onPlayComplete() {
        }
    }

    class PrivateQosEventListener extends QoSEventListener.Base {

        /**
         * These stay -1 until the first onSeekStart and keep the last range afterwards.
         */
        long seekStartMS = -1;
        long seekEndMS = -1;

        @Override
        public void onSeekStart(long startTime, long endTime) {
            seekStartMS = startTime;
            seekEndMS = endTime;
        }

        @Override
        public void onSeekComplete(long seekPositionMS) {
            // The stored range is used, not seekPositionMS. With no prior onSeekStart the range is
            // -1..-1, which no entry lies strictly within.
            CueManager.this.onSeekComplete(seekStartMS, seekEndMS);
        }
    }
}
