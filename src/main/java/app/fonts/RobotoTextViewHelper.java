/*
 * Sets a TextView's typeface from its robotoStyle XML attribute. applyRobotoStyle reads the
 * attribute through the view's theme and maps the style number to a font. When the static
 * yahooFontsEnabled flag is set, the font comes from the TextFontUtils font enum; otherwise it
 * comes from a platform sans-serif family. It then passes the font to setTypefaceIfValid, which
 * leaves the view unchanged for a null or default typeface. The flag is read on every call, so it
 * must be set before applyRobotoStyle runs for a view to affect that view.
 */
package app.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yahoo.android.fonts.R;
import com.yahoo.android.fonts.TextFontUtils;

public class RobotoTextViewHelper {

    // When set, the Yahoo Sans fonts are used instead of the platform fonts.
    public static boolean yahooFontsEnabled;

    public static void applyRobotoStyle(TextView textView, AttributeSet attrs) {

        Context context = textView.getContext();
        // Passing 0 for both the default style attribute and the default style resource means only
        // the given attrs and the theme can supply robotoStyle.
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RobotoTextView, 0, 0);
        Typeface font;
        try {
            // A missing attribute reads as 0, which falls into the branch that keeps the view's
            // current typeface.
            int styleId = styledAttributes.getInteger(R.styleable.RobotoTextView_robotoStyle, 0);

            switch(styleId) {
                case 0:
                default:
                    // Use default text view typeface
                    break;
                case 1:
                    font = yahooFontsEnabled
                            ? TextFontUtils.getTypeface(context, TextFontUtils.Font.YAHOO_FONTS_LIGHT)
                            : TextFontUtils.getTypeface("sans-serif-light", Typeface.NORMAL);
                    setTypefaceIfValid(textView, font);
                    break;
                // Style 2 asks for the thin family on the platform path but gets the same light
                // font as style 1 when the flag is set.
                case 2:
                    font = yahooFontsEnabled
                            ? TextFontUtils.getTypeface(context, TextFontUtils.Font.YAHOO_FONTS_LIGHT)
                            : TextFontUtils.getTypeface("sans-serif-thin", Typeface.NORMAL);
                    setTypefaceIfValid(textView, font);
                    break;
                case 3:
                    font = yahooFontsEnabled
                            ? TextFontUtils.getTypeface(context, TextFontUtils.Font.YAHOO_FONTS_MEDIUM)
                            : TextFontUtils.getTypeface("sans-serif-medium", Typeface.NORMAL);
                    setTypefaceIfValid(textView, font);
                    break;
                case 4:
                    font = yahooFontsEnabled
                            ? TextFontUtils.getTypeface(context, TextFontUtils.Font.YAHOO_FONTS_BOLD)
                            : TextFontUtils.getTypeface("sans-serif", Typeface.BOLD);
                    setTypefaceIfValid(textView, font);
                    break;
                // Style 5 requests BOLD on top of the black family on the platform path.
                case 5:
                    font = yahooFontsEnabled
                            ? TextFontUtils.getTypeface(context, TextFontUtils.Font.YAHOO_FONTS_BLACK)
                            : TextFontUtils.getTypeface("sans-serif-black", Typeface.BOLD);
                    setTypefaceIfValid(textView, font);
                    break;
                // Style 6 is the only case whose platform path goes through defaultTypeface, that
                // is plain sans-serif at normal weight.
                case 6:
                    font = yahooFontsEnabled
                            ? TextFontUtils.getTypeface(context, TextFontUtils.Font.YAHOO_FONTS_REGULAR)
                            : defaultTypeface();
                    setTypefaceIfValid(textView, font);
                    break;
            }
        } finally {
            // Recycling in finally returns the TypedArray even if reading the attribute throws; it
            // must not be touched after this point.
            styledAttributes.recycle();
        }
    }

    /**
     * Skips null so a failed lookup keeps the view's existing typeface, and skips Typeface.DEFAULT
     * so a fallback to the default never overwrites a typeface already on the view.
     */
    public static void setTypefaceIfValid(TextView textView, Typeface typeface) {
        if (typeface != null && typeface != Typeface.DEFAULT) {
            textView.setTypeface(typeface);
        }
    }

    /**
     * Platform sans-serif at normal weight, used by style 6 when the flag is off.
     */
    public static Typeface defaultTypeface() {
        return TextFontUtils.getTypeface("sans-serif", Typeface.NORMAL);
    }
}
