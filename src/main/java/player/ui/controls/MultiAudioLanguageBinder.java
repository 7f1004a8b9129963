/*
 * Receives the available audio languages and the selected one. It stores both on the control view,
 * where the dialog listeners read them, and shows that view with its icon.
 */
package player.ui.controls;

import android.view.View;

import com.dratemex.mobile.client.android.player.ui.MultiAudioControlView;

import com.dratemex.mobile.client.android.player.listeners.MultiAudioLanguageListener;

import java.util.SortedSet;

/**
 * Custom implementation of the {@link MultiAudioLanguageListener}
 */
public class MultiAudioLanguageBinder implements MultiAudioLanguageListener {
    public final MultiAudioControlView controlView;

    public MultiAudioLanguageBinder(final MultiAudioControlView controlView) {
        this.controlView = controlView;
    }

    @Override
    public void onMultiAudioLanguageAvailable(SortedSet<String> supportedLanguages, String selectedLanguage) {
        final MultiAudioControlView view = this.controlView;
        // The set is stored as given, and MultiAudioClickListener reads it each time it is tapped.
        view.languages = supportedLanguages;
        view.selectedLanguage = selectedLanguage;
        view.setVisibility(View.VISIBLE);
        view.setImageResource(view.drawableRes);
    }
}
