/*
 * Resolves Typeface objects from bundled font resources or system family names and applies them to
 * TextViews. Each Font constant carries either a font resource id or NO_RESOURCE_NATIVE.
 * Font.getTypeface routes the Roboto constants to Roboto's system-family getters and the rest to
 * the private resource loader, which turns a null or failed load into Typeface.DEFAULT. The
 * setFont overloads treat DEFAULT as nothing loaded and leave the view's typeface unchanged.
 */
package com.yahoo.android.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.FontRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.yahoo.mobile.client.share.util.Util;

/**
 * Helper class to include locally stored fonts in our own views.
 */
public class TextFontUtils {

    private static final String TAG = "TextFontUtils";
    /**
     * Marks Roboto constants with no bundled font; Font.getTypeface sends those to system families
     * instead of the resource loader.
     */
    private final static int NO_RESOURCE_NATIVE = -1;

    // Fonts
    public enum Font {

        /**
         * Roboto medium and black have bundled copies because Roboto loads them from resources
         * below Lollipop.
         */
        ROBOTO_MEDIUM(R.font.roboto_medium),
        ROBOTO_BLACK(R.font.roboto_black),
        ROBOTO_LIGHT(NO_RESOURCE_NATIVE),
        ROBOTO_REGULAR(NO_RESOURCE_NATIVE),
        ROBOTO_THIN(NO_RESOURCE_NATIVE),
        ROBOTO_BOLD(NO_RESOURCE_NATIVE),

        YAHOO_FONTS_MEDIUM(R.font.yahoo_sans_medium),
        YAHOO_FONTS_BLACK(R.font.yahoo_sans_black),
        YAHOO_FONTS_LIGHT(R.font.yahoo_sans_light),
        YAHOO_FONTS_REGULAR(R.font.yahoo_sans_regular),
        /**
         * Thin has no separate resource and reuses the light font.
         */
        YAHOO_FONTS_THIN(R.font.yahoo_sans_light),
        YAHOO_FONTS_BOLD(R.font.yahoo_sans_bold);

        private int mFontResId;

        Font(final @FontRes int fontResId) {
            mFontResId = fontResId;
        }

        /**
         * @return a typeface for this {@link Font} Object
         */
        public final @NonNull Typeface getTypeface(@NonNull Context context) {
            // Only the Roboto constants are handled here; every YAHOO_FONTS value falls to default
            // and loads its own resource.
            switch (this) {
                case ROBOTO_BOLD:
                    return Roboto.getRobotoBoldTypeface();
                case ROBOTO_BLACK:
                    return Roboto.getRobotoBlackTypeface(context);
                case ROBOTO_THIN:
                    return Roboto.getRobotoThinTypeface();
                case ROBOTO_LIGHT:
                    return Roboto.getRobotoLightTypeface();
                case ROBOTO_MEDIUM:
                    // No loop: below Lollipop, Roboto calls TextFontUtils.getTypeface(context,
                    // ROBOTO_MEDIUM), which goes straight to the resource loader rather than back
                    // into this switch.
                    return Roboto.getRobotoMediumTypeface(context);
                case ROBOTO_REGULAR:
                    return Roboto.getRobotoRegularTypeface();

                default:
                    return getTypeFace(context, this);

            }
        }
    }

    public @interface Style {
    }

    /**
     * Sets custom typeface to TextView
     */
    public static void setFont(@NonNull Context context, @Nullable TextView view, @Nullable Font font) {
        // A null font does nothing, leaving the view's typeface as it was.
        if (font != null) {

            setFont(view, font.getTypeface(context));
        }
    }

    public static void setFont(@NonNull Context context, @Nullable TextView view, @Nullable Font font, @Style int style) {
        if (font != null) {

            setFont(view, font.getTypeface(context), style);
        }
    }

    private static void setFont(@Nullable TextView view, @NonNull final Typeface typeface) {
        // DEFAULT is what failed lookups return, so it is skipped rather than overwriting the
        // current typeface.
        if (view != null && typeface != Typeface.DEFAULT) {

            view.setTypeface(typeface);
        }
    }

    private static void setFont(@Nullable TextView view, @NonNull final Typeface typeface, @Style int style) {
        if (view != null && typeface != Typeface.DEFAULT) {

            // Android applies the style on top, faking bold or italic when the typeface lacks it.
            view.setTypeface(typeface, style);
        }
    }

    public static @NonNull Typeface getTypeface(@NonNull final Context context, @Nullable final Font font) {
        // Unlike Font.getTypeface, this skips the Roboto switch, so the font's resource id is
        // loaded directly.
        return font == null
            ? Typeface.DEFAULT
            : getTypeFace(context, font);
    }

    /**
     * @param familyName family name of the typeface, like "sans-serif"
     * @param style      Style of typeface. Like {@link Typeface#ITALIC}.
     * @return {@link Typeface} for the given family name and style, or
     * {@link Typeface#DEFAULT} if the family name is empty or blank.
     */
    public static @NonNull Typeface getTypeface(@Nullable String familyName, @Style int style) {
        return Util.isEmptyOrWhiteSpace(familyName)
            ? Typeface.DEFAULT
            : Typeface.create(familyName, style);
    }

    private static @NonNull Typeface getTypeFace(@Nullable final Context context, @Nullable final Font font) {
        Typeface typeface = null;
        if (font != null && context != null) {

            try {

                // Any exception from loading, and a null result, both end as Typeface.DEFAULT at
                // the return below.
                typeface = ResourcesCompat.getFont(context, font.mFontResId);

            } catch (Exception e) {

                typeface = null;

            }
        }
        return typeface == null ? Typeface.DEFAULT : typeface;
    }
}
