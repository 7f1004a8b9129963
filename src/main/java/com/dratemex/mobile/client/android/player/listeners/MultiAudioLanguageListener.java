package com.dratemex.mobile.client.android.player.listeners;

import java.util.SortedSet;

/**
 * The method has a default body, so implementers override only what they need, and Base forwards
 * it to every registered listener.
 */
public interface MultiAudioLanguageListener {

    /**
     * Notifies that Multi Audio Language is now available for this video stream.
     *
     * @param languages Set of available audio languages.
     * @param selectedLanguage selected audio language.
     */
    default void onMultiAudioLanguageAvailable(SortedSet<String> languages, String selectedLanguage) { }

    /**
     * Base implementation that dispatches to all listeners registered with this base.
     */
    class Base extends VideoEventListenerDispatcher<MultiAudioLanguageListener>
            implements MultiAudioLanguageListener {

        @Override
        public void onMultiAudioLanguageAvailable(SortedSet<String> languages, String selectedLanguage) {
            // The same sorted set and selected language go to each listener; selectedLanguage is
            // not checked against the set.
            for (MultiAudioLanguageListener listener : mListeners) {
                listener.onMultiAudioLanguageAvailable(languages, selectedLanguage);
            }
        }
    }

}
