/*
 * Static Android helpers for screen orientation, build flags, raw resources, media-store inserts,
 * MIME lookup, device naming, content-view and display measurement, HTML links and tinted
 * drawables. Orientation locking works through a process-wide set of activity hash codes:
 * lockScreenToCurrentOrientation uses getNaturalOrientation to pick a fixed orientation and
 * records the activity, isOrentationLocked reads that record, and freeScreenOrientation clears it.
 * The listener form of getContentViewSize measures through the Point form, waits for a layout pass
 * when the view is not yet sized, and caches one non-empty size per orientation in static fields
 * until clearStoredContentViewSize resets them.
 */
package com.yahoo.mobile.client.share.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class AndroidUtil {

    private static final String TAG = "AndroidUtil";

    /**
     * Hash codes of activities currently locked by lockScreenToCurrentOrientation; being static,
     * it is shared by every activity in the process and only freeScreenOrientation removes
     * entries.
     */
    private static Set<Integer> sLockedActivities = new HashSet<Integer>();

    public static void lockScreenToCurrentOrientation(@NonNull final Activity activity) {
        // The activity is recorded before the orientation is set, so it counts as locked even when
        // the rotation matches no case below and nothing is requested.
        sLockedActivities.add(activity.hashCode());
        int rotation = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();

        // Devices whose rotation-0 shape is landscape need a different mapping: for them rotation
        // 90 is reverse portrait and rotation 270 is portrait.
        if (AndroidUtil.getNaturalOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE) {
            switch (rotation) {
                case Surface.ROTATION_0:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    return;
                case Surface.ROTATION_90:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                    return;
                case Surface.ROTATION_180:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    return;
                case Surface.ROTATION_270:
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return;
                default:
                    return;
            }
        }

        // Portrait and square devices: rotation 0 maps to portrait, 90 to landscape, 180 to
        // reverse portrait and 270 to reverse landscape.
        switch (rotation) {
            case Surface.ROTATION_90:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return;
            case Surface.ROTATION_180:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                return;
            case Surface.ROTATION_270:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                return;
            case Surface.ROTATION_0:
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            default:
                return;
        }
    }

    public static void freeScreenOrientation(@Nullable final Activity activity) {
        if (activity == null) {
            return;
        }
        // Removing an activity that was never locked leaves the set unchanged, and the orientation
        // is released either way.
        sLockedActivities.remove(activity.hashCode());
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * @return True for a release (or prod) build and false otherwise.
     */
    public static boolean isReleaseBuild(Context context){
        // Release means the debuggable bit is clear in the application flags, so the answer
        // follows the installed package, not any build-config constant.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    /**
     * @return True for debug builds and false otherwise.
     */
    public static boolean isDebugBuild(Context context) {
        return !isReleaseBuild(context);
    }

    /**
     * Returns the orientation the display has at rotation 0, derived from its current size and
     * rotation.
     */
    public static int getNaturalOrientation(Activity activity) {
        Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int width = 0, height = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                width = display.getWidth();
                height = display.getHeight();
                break;
            // At 90 or 270 degrees the reported width and height are swapped back; for example a
            // 1920x1080 display at rotation 90 gives width 1080 and height 1920, which is
            // portrait.
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                width = display.getHeight();
                height = display.getWidth();
                break;
        }
        // An unrecognized rotation leaves both sides at 0, which falls into the square case.
        if (width == height) {
            return Configuration.ORIENTATION_SQUARE;
        } else {
            if (width > height) {
                return Configuration.ORIENTATION_LANDSCAPE;
            } else {
                return Configuration.ORIENTATION_PORTRAIT;
            }
        }
    }

    public static boolean isOrentationLocked(@NonNull final Activity activity) {
        return sLockedActivities.contains(activity.hashCode());
    }

    /**
     * @return True if there is at least one application on the device capable of
     * handling the given intent.
     */
    public static boolean isHandlerAvailable(Context context, Intent intent) {
        // Flags 0 means resolution is not limited to default-category activities.
        return context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /**
     * Reads the raw resource line by line and rejoins the lines with '\n', so the result always
     * ends with a newline unless it is empty.
     */
    public static String readRawTextResource(Context context, int resId) {
        InputStream inputStream = context.getResources().openRawResource(resId);

        BufferedReader b = null;
        try {
            b = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }

        StringBuilder s = new StringBuilder();

        // If the reader could not be created the method returns an empty string instead of null.
        if (b != null) {
            String line = null;
            try {
                while ((line = b.readLine()) != null) {
                    s.append(line).append('\n');
                }
            } catch (IOException e) {
                // A read failure returns null, yet the finally block below still closes the
                // reader.
                return null;
            } finally {
                if (b != null) {
                    try {
                        b.close();
                    } catch (IOException e) {
                        // Ignore
                    }
                }
            }
        }
        return s.toString();
    }

    /**
     * Builds MediaStore image columns from the file and arguments and inserts them into external
     * images, returning the new row's Uri or null when the insert throws.
     */
    public static Uri saveMediaEntry(Context mContext, File image, String contentType, String title, String description, long date, int orientation, Location loc) throws FileNotFoundException {
        if (image == null || !image.exists()) {
            throw new FileNotFoundException();
        }

        ContentValues values = new ContentValues();
        values.put(Images.Media.TITLE, title);
        values.put(Images.Media.DISPLAY_NAME, image.getName());
        if (!Util.isEmpty(description)) {
            values.put(Images.Media.DESCRIPTION, description);
        }

        // A negative date means unknown; the same value goes into the added, taken and modified
        // columns.
        if (date > -1) {
            values.put(Images.Media.DATE_ADDED, date);
            values.put(Images.Media.DATE_TAKEN, date);
            values.put(Images.Media.DATE_MODIFIED, date);
        }
        values.put(Images.Media.MIME_TYPE, contentType);
        // A negative orientation leaves the column unset.
        if (orientation >= 0) {
            values.put(Images.Media.ORIENTATION, orientation);
        }
        // The bucket is the parent folder: its id is the hash of the lower-cased full path and its
        // display name is the lower-cased folder name, so files in one folder share a bucket.
        File parent = image.getParentFile();
        String path = parent.toString().toLowerCase(new Locale("en-US"));
        String name = parent.getName().toLowerCase(new Locale("en-US"));
        values.put(ImageColumns.BUCKET_ID, path.hashCode());
        values.put(ImageColumns.BUCKET_DISPLAY_NAME, name);
        // Size is recorded from the file's length at call time.
        values.put("_size", image.length());
        if (loc != null) {
            values.put(Images.Media.LATITUDE, loc.getLatitude());
            values.put(Images.Media.LONGITUDE, loc.getLongitude());
        }

        values.put(Images.Media.DATA, image.getPath());

        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = null;

        // Any exception from the resolver is swallowed, so callers only see a null Uri.
        try {
            uri = resolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
        }  catch (Exception e) {
            //if error, do nothing
        }

        return uri;
    }

    /**
     * Takes the text after the last dot as the extension and asks MimeTypeMap for its type;
     * "a/b.JPG" becomes "jpg", which gives the type registered for jpg.
     */
    public static String getMimeType(String url) {

        if (!Util.isEmpty(url)) {

            //
            // 1. Get extension from URL.
            //

            int fileSuffixPos = url.lastIndexOf('.');
            final String extension;
            // A dot at index 0, no dot at all, or a trailing dot (empty extension) all fall
            // through to null.
            if (fileSuffixPos > 0 && !Util.isEmpty(extension = url.substring(fileSuffixPos + 1))) {

                //
                // 2. Get mimetype from extension.
                //

                return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase
                        (Locale.US));
            }
        }
        return null;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already begins with the manufacturer only the model is shown; otherwise
        // manufacturer "abc" and model "X1" give "Abc X1".
        if (model.startsWith(manufacturer)) {
            return capitalizeFirstChar(model);
        } else {
            return capitalizeFirstChar(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character; null or empty input gives "".
     */
    private static String capitalizeFirstChar(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }

        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Copies the content view's current size into outSize; before the first layout both values are
     * 0, and a finishing activity leaves outSize untouched.
     */
    public static void getContentViewSize(final Activity activity, Point outSize) {
        if (activity == null || activity.isFinishing() || outSize == null) {
            return;
        }

        final View contentView = activity.getWindow().findViewById(android.R.id.content);
        outSize.set(contentView.getWidth(), contentView.getHeight());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setBackground(final View view, final Drawable backgroundDrawable) {
        // View.setBackground exists only from API 16; earlier versions use the older
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(backgroundDrawable);
        } else {
            view.setBackgroundDrawable(backgroundDrawable);
        }
    }

    /**
     * Delivers the content view size for the current orientation, either at once from the cache,
     * at once from a measured view, or after the next global layout.
     */
    public static void getContentViewSize(final Activity activity,
            final IContentViewSizeListener listener) {

        final boolean isLandscape = activity.getResources().getConfiguration().orientation ==
                Configuration.ORIENTATION_LANDSCAPE;

        // Check if we have it already.
        if (isLandscape && sLandscapeContentViewSize != null) {
            listener.onContentViewSizeReady(sLandscapeContentViewSize);
            return;
        } else if (!isLandscape && sPortraitContentViewSize != null) {
            listener.onContentViewSizeReady(sPortraitContentViewSize);
            return;
        }

        final Point contentViewSize = new Point();

        // Try to pre-populate it and notify.
        getContentViewSize(activity, contentViewSize);

        // Only a size with both sides positive counts as measured; otherwise the view has not been
        // laid out yet.
        if (contentViewSize.x > 0 && contentViewSize.y > 0) {
            storeContentViewSizeAndNotify(contentViewSize, listener, isLandscape);
            return;
        }

        final View contentView = activity.getWindow().findViewById(android.R.id.content);
        // Else wait for view hierarchy to be populated.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // removeOnGlobalLayoutListener exists from API 16; older versions use the
                    // deprecated spelling.
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    //noinspection deprecation
                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                // If the activity is finishing by now, the point stays 0x0 and that empty size is
                // reported but not cached.
                getContentViewSize(activity, contentViewSize);

                if (contentViewSize.x > 0 && contentViewSize.y > 0) {
                    storeContentViewSizeAndNotify(contentViewSize, listener, isLandscape);
                } else {
                    listener.onContentViewSizeReady(contentViewSize);
                }
            }
        });
    }

    /**
     * Last non-empty sizes per orientation, shared by all activities until
     * clearStoredContentViewSize runs.
     */
    private static Point sPortraitContentViewSize;
    private static Point sLandscapeContentViewSize;

    /**
     * The same Point given to the listener is stored, so any change the listener makes to it also
     * changes the cached value.
     */
    private static void storeContentViewSizeAndNotify(final Point contentViewSize, final
    IContentViewSizeListener listener, final boolean isLandscape) {
        // Cache shared instances.
        if (isLandscape) {
            sLandscapeContentViewSize = contentViewSize;
        } else {
            sPortraitContentViewSize = contentViewSize;
        }
        listener.onContentViewSizeReady(contentViewSize);
    }

    public static void clearStoredContentViewSize() {
        sPortraitContentViewSize = null;
        sLandscapeContentViewSize = null;
    }

    /**
     * Fills outMetrics from the default display, then replaces width and height with the content
     * view's size, keeping the display's density and dpi values.
     */
    public static void getContentViewMetrics(final Activity activity, DisplayMetrics outMetrics) {
        if (activity == null || activity.isFinishing() || outMetrics == null) {
            return;
        }

        final View contentView = activity.getWindow().findViewById(android.R.id.content);
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        outMetrics.widthPixels = contentView.getWidth();
        outMetrics.heightPixels = contentView.getHeight();
        return;
    }

    public static void getDefaultDisplayMetrics(Activity activity, DisplayMetrics outMetrics) {
        if (activity == null || activity.isFinishing() || outMetrics == null) {
            return;
        }

        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
    }

    /**
     * Copies seven fields from the resources' display metrics; other fields of outMetrics keep
     * their previous values.
     */
    public static void getDefaultDisplayMetrics(Context context, DisplayMetrics outMetrics) {
        if (context == null) {
            return;
        }

        final DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        outMetrics.widthPixels = displayMetrics.widthPixels;
        outMetrics.heightPixels = displayMetrics.heightPixels;
        outMetrics.density = displayMetrics.density;
        outMetrics.densityDpi = displayMetrics.densityDpi;
        outMetrics.scaledDensity = displayMetrics.scaledDensity;
        outMetrics.xdpi = displayMetrics.xdpi;
        outMetrics.ydpi = displayMetrics.ydpi;
    }

    public interface IContentViewSizeListener {
        void onContentViewSizeReady(Point size);
    }

    /**
     * Parses HTML, then adds Linkify links for the given mask while keeping the anchors that came
     * from the HTML.
     */
    public static Spannable applyLinkifyToHtml(String htmlText, int linkifyMask) {
        if (Util.isEmpty(htmlText)) {
            // Null or empty input gives an empty spannable, never null.
            return new SpannableString("");
        }

        Spanned htmlSpan = Html.fromHtml(htmlText);
        // HTML anchors are collected before linkifying because Linkify.addLinks removes existing
        // URLSpans from the text it processes.
        URLSpan[] urls = htmlSpan.getSpans(0, htmlSpan.length(), URLSpan.class);

        // Copy into a mutable spannable so links can be added.
        SpannableString span = new SpannableString(htmlSpan);

        Linkify.addLinks(span, linkifyMask);
        // The copy has the same text as htmlSpan, so each anchor's start, end and flags read from
        // htmlSpan apply unchanged to the copy.
        for (URLSpan url : urls) {
            span.setSpan(url, htmlSpan.getSpanStart(url),
                    htmlSpan.getSpanEnd(url), htmlSpan.getSpanFlags(url));
        }

        return span;
    }

    /**
     * Provides fast checking if context is still good enough to keep going.
     * @param context - Context to validate.
     * @return {@code false} if context is useless for further processing. Depending on result
     * associated with it follow up will fail.
     */
    @SuppressLint("NewApi")
    public static boolean isValid(Context context) {
        if (context == null) {
            return false;
        }

        // Only activities are checked further; any other non-null context is treated as valid.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            if (activity.isFinishing()) {
                return false;
            }

            // isDestroyed is available from API 17, so older devices rely on the finishing check
            // alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                    activity.isDestroyed()) {
                return false;
            }
        }

        return true;
    }

    public static Uri getUriForResource(Context context, int resourceId) {
        Resources resources = context.getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://" + resources.getResourcePackageName(resourceId)
                + '/' + resources.getResourceTypeName(resourceId)
                + '/' + resources.getResourceEntryName(resourceId));
    }

    /**
     * Remove underlines from the specified TextView. If the TextView does not use link text,
     * the method will do nothing.
     *
     * @param textView TextView to remove underlines from.
     */
    public static void removeUnderlines(@NonNull final TextView textView) {
        // The cast requires the TextView's text to be Spannable already, for example text set with
        // a spannable buffer type.
        final Spannable s = (Spannable) textView.getText();
        final URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        if (!Util.isEmpty(spans)) {
            for (final URLSpan span: spans) {
                final int start = s.getSpanStart(span);
                final int end = s.getSpanEnd(span);
                // Each link span is swapped for one with the same URL and range, with span flags
                // 0.
                s.removeSpan(span);
                s.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, 0);
            }
        }
        // Setting the text again makes the view pick up the replaced spans.
        textView.setText(s);
    }

    /**
     * A URLSpan drawn without underline; the rest of the link styling comes from the parent's
     * updateDrawState.
     */
    static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Applied after the parent call because URLSpan's own drawing turns the underline on.
            ds.setUnderlineText(false);
        }
    }

    /**
     * Get a copy of a {@link Drawable} object with color filter set on it.
     *
     * @param context Context to use to get Drawable.
     * @param drawableId Drawable resource ID.
     * @param colorId Color resource ID.
     * @return Copy of {@link Drawable} with color filter or {@code null}.
     */
    @Nullable
    public static Drawable getColoredDrawableCopy(@NonNull final Context context,
            @DrawableRes final int drawableId, @ColorRes final int colorId) {
        // SRC_ATOP tints the drawable's visible pixels while keeping its transparency.
        return getColoredDrawableCopy(context, drawableId, colorId, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Get a copy of a {@link Drawable} object with specified color filter set on it.
     *
     * @param context Context to use to get Drawable.
     * @param drawableId drawable resource ID.
     * @param colorId Color resource ID.
     * @return Copy of {@link Drawable} with color filter or {@code null}.
     */
    @Nullable
    public static Drawable getColoredDrawableCopy(@NonNull final Context context,
            @DrawableRes final int drawableId, @ColorRes final int colorId,
            final PorterDuff.Mode colorFilterMode) {
        final Resources resources = context.getResources();
        final Drawable drawable;
        // The theme-aware getDrawable exists from API 21; earlier versions use the overload
        // without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = resources.getDrawable(drawableId, context.getTheme());
        } else {
            //noinspection deprecation
            drawable = resources.getDrawable(drawableId);
        }
        if (drawable != null) {
            // mutate gives this drawable its own state, so the color filter does not spread to
            // other drawables loaded from the same resource.
            drawable.mutate().setColorFilter(ContextCompat.getColor(context, colorId), colorFilterMode);
        }
        return drawable;
    }

}
