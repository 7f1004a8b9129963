/*
 * Describes how captions are drawn: text, background and window colors, an edge type and color, a
 * typeface, a font scale and an edge width, all fixed at construction. Five preset styles are
 * built once in the static block and named in PRESET_NAMES. That map is looked up by value, since
 * equals and hashCode compare every field. fromCaptionStyle turns the platform's caption settings
 * into this form, and on newer releases fills attributes the user left unset from DEFAULT.
 */
package com.dratemex.mobile.client.android.player.ui.captions;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.accessibility.CaptioningManager;

import com.google.android.exoplayer2.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class CaptionStyleCompat {
    public static final CaptionStyleCompat DEFAULT;
    public static final CaptionStyleCompat WHITE_ON_BLACK;
    public static final CaptionStyleCompat BLACK_ON_WHITE;
    public static final CaptionStyleCompat YELLOW_ON_BLACK;
    public static final CaptionStyleCompat YELLOW_ON_BLUE;

    /**
     * Keys are matched through equals and hashCode, so any style whose eight fields equal a
     * preset's maps to that preset's name, not only the preset instance itself. The five presets
     * each differ from the others in at least one field, so no entry overwrites another.
     */
    public static final Map<CaptionStyleCompat, String> PRESET_NAMES = new HashMap<>();

    static {
        // DEFAULT is also the fallback source in fromCaptionStyle, so its transparent window and
        // white edge color decide what an unset platform attribute becomes.
        DEFAULT = new CaptionStyleCompat(Color.WHITE, Color.BLACK, Color.TRANSPARENT,
                0, Color.WHITE, null);

        WHITE_ON_BLACK = new CaptionStyleCompat(Color.WHITE, Color.BLACK, 255,
                0, Color.BLACK, null);

        BLACK_ON_WHITE = new CaptionStyleCompat(Color.BLACK, Color.WHITE, 255,
                0, Color.BLACK, null);

        YELLOW_ON_BLACK = new CaptionStyleCompat(Color.YELLOW, Color.BLACK, 255,
                0, Color.BLACK, null);

        YELLOW_ON_BLUE = new CaptionStyleCompat(Color.YELLOW, Color.BLUE, 255,
                0, Color.BLACK, null);

        PRESET_NAMES.put(WHITE_ON_BLACK, "WHITE_ON_BLACK");
        PRESET_NAMES.put(BLACK_ON_WHITE, "BLACK_ON_WHITE");
        PRESET_NAMES.put(YELLOW_ON_BLACK, "YELLOW_ON_BLACK");
        PRESET_NAMES.put(YELLOW_ON_BLUE, "YELLOW_ON_BLUE");
        PRESET_NAMES.put(DEFAULT, "DEFAULT");
    }

    public final int foregroundColor;
    public final int backgroundColor;
    public final int windowColor;
    public final int edgeType;
    public final int edgeColor;
    public final Typeface typeface;
    public final float fontScale;
    public final float edgeWidth;

    public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int edgeType,
            int edgeColor, Typeface typeface) {
        // Styles made from these six values hold a font scale and edge width of 0.
        this(foregroundColor, backgroundColor, windowColor, edgeType, edgeColor, typeface, 0.0F,
                0.0F);
    }

    public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int edgeType,
            int edgeColor, Typeface typeface, float fontScale, float edgeWidth) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.typeface = typeface;
        this.fontScale = fontScale;
        this.edgeWidth = edgeWidth;
    }

    /**
     * Below Lollipop every platform field is copied as is and the window color is forced to
     * transparent. From Lollipop on, each of the five attributes is taken only when its has-method
     * reports it set, and otherwise DEFAULT's value is used. For example, a style with only a
     * yellow foreground set yields yellow text, a black background and a transparent window. The
     * typeface comes from getTypeface in both branches, and font scale and edge width are 0 either
     * way.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static CaptionStyleCompat fromCaptionStyle(CaptioningManager.CaptionStyle captionStyle) {
        return Util.SDK_INT < Build.VERSION_CODES.LOLLIPOP ?
                new CaptionStyleCompat(captionStyle.foregroundColor, captionStyle.backgroundColor,
                        Color.TRANSPARENT, captionStyle.edgeType, captionStyle.edgeColor,
                        captionStyle.getTypeface()) :
                new CaptionStyleCompat(captionStyle.hasForegroundColor() ?
                        captionStyle.foregroundColor :
                        DEFAULT.foregroundColor, captionStyle.hasBackgroundColor() ?
                        captionStyle.backgroundColor :
                        DEFAULT.backgroundColor, captionStyle.hasWindowColor() ?
                        captionStyle.windowColor :
                        DEFAULT.windowColor, captionStyle.hasEdgeType() ? captionStyle.edgeType :
                        DEFAULT.edgeType, captionStyle.hasEdgeColor() ? captionStyle.edgeColor :
                        DEFAULT.edgeColor, captionStyle.getTypeface());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other != null && this.getClass() == other.getClass()) {
            CaptionStyleCompat style = (CaptionStyleCompat) other;
            // Floats are compared with Float.compare, so two NaN values count as equal while 0.0
            // and -0.0 do not. This matches the boxed Float comparison that Objects.hash relies on
            // in hashCode, which keeps the two methods consistent.
            return this.foregroundColor == style.foregroundColor &&
                    this.backgroundColor == style.backgroundColor &&
                    this.windowColor == style.windowColor && this.edgeType == style.edgeType &&
                    this.edgeColor == style.edgeColor &&
                    Float.compare(style.fontScale, this.fontScale) == 0 &&
                    Float.compare(style.edgeWidth, this.edgeWidth) == 0 &&
                    Objects.equals(this.typeface, style.typeface);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields that equals compares, as lookups in PRESET_NAMES require.
        return Objects.hash(this.foregroundColor, this.backgroundColor, this.windowColor,
                this.edgeType, this.edgeColor, this.fontScale, this.edgeWidth, this.typeface);
    }
}
