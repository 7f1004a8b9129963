package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.List;

/**
 * This listener receives triggered cues events.
 */
public interface CueListener {
    /**
     * This method is called when a list of cues is loaded into the player
     *
     * @param cues List of metadata events of type {@link Cue}
     */
    default void onCueReceived(List<Cue> cues) { }

    /**
     * Notifies if/when cues are triggered and to be acted upon
     *
     * @param cues List of cues triggered and to be acted on
     * @param positionMs Position in ms of when the cue was triggered
     */
    default void onCueEnter(List<Cue> cues, long positionMs) { }

    /**
     * Notifies if cue is active to be exited and may be acted upon
     *
     * @param cues List of cues active to be exited and may be acted on
     */
    default void onCueExit(List<Cue> cues) { }

    /**
     * Notifies if a seeking through the timeline was performed and cue events were skipped
     *
     * @param cues List of cues triggered and to be acted on
     * @param start Position in ms that the seek occurred
     * @param end Position in ms that the seek ended
     */
    default void onCueSkipped(List<Cue> cues, long start, long end) { }

    /**
     * Base implementation that dispatches to all listeners registered with this base.
     */
    class Base extends VideoEventListenerDispatcher<CueListener> implements CueListener{
        /**
         * Dispatch order follows mListeners, and one cue list is shared across all listeners
         * without being copied.
         */
        @Override
        public void onCueReceived(List<Cue> cues) {
            for (CueListener listener: mListeners) {
                listener.onCueReceived(cues);
            }
        }

        @Override
        public void onCueEnter(List<Cue> cues, long positionMs) {
            // positionMs is forwarded untouched, so every listener sees the same trigger position.
            for (CueListener listener: mListeners) {
                listener.onCueEnter(cues, positionMs);
            }
        }

        @Override
        public void onCueExit(List<Cue> cues) {
            for (CueListener listener: mListeners) {
                listener.onCueExit(cues);
            }
        }

        @Override
        public void onCueSkipped(List<Cue> cues, long start, long end) {
            // start and end are passed in the order received; nothing here checks that start is
            // before end.
            for (CueListener listener: mListeners) {
                listener.onCueSkipped(cues, start, end);
            }
        }
    }
}
