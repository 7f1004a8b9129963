/*
 * Provides a base activity for screens that share a navigation header. It looks up header views by
 * fixed ids, attaches click listeners to whichever buttons the layout contains when the activity
 * starts, and offers show, hide, text and image helpers for each header part. Helpers that look up
 * a header view do so on each call and skip their work when the layout lacks it. Most visibility
 * and button-text changes call invalidateLayout so the header root lays itself out again.
 * Subclasses react to taps by overriding the on...Pressed and on...Clicked hooks, and one static
 * toast is shared by all instances.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.libs.yapps.R;

@SuppressWarnings("deprecation")
public class BaseSharedActivity extends Activity {
    private static final String TAG = "BaseSharedActivity";
    /**
     * Shared by every instance and reused by showToast, so a new message replaces the text of the
     * previous toast instead of creating a second one; it stays null until the first showToast
     * call.
     */
    static Toast sDialog;

    /**
     * Filled once by initHeaderTypefaces on the first title change and reused for every later
     * title.
     */
    private Typeface initialHeaderTypeface;
    private Typeface defaultHeaderTypeface;

    /**
     * Header root found in onStart; until then it is null and invalidateLayout does nothing, so
     * helpers called earlier change their view without requesting a layout.
     */
    protected View _root = null;
    /**
     * True from onResume until onPause; read through isVisible.
     */
    private boolean mIsVisible = false;

    @Override
    protected void onResume() {
        super.onResume();
        mIsVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsVisible = false;
    }

    /**
     * Looks up the header root before wiring listeners so that this invalidateLayout and later
     * ones have a view to lay out. Listeners are set again on every start, and a button missing
     * from the layout comes back null and is skipped. Both the left and right cancel buttons lead
     * to onCancelPressed.
     */
    @Override
    protected void onStart() {
        super.onStart();
        _root = findViewById(R.id.HeaderRoot);
        invalidateLayout();

        Button backButton = getBackButton();
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    onUpPressed();
                }
            });
        }
        Button cancelButton = getLeftCancelButton();
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    onCancelPressed();
                }
            });
        }

        Button editButton = getEditButton();
        if (editButton != null) {
            editButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    onEditPressed();
                }
            });
        }

        Button rightCancelButton = getCancelButton();
        if (rightCancelButton != null) {
            rightCancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    onCancelPressed();
                }
            });
        }
    }

    /**
     * Opt-in, unlike the buttons wired in onStart: a subclass calls it once its header exists, to
     * route taps on the right header image to onHeaderRightImageClicked.
     */
    protected void makeHeaderRightImageClickable() {
        ImageView rightImageview = getTitleImageView();

        if (rightImageview == null) {
            return;
        }

        rightImageview.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                onHeaderRightImageClicked();
            }
        });
    }

    protected void makeHeaderLeftImageClickable() {
        ImageView headerImage = getLeftTitleImageView();

        if (headerImage == null) {
            return;
        }

        headerImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                onHeaderLeftImageClicked();
            }
        });
    }

    /**
     * Makes the title clickable and gives it pressed feedback. ACTION_DOWN applies the colors and
     * shadow of the highlighted style, and ACTION_UP applies those of the normal style.
     */
    protected void makeHeaderClickable() {

        TextView headerTitle = getTitleTextView();

        if (headerTitle == null) {
            return;
        }

        headerTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                onHeaderClicked();
            }
        });

        headerTitle.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(final View v, final MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN
                        || ev.getAction() == MotionEvent.ACTION_UP) {
                    int resource = (ev.getAction() == MotionEvent.ACTION_DOWN) ? R.style.NavHeaderTitleHighlightedStyle
                            : R.style.NavHeaderTitleStyle;
                    int startAttrs[] = new int[] {
                            android.R.attr.textColor,
                            android.R.attr.shadowColor,
                            android.R.attr.shadowDx,
                            android.R.attr.shadowDy,
                            android.R.attr.shadowRadius };
                    // The TypedArray indices follow the order of startAttrs: 0 is text color, 1
                    // shadow color, 2 dx, 3 dy and 4 radius. The array is recycled once these are
                    // read.
                    TypedArray a = obtainStyledAttributes(resource, startAttrs);
                    ((TextView) v).setTextColor(a.getColor(0, android.R.color.primary_text_dark));
                    ((TextView) v).setShadowLayer(a.getFloat(4, 0.f), // radius
                            a.getFloat(2, 0.f), // dx
                            a.getFloat(3, 0.f), // dy
                            a.getColor(1, android.R.color.black)); // color

                    a.recycle();
                }
                // Returning false leaves the event unconsumed, so the click listener above still
                // receives the tap and onHeaderClicked runs.
                return false;
            }
        });
    }

    public Button getBackButton() {
        return (Button) findViewById(R.id.leftNavButton);
    }

    /**
     * Puts the back arrow drawable on the left nav button before making it visible.
     */
    public void showBackButton() {

        Button backButton = getBackButton();

        if (backButton != null) {
            setupBackButtonImage(backButton);
            backButton.setVisibility(View.VISIBLE);
            invalidateLayout();
        }
    }

    public Button getLeftCancelButton() {
        return (Button) findViewById(R.id.leftCancelButton);
    }

    public void showLeftCancelButton() {

        Button leftCancelButton = getLeftCancelButton();

        if (leftCancelButton != null) {
            leftCancelButton.setVisibility(View.VISIBLE);
            invalidateLayout();
        }
    }

    /**
     * The default up action delegates to onBackPressed, so the back button and the system back key
     * behave the same unless a subclass overrides this.
     */
    protected void onUpPressed() {
        onBackPressed();
    }

    public void setupBackButtonImage(Button button) {
        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_arrow, 0, 0, 0);
    }

    public void hideBackButton() {

        Button backButton = getBackButton();

        if (backButton != null) {
            backButton.setVisibility(View.GONE);
            invalidateLayout();
        }
    }

    /**
     * The edit button is the right nav button; the right cancel button is a separate view with its
     * own id.
     */
    public Button getEditButton() {
        return (Button) findViewById(R.id.rightNavButton);
    }

    public void setEditButtonText(final CharSequence text) {
        Button editButton = getEditButton();

        if (editButton != null) {
            editButton.setText(text);
            invalidateLayout();
        }
    }

    public void setEditButtonText(final int text) {
        Button editButton = getEditButton();

        if (editButton != null) {
            editButton.setText(text);
            invalidateLayout();
        }
    }

    public void showEditButton() {

        Button editButton = getEditButton();

        if (editButton != null) {
            editButton.setText(R.string.yapps_edit);
            editButton.setVisibility(View.VISIBLE);
            editButton.setFocusable(true);
            editButton.setEnabled(true);
            invalidateLayout();
        }
    }

    /**
     * A string resource of 0 is treated as no text. The button is blanked but still shown,
     * focusable and enabled.
     */
    public void showEditButton(final int string) {

        Button editButton = getEditButton();

        if (editButton != null) {
            if (string != 0) {
                editButton.setText(string);
            } else {
                editButton.setText("");
            }
            editButton.setVisibility(View.VISIBLE);
            editButton.setFocusable(true);
            editButton.setEnabled(true);
            invalidateLayout();
        }
    }

    protected void onEditPressed() {
    }

    public void hideEditButton() {
        hideEditButton(View.GONE);
    }

    /**
     * Lets the caller pass View.INVISIBLE to keep the button's space in the header; the
     * no-argument overload passes View.GONE.
     */
    public void hideEditButton(final int visibility) {

        Button editButton = getEditButton();

        if (editButton != null) {
            editButton.setVisibility(visibility);
            invalidateLayout();
        }
    }

    /**
     * Keeps the edit button on screen but neither focusable nor enabled, so it shows yet ignores
     * taps. showEditButton restores both flags.
     */
    public void disableEditButton() {

        Button editButton = getEditButton();

        if (editButton != null) {
            editButton.setVisibility(View.VISIBLE);
            editButton.setFocusable(false);
            editButton.setEnabled(false);
            invalidateLayout();
        }
    }

    public Button getCancelButton() {
        return (Button) findViewById(R.id.rightCancelButton);
    }

    public void setCancelButtonText(final String text) {
        Button cancelButton = getCancelButton();

        if (cancelButton != null) {
            cancelButton.setText(text);
            invalidateLayout();
        }
    }

    public void setCancelButtonText(final int text) {
        Button cancelButton = getCancelButton();

        if (cancelButton != null) {
            cancelButton.setText(text);
            invalidateLayout();
        }
    }

    public void showCancelButton() {

        Button cancelButton = getCancelButton();

        if (cancelButton != null) {
            cancelButton.setText(R.string.yapps_cancel);
            cancelButton.setVisibility(View.VISIBLE);
            invalidateLayout();
        }
    }

    public void hideCancelButton() {

        Button cancelButton = getCancelButton();

        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
            invalidateLayout();
        }
    }

    /**
     * The default for both cancel buttons closes the activity.
     */
    protected void onCancelPressed() {
        finish();
    }

    public TextView getTitleTextView() {
        return (TextView) findViewById(R.id.headerTitle);
    }

    public ImageView getTitleImageView() {
        return (ImageView) findViewById(R.id.headerImage);
    }

    public ImageView getLeftTitleImageView() {
        return (ImageView) findViewById(R.id.headerImageLeft);
    }

    /**
     * A SpannableString title gets the NORMAL-style variant of the header's original typeface, and
     * any other text gets the original typeface itself. A plain title set after a spannable one
     * therefore gets its first look back.
     */
    public void setTitleText(final CharSequence text) {
        TextView headerTitle = getTitleTextView();

        if (headerTitle != null) {
            initHeaderTypefaces(headerTitle);
            if (text instanceof SpannableString) {
                headerTitle.setTypeface(defaultHeaderTypeface);
            } else {
                headerTitle.setTypeface(initialHeaderTypeface);
            }

            headerTitle.setText(text);
        }
    }

    /**
     * Resource titles always use the original typeface, whatever an earlier spannable title set.
     */
    public void setTitleText(final int titleResId) {
        TextView headerTitle = getTitleTextView();

        if (headerTitle != null) {
            initHeaderTypefaces(headerTitle);
            headerTitle.setTypeface(initialHeaderTypeface);
            headerTitle.setText(titleResId);
        }
    }

    protected void onHeaderClicked() {
    }

    protected void onHeaderLeftImageClicked() {
    }

    protected void onHeaderRightImageClicked() {
    }

    /**
     * The body runs only while initialHeaderTypeface is null, so the typeface read on the first
     * title change becomes the fixed original. Later changes made by setTitleText are never taken
     * as the new original. For example, a bold title from the layout gives a bold original and a
     * NORMAL variant of the same family.
     */
    private void initHeaderTypefaces(TextView headerTitle) {
        if (initialHeaderTypeface == null) {
            initialHeaderTypeface = headerTitle.getTypeface();
            defaultHeaderTypeface = Typeface.create(initialHeaderTypeface, Typeface.NORMAL);
        }
    }

    public void setTitleImages(final int left, final int top, final int right, final int bottom) {
        TextView headerTitle = getTitleTextView();

        if (headerTitle != null) {
            headerTitle.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }

    public void setLeftTitleImage(final int resourceId) {
        ImageView headerTitleImage = getLeftTitleImageView();

        if (headerTitleImage != null) {
            headerTitleImage.setImageResource(resourceId);
        }
    }

    public void showLeftTitleImage() {
        ImageView headerTitleImage = getLeftTitleImageView();

        if (headerTitleImage != null) {
            headerTitleImage.setVisibility(View.VISIBLE);
            invalidateLayout();
        }
    }

    public void hideLeftTitleImage() {
        ImageView headerTitleImage = getLeftTitleImageView();

        if (headerTitleImage != null) {
            headerTitleImage.setVisibility(View.GONE);
            invalidateLayout();
        }
    }

    public void setTitleImage(final int resourceId) {
        ImageView headerTitleImage = getTitleImageView();

        if (headerTitleImage != null) {
            headerTitleImage.setImageResource(resourceId);
        }
    }

    public void showTitleImage() {
        ImageView headerTitleImage = getTitleImageView();

        if (headerTitleImage != null) {
            headerTitleImage.setVisibility(View.VISIBLE);
            invalidateLayout();
        }
    }

    public void hideTitleImage() {
        ImageView headerTitleImage = getTitleImageView();

        if (headerTitleImage != null) {
            headerTitleImage.setVisibility(View.GONE);
            invalidateLayout();
        }
    }

    public void showTitle() {
        TextView headerTitle = getTitleTextView();

        if (headerTitle != null) {
            headerTitle.setVisibility(View.VISIBLE);
            invalidateLayout();
        }
    }

    public void hideTitle() {
        TextView headerTitle = getTitleTextView();

        if (headerTitle != null) {
            headerTitle.setVisibility(View.GONE);
            invalidateLayout();
        }
    }

    public TextView getSubtitleTextView() {
        return (TextView) findViewById(R.id.headerSubTitle);
    }

    /**
     * Changing subtitle text does not request a layout; only showSubtitle and hideSubtitle do.
     */
    public void setSubtitleText(final String text) {
        TextView headerSubTitle = getSubtitleTextView();

        if (headerSubTitle != null) {
            headerSubTitle.setText(text);
        }
    }

    public void setSubtitleText(final int titleResId) {
        TextView headerSubTitle = getSubtitleTextView();

        if (headerSubTitle != null) {
            headerSubTitle.setText(titleResId);
        }
    }

    public void showSubtitle() {
        TextView headerSubTitle = getSubtitleTextView();

        if (headerSubTitle == null) {
            return;
        }

        headerSubTitle.setVisibility(View.VISIBLE);
        invalidateLayout();
    }

    public void hideSubtitle() {
        TextView headerSubTitle = getSubtitleTextView();

        if (headerSubTitle == null) {
            return;
        }

        headerSubTitle.setVisibility(View.GONE);
        invalidateLayout();
    }

    /**
     * Asks the header root to measure and lay out again after a child's visibility or text has
     * changed.
     */
    private void invalidateLayout() {
        // force a layout change
        if (_root != null) {
            _root.requestLayout();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the search key on both press and release, so the framework's default search
        // handling never runs for these activities.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Reuses the shared toast when one exists and only updates its text. An InflateException from
     * building or showing it is swallowed, so a failed toast does not reach the caller.
     */
    protected static final void showToast(Context context, String message, boolean short_duration) {
        try {
            if (sDialog == null) {
                sDialog = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            } else {
                sDialog.setText(message);
            }
            sDialog.setDuration(short_duration ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
            sDialog.setDuration(Toast.LENGTH_LONG);
            sDialog.show();
        } catch (InflateException e) {
            // ignored
        }
    }

    /**
     * A resource id of -1 selects the shared loading string; any other id is resolved through the
     * given context.
     */
    protected static final void showToast(Context context, int resId, boolean short_duration) {
        showToast(context, context.getString(resId == -1 ? R.string.yapps_loading : resId),
                short_duration);
    }

    /**
     * Hides the shared toast if one was ever created. The instance stays in sDialog for reuse by
     * the next showToast.
     */
    protected static final void cancelToast() {
        if (sDialog != null) {
            sDialog.cancel();
        }
    }

    public boolean isVisible() {
        return mIsVisible;
    }

    /*
     * ====================================
     * Small Spinner State Handling
     * ====================================
     */

    public ProgressBar getSpinner() {
        return (ProgressBar) findViewById(R.id.spinner);
    }

    /**
     * Spinner visibility changes do not call invalidateLayout, unlike the header helpers.
     */
    public void showSpinner() {
        ProgressBar spinner = getSpinner();

        if (spinner != null) {
            spinner.setVisibility(View.VISIBLE);
        }
    }

    public void hideSpinner() {
        ProgressBar spinner = getSpinner();

        if (spinner != null) {
            spinner.setVisibility(View.GONE);
        }
    }

}
