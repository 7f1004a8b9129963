/*
 * Integer resource ids for font resources, held as compile-time constants so callers can refer to
 * a font by field name instead of by its numeric id.
 */
package app.fonts;

public final class FontResourceIds {
    public static final int roboto_black = 0x7F090000;
    public static final int roboto_medium = 0x7F090001;
    public static final int yahoo_sans_black = 0x7F090003;
    public static final int yahoo_sans_bold = 0x7F090004;
    public static final int yahoo_sans_light = 0x7F090006;
    public static final int yahoo_sans_medium = 0x7F090007;
    public static final int yahoo_sans_regular = 0x7F090008;
}
