/*
 * Abstract base that leaves all three SeekBar change callbacks to subclasses.
 */
package app.player.captions.view;

import android.widget.SeekBar;

public abstract class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

}
