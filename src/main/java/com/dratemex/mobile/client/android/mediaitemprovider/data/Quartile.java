/*
 * Maps ad playback progress onto five ordered stages and converts them to and from stored names,
 * percentage text and positions in ms. The position lookup indexes values(), so declaration order
 * must match each value.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.data;

/** How far an ad has played, in quarters of its duration. */
public enum Quartile {
    UNDEFINED(0),
    FIRST_QUARTILE(1),
    SECOND_QUARTILE(2),
    THIRD_QUARTILE(3),
    FOURTH_QUARTILE(4);

    public final int value;

    Quartile(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String asString() {
        return name();
    }

    /**
     * The value times 25, so THIRD_QUARTILE gives "75" and UNDEFINED gives "0".
     */
    public String asPercentageString() {
        return String.valueOf(value * 25);
    }

    /** The quartile stored by {@link #asString()}; UNDEFINED for null or unknown text. */
    public static Quartile fromString(String text) {
        for (Quartile quartile : values()) {
            // An exact, case-sensitive name match; a null text never equals a name.
            if (quartile.name().equals(text)) {
                return quartile;
            }
        }
        return UNDEFINED;
    }

    /** The last quarter boundary that the position has passed. */
    public static Quartile fromPositionInDuration(long positionMs, long durationMs) {
        if (durationMs <= 0) {
            return UNDEFINED;
        }
        // Integer division rounds down, then the result is clamped to 0..4. With a duration of
        // 30000 ms, position 7500 gives 1, 7499 gives 0, and a position past the end gives 4.
        int quarter = (int) Math.min(4, Math.max(0, positionMs * 4 / durationMs));
        return values()[quarter];
    }

    /** The position in the ad, in ms, where the quartile begins. */
    public static long calculateQuartileDuration(Quartile quartile, long durationMs) {
        // For THIRD_QUARTILE of 30000 ms: 30000 * 3 / 4 = 22500.
        return durationMs * quartile.value / 4;
    }
}
