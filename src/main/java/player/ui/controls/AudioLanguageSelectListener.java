/*
 * Handles a tap on a row of the audio language dialog. When the row differs from the current
 * choice and the control view's player is valid, it switches the player's preferred audio language
 * and logs a change event. The one-element index array is shared with the dialog's creator, so the
 * choice carries over between taps in the same dialog.
 */
package player.ui.controls;

import android.content.DialogInterface;

import com.dratemex.mobile.client.android.analytics.events.playerui.AudioStreamLanguageChangeEvent;
import com.dratemex.mobile.client.android.player.ui.MultiAudioControlView;

/**
 * Custom implementation of the {@link DialogInterface.OnClickListener} for {@link MultiAudioControlView}
 */
public class AudioLanguageSelectListener implements DialogInterface.OnClickListener {

    public final MultiAudioControlView controlView;
    public final int[] selectedIndex;
    public final String[] languages;

    public AudioLanguageSelectListener(final MultiAudioControlView controlView, final int[] pickedLanguageIndex, final String[] languages) {
        this.controlView = controlView;
        selectedIndex = pickedLanguageIndex;
        this.languages = languages;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int index) {
        // Tapping the row that is already selected does nothing, so no duplicate event is logged.
        if (selectedIndex[0] == index) {
            return;
        }
        if (!this.controlView.isValidPlayer(this.controlView.player)) {
            return;
        }
        final String pickedLang = this.languages[index];
        // Updated only after the player check passes, so a tap rejected by the check can be
        // retried on the same row.
        selectedIndex[0] = index;
        this.controlView.player.updatePreferredAudioLanguage(pickedLang);
        // The event's previous language is controlView.selectedLanguage, which this method never
        // changes.
        this.controlView.player.logEvent(new AudioStreamLanguageChangeEvent(this.controlView.selectedLanguage, pickedLang, this.controlView.stateHolder.getPositionSeconds(this.controlView.player)));
    }
}
