package com.yahoo.android.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Allows access to default {@link Roboto} fonts supported by Android.
 * Allows setting Roboto typeface from xml.
 */
public class Roboto {
    /**
     * Global switch read on every applyTypeFace call; changing it affects only views inflated
     * afterwards.
     */
    private static boolean shouldUseYahooFonts = false;

    public static boolean getShouldUseYahooFonts() {
        return shouldUseYahooFonts;
    }

    public static void setShouldUseYahooFonts(final boolean shouldUseYahooFonts) {
        Roboto.shouldUseYahooFonts = shouldUseYahooFonts;
    }

    /**
     * Returns default Roboto Light typeface.
     * This is loaded from System.
     *
     * @return default Roboto Light typeface
     */
    public static @NonNull Typeface getRobotoLightTypeface() {
        return TextFontUtils.getTypeface("sans-serif-light", Typeface.NORMAL);
    }

    /**
     * Returns Default Yahoo Light typeface.
     * This is loaded from font resources.
     *
     * @param context {@link Context} to load font resources.
     * @return default Yahoo Light typeface
     */
    public static @NonNull Typeface getYahooFontsLightTypeface(@NonNull Context context) {
        return TextFontUtils.getTypeface(context, TextFontUtils.Font.YAHOO_FONTS_LIGHT);
    }

    /**
     * Returns default Roboto Thin typeface.
     * This is loaded from System.
     *
     * @return default Roboto Thin typeface
     */
    public static @NonNull Typeface getRobotoThinTypeface() {
        return TextFontUtils.getTypeface("sans-serif-thin", Typeface.NORMAL);
    }

    /**
     * Returns default Yahoo Thin typeface.
     * This is loaded from font resources.
     *
     * @param context {@link Context} to load font resources.
     * @return default Yahoo Thin typeface
     */
    public static @NonNull Typeface getYahooFontsThinTypeface(@NonNull Context context) {
        // Resolves to YAHOO_FONTS_LIGHT, so Yahoo thin and light currently render with the same
        // font resource.
        return TextFontUtils.getTypeface(context, TextFontUtils.Font.YAHOO_FONTS_LIGHT);
    }

    /**
     * Returns default Roboto Medium typeface.
     * This is loaded from System.
     *
     * @return default Roboto Medium typeface
     */
    public static @NonNull Typeface getRobotoMediumTypeface(@NonNull Context context) {
        // On API 21 and above the system medium family is used; older versions load the bundled
        // roboto_medium resource.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            ? TextFontUtils.getTypeface("sans-serif-medium", Typeface.NORMAL)
            : TextFontUtils.getTypeface(context, TextFontUtils.Font.ROBOTO_MEDIUM);
    }

    /**
     * Returns default Yahoo Medium typeface.
     * This is loaded from font resources.
     *
     * @param context {@link Context} to load font resources.
     * @return default Yahoo Medium typeface
     */
    public static @NonNull Typeface getYahooFontsMediumTypeface(final @NonNull Context context) {
        return TextFontUtils.getTypeface(context, TextFontUtils.Font.YAHOO_FONTS_MEDIUM);
    }

    /**
     * Returns default Roboto Bold typeface.
     * This is loaded from System.
     *
     * @return Default Roboto Bold typeface
     */
    public static @NonNull Typeface getRobotoBoldTypeface() {
        return TextFontUtils.getTypeface("sans-serif", Typeface.BOLD);
    }

    /**
     * Returns default Yahoo Bold typeface.
     * This is loaded from font resources.
     *
     * @param context {@link Context} to load font resources.
     * @return Default Yahoo Bold typeface
     */
    public static @NonNull Typeface getYahooFontsBoldTypeface(@NonNull Context context) {
        return TextFontUtils.getTypeface(context, TextFontUtils.Font.YAHOO_FONTS_BOLD);
    }

    /**
     * Returns default Roboto Black typeface.
     * This is loaded from System.
     *
     * @param context {@link Context} to load font resources.
     * @return Default Roboto Black typeface
     */
    public static @NonNull Typeface getRobotoBlackTypeface(@NonNull Context context) {
        // Below API 21 the bundled roboto_black resource is loaded instead of the system black
        // family.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
            ? TextFontUtils.getTypeface("sans-serif-black", Typeface.BOLD)
            : TextFontUtils.getTypeface(context, TextFontUtils.Font.ROBOTO_BLACK);
    }

    /**
     * Returns default Yahoo Black typeface.
     * This is loaded from font resources.
     *
     * @param context {@link Context} to load font resources.
     * @return Default Yahoo Black typeface
     */
    public static @NonNull Typeface getYahooFontsBlackTypeface(@NonNull Context context) {
        return TextFontUtils.getTypeface(context, TextFontUtils.Font.YAHOO_FONTS_BLACK);
    }

    /**
     * Returns default Roboto regular typeface.
     * This is loaded from System
     *
     * @return Default Roboto regular typeface
     */
    public static @NonNull Typeface getRobotoRegularTypeface() {
        return TextFontUtils.getTypeface("sans-serif", Typeface.NORMAL);
    }

    /**
     * Returns default Yahoo regular typeface.
     * This is loaded from font resources.
     *
     * @param context {@link Context} to load font resources.
     * @return Default Yahoo regular typeface
     */
    public static @NonNull Typeface getYahooFontsRegularTypeface(@NonNull Context context) {
        return TextFontUtils.getTypeface(context, TextFontUtils.Font.YAHOO_FONTS_REGULAR);
    }

    /**
     * Sets the type provided as an attribute to the view's TextView
     */
    static void applyTypeFace(@Nullable TextView view, @NonNull AttributeSet attrs) {
        if (view == null) {
            return;
        }

        Context context = view.getContext();
        // Default style and resource are 0, so only values written in the layout or its style
        // apply.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RobotoTextView, 0, 0);
        try {
            // Values 1 to 6 map to light, thin, medium, bold, black and regular; 0 or any other
            // value leaves the typeface unchanged.
            int style = a.getInteger(R.styleable.RobotoTextView_robotoStyle, 0);
            switch (style) {
                case 1:
                    safeSetTypeface(view, getShouldUseYahooFonts() ? getYahooFontsLightTypeface(context) : getRobotoLightTypeface());
                    break;

                case 2:
                    safeSetTypeface(view, getShouldUseYahooFonts() ? getYahooFontsThinTypeface(context) : getRobotoThinTypeface());
                    break;

                case 3:
                    safeSetTypeface(view, getShouldUseYahooFonts() ? getYahooFontsMediumTypeface(context) : getRobotoMediumTypeface(context));
                    break;

                case 4:
                    safeSetTypeface(view, getShouldUseYahooFonts() ? getYahooFontsBoldTypeface(context) : getRobotoBoldTypeface());
                    break;

                case 5:
                    safeSetTypeface(view, getShouldUseYahooFonts() ? getYahooFontsBlackTypeface(context) : getRobotoBlackTypeface(context));
                    break;

                case 6:
                    safeSetTypeface(view, getShouldUseYahooFonts() ? getYahooFontsRegularTypeface(context) : getRobotoRegularTypeface());
                    break;
            }
        } finally {
            // Recycled in finally so the TypedArray goes back to the pool even if loading a
            // typeface throws.
            a.recycle();
        }
    }

    /**
     * Sets the typeface on the TextView if the given typeface is not null or
     * system default
     */
    private static void safeSetTypeface(@Nullable TextView view, @Nullable Typeface typeface) {
        // Typeface.DEFAULT is the fallback for a failed lookup, so skipping it keeps the view's
        // existing typeface.
        if (view != null && typeface != null && typeface != Typeface.DEFAULT) {
            view.setTypeface(typeface);
        }
    }

}
