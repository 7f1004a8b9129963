/*
 * Opens a single-choice dialog listing the control view's audio languages in the set's sorted
 * order, with the current language preselected. The chosen row index lives in a one-element array
 * that AudioLanguageSelectListener reads and updates on each accepted tap.
 */
package player.ui.controls;

import android.app.AlertDialog;
import android.view.View;

import com.dratemex.mobile.client.android.player.ui.MultiAudioControlView;

import java.util.Arrays;
import java.util.List;
import java.util.SortedSet;

/**
 * Custom implementation of the {@link View.OnClickListener} For {@link MultiAudioControlView}
 */
public class MultiAudioClickListener implements View.OnClickListener {

    public final MultiAudioControlView controlView;

    public MultiAudioClickListener(final MultiAudioControlView controlView) {
        this.controlView = controlView;
    }

    @Override
    public void onClick(View view) {
        final String lang = this.controlView.selectedLanguage;
        final SortedSet languages = this.controlView.languages;
        // Copies the set into an array, so the dialog rows and the listener's index lookups share
        // one fixed order.
        final String[] langs = (String[]) languages.toArray(new String[languages.size()]);
        final List listLangs = Arrays.asList(langs);
        // indexOf gives -1 when the selected language is not in the set, and then no row starts
        // checked.
        final int[] pickedLangIndex = {listLangs.indexOf(lang)};
        new AlertDialog.Builder(this.controlView.getContext())
                .setTitle(R.string.vdms_acc_audio)
                .setSingleChoiceItems(langs, pickedLangIndex[0], new AudioLanguageSelectListener(this.controlView, pickedLangIndex, langs))
                .create()
                .show();
    }
}
