/*
 * Holds two fixed integer identifiers for string resources.
 */
package player.ui.controls;

public final class StringIds {
    public static final int mtrl_badge_content_description = 2131689475;
    public static final int quick_seek_x_second = 2131689477;
}
