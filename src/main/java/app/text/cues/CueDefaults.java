package app.text.cues;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

/**
 * Define new methods for Cue model with default implementation
 */
public final class CueDefaults {

    /**
     * Returns true if the raw data is not empty or null for this cue.
     *
     * @return true if data is not null or empty
     */
    public static boolean $default$hasValidRawData(Cue cue) {
        // Both a null array and a zero-length array count as no raw data.
        return cue.getRawData() != null && cue.getRawData().length != 0;
    }

}
