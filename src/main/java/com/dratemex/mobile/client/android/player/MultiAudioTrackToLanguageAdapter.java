/*
 * Turns the player's audio tracks into a sorted set of distinct languages plus the selected
 * track's language, and passes them to language listeners. It registers itself for track updates
 * when built; each update rebuilds both values, stores them only if either changed, and notifies
 * only when more than one language is present. destroy removes the track registration and destroys
 * the listener hub.
 */
package com.dratemex.mobile.client.android.player;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.player.listeners.MultiAudioLanguageListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

class MultiAudioTrackToLanguageAdapter implements MultiAudioTrackListener {

    @NonNull
    private final MultiAudioLanguageListener.Base multiAudioLanguageListener;
    @NonNull
    private final VDMSPlayer vdmsPlayer;
    /**
     * Starts as an empty modifiable set; after the first change it holds an unmodifiable view of
     * the rebuilt set.
     */
    @NonNull
    private SortedSet<String> audioLanguages;
    @Nullable
    private String currentAudioLanguage;

    MultiAudioTrackToLanguageAdapter(@NonNull VDMSPlayer vdmsPlayer) {
        this.vdmsPlayer = vdmsPlayer;
        multiAudioLanguageListener = new MultiAudioLanguageListener.Base();

        // sorted set of unique audio languages
        audioLanguages = new TreeSet<>();
        currentAudioLanguage = null;
        vdmsPlayer.addMultiAudioTrackListener(this);
    }

    @Override
    public void onMultiAudioTrackAvailable() {
        List<MediaTrack> audioTracks = vdmsPlayer.getAudioTracks();

        SortedSet<String> audioLanguages = new TreeSet<>();
        String selectedLanguage = null;

        for (MediaTrack track : audioTracks) {
            String language = track.getLanguage();
            // A selected track with a null language sets the selection to null, and with several
            // selected tracks the last one wins.
            if (track.isSelected()) {
                selectedLanguage = language;
            }
            if (language != null) {
                audioLanguages.add(language);
            }
        }

        // For example, stored {en, fr} with en selected, then tracks en and fr with fr selected,
        // differ in selection, so fr is stored and listeners are told; tracks with only en would
        // be stored with nobody told.
        if (!audioLanguages.equals(this.audioLanguages) || !Objects.equals(selectedLanguage, this.currentAudioLanguage)) {
            this.audioLanguages = Collections.unmodifiableSortedSet(audioLanguages);
            this.currentAudioLanguage = selectedLanguage;
            if (this.audioLanguages.size() > 1) {
                // only notify when there is more than one language to choose from.
                multiAudioLanguageListener.onMultiAudioLanguageAvailable(
                        this.audioLanguages,
                        this.currentAudioLanguage);
            }
        }
    }

    void registerListener(@NonNull MultiAudioLanguageListener multiAudioLanguageListener) {
        this.multiAudioLanguageListener.registerListener(multiAudioLanguageListener);
        // A listener added after tracks arrived gets the stored state now rather than waiting for
        // the next change; the call goes through the shared Base.
        if (this.audioLanguages.size() > 1) {
            this.multiAudioLanguageListener.onMultiAudioLanguageAvailable(
                    this.audioLanguages,
                    this.currentAudioLanguage);
        }
    }

    void unregisterListener(@NonNull MultiAudioLanguageListener multiAudioLanguageListener) {
        this.multiAudioLanguageListener.unregisterListener(multiAudioLanguageListener);
    }

    @NonNull
    Set<String> getAudioLanguages() {
        return audioLanguages;
    }

    @Nullable
    String getCurrentAudioLanguage() {
        return currentAudioLanguage;
    }

    void destroy() {
        vdmsPlayer.removeMultiAudioTrackListener(this);
        multiAudioLanguageListener.destroy();
    }

}
