/*
 * Tracks which audio languages a player offers and which one is selected. Each availability
 * callback rebuilds the sorted language set and the selected language from the player's tracks. It
 * replaces the stored values only when either one changed, and passes them to languageListener
 * when more than one language exists.
 */
package app.cymerio;

import app.player.events.AudioTrackListener;
import app.player.events.MultiAudioLanguageListener;

import com.dratemex.mobile.client.android.player.MediaTrack;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * class to keep track of audio language changes
 */
public class AudioTrackTracker implements AudioTrackListener {
    public final VideoPlayer player;
    public final MultiAudioLanguageListener.LanguageListener languageListener;
    public SortedSet<String> languages;
    public String selectedLanguage;

    public AudioTrackTracker(VideoPlayer player) {
        this.player = player;
        languageListener = new MultiAudioLanguageListener.LanguageListener();
        languages = new TreeSet<String>();
        selectedLanguage = null;

        player.addAudioTrackListener(this);
    }

    @Override
    public void onMultiAudioTrackAvailable() {
        List<MediaTrack> audioTracks = player.getMultiAudioTracks();
        SortedSet<String> newLanguages = new TreeSet<String>();
        String newSelectedLanguage = null;

        for (MediaTrack track : audioTracks) {
            String lang = track.language;
            // When several tracks are selected, the last one wins; a selected track with no
            // language leaves the selection null.
            if (track.selected) {
                newSelectedLanguage = lang;
            }
            if (lang != null) {
                newLanguages.add(lang);
            }
        }

        if (!newLanguages.equals(languages) || !Objects.equals(newSelectedLanguage, selectedLanguage)) {
            // The set is made read-only before it is stored and passed on.
            languages = Collections.unmodifiableSortedSet(newLanguages);
            selectedLanguage = newSelectedLanguage;
            if (languages.size() > 1) {
                languageListener.onMultiAudioLanguageAvailable(languages, selectedLanguage);
            }
        }
    }
}
