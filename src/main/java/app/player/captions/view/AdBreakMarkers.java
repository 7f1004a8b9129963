/*
 * Supplies a seek bar with fixed marker positions 30, 60 and 90, and counts a marker as passed
 * once the bar's progress exceeds it.
 */
package app.player.captions.view;

import java.util.Arrays;
import java.util.List;

public class AdBreakMarkers implements MarkedSeekBar.MarkerSource {

  public final MarkedSeekBar seekBar;

  public AdBreakMarkers(MarkedSeekBar seekBar) {
    this.seekBar = seekBar;
  }

  @Override
  public List<Integer> getMarkers() {
    return Arrays.asList(30, 60, 90);
  }

  @Override
  public boolean isPassed(Integer marker) {
    return marker < seekBar.getProgress();
  }
}
