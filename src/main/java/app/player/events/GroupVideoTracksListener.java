/*
 * Defines a callback for detected video tracks grouped under integer keys, and a broadcaster that
 * forwards each map to its listeners and keeps the latest one. Registering through either
 * registerAndReplay or registerListener adds the listener and, once any map has arrived, replays
 * that map to it at once.
 */
package app.player.events;

import com.dratemex.mobile.client.android.player.MediaTrack;

import java.util.List;
import java.util.Map;

public interface GroupVideoTracksListener {

    /**
     * Listen on Group Video Tracks Update
     *
     * @param groupVideoTracks information about detected video tracks
     */
    void onGroupVideoTracksFound(Map<Integer, List<MediaTrack>> groupVideoTracks);

    class GroupVideoTracksBroadcaster extends ListenerList<GroupVideoTracksListener>
            implements GroupVideoTracksListener {

        public Map<Integer, List<MediaTrack>> lastGroupVideoTracks;

        public void registerAndReplay(final GroupVideoTracksListener listener) {
            super.registerListener(listener);
            if (lastGroupVideoTracks != null) {
                listener.onGroupVideoTracksFound(lastGroupVideoTracks);
            }
        }

        @Override
        public void onGroupVideoTracksFound(final Map<Integer, List<MediaTrack>> groupVideoTracks) {
            // Cached before the loop, so a listener registering mid-dispatch, which the list
            // snapshot skips, still gets this map through replay.
            lastGroupVideoTracks = groupVideoTracks;
            for (final GroupVideoTracksListener listener : mListeners) {
                listener.onGroupVideoTracksFound(groupVideoTracks);
            }
        }

        // Replays the last known tracks to a newly registered listener.
        @Override
        public void registerListener(GroupVideoTracksListener listener) {
            super.registerListener(listener);
            if (lastGroupVideoTracks != null) {
                listener.onGroupVideoTracksFound(lastGroupVideoTracks);
            }
        }
    }
}
