package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.android.fonts.RobotoTextView;
import com.yahoo.mobile.client.android.yvideosdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This ExpandableTextView allows for a customized number of collapsed and expanded lines.
 * The text can be formatted using spans and styled text.
 */

public class ExpandableTextView extends RobotoTextView {
    public static final String EXPANDED_ELLIPSIZE_TEXT = "...";
    public static final int COLLAPSED_LINE_COUNT = 2;
    public static final int EXPANDED_LINE_COUNT = 5;
    public static final String COLLAPSED_ELLIPSIZE_TEXT = EXPANDED_ELLIPSIZE_TEXT + " <b>See more</b>";
    public CharSequence mEllipsizeText;
    public CharSequence mOriginalText;
    public CharSequence mExpandedText;
    public CharSequence mCollapsedText;
    public BufferType mBufferType;
    public int mMaxLines = 2;
    public int mCollapseMaxLines = COLLAPSED_LINE_COUNT;
    public int mExpandMaxLines = EXPANDED_LINE_COUNT;
    public boolean logicalChange;
    public OnCustomEventListener mListener;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Get attributes
        TypedArray mArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // The attributes are recycled right after being obtained; none are read, so mEllipsizeText
        // is always null here and the default collapsed suffix is set.
        mArray.recycle();

        if (mEllipsizeText == null) {
            setEllipsizeText(COLLAPSED_ELLIPSIZE_TEXT);
        }

        // Customize ClickListener for setting as expand.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final ViewGroup.LayoutParams layoutParams = ExpandableTextView.this.getLayoutParams();
                // Setting the same layout params again forces a new layout pass.
                ExpandableTextView.this.setLayoutParams(layoutParams);

                // Shows the cached trimmed text for the current state before the state flips.
                ExpandableTextView.this.setText();
                int newMaxLines;
                boolean shouldExpand;

                // Toggles between the two limits; any other value, including the starting
                // collapsed state, expands.
                if (ExpandableTextView.this.mMaxLines == ExpandableTextView.this.mExpandMaxLines) {
                    newMaxLines = ExpandableTextView.this.mCollapseMaxLines;
                    shouldExpand = false;
                } else {
                    newMaxLines = ExpandableTextView.this.mExpandMaxLines;
                    shouldExpand = true;
                }

                ExpandableTextView.this.setMaxLines(newMaxLines);
                if (mListener != null) {
                    mListener.onEvent(shouldExpand);
                }

                ExpandableTextView.this.invalidate();
                // Setting the original text marks logicalChange, so the next onLayout trims it
                // again for the new line limit.
                ExpandableTextView.this.setText(ExpandableTextView.this.mOriginalText, BufferType.SPANNABLE);
                ExpandableTextView.this.requestLayout();
            }
        });
    }

    /**
     * Returns the first span range holding idx, or null when there are no ranges or none matches.
     */
    private Range<Integer> computeCharacterStyleRange(List<Range<Integer>> ranges, int idx) {
        if (ranges == null || ranges.isEmpty()) {
            return null;
        }

        for (Range<Integer> range : ranges) {
            if (range.contains(idx)) {
                return range;
            }
        }

        return null;
    }

    private List<Range<Integer>> computeCharacterStyleRanges(CharSequence original) {
        SpannableStringBuilder ssb = SpannableStringBuilder.valueOf(original);
        CharacterStyle[] styleSpans = ssb.getSpans(0, ssb.length(), CharacterStyle.class);
        if (styleSpans == null || styleSpans.length == 0) {
            return new ArrayList<>();
        }

        List<Range<Integer>> ranges = new ArrayList<>();
        for (CharacterStyle styleSpan : styleSpans) {
            // Span ends are exclusive, matching Range.contains, which includes the lower bound but
            // not the upper.
            ranges.add(new Range<>(Integer.valueOf(ssb.getSpanStart(styleSpan)), Integer.valueOf(ssb.getSpanEnd(styleSpan))));
        }

        return ranges;
    }

    /**
     * Find the number of characters to remove from the end of the given text so that the removed
     * tail is at least as wide as the requested width. A styled span that overlaps the removed
     * characters is removed as a whole.
     *
     * @param removedWidth the width that has to be freed up
     * @param original     the text to shorten
     * @return the number of characters to remove from the end of the text
     */
    public int computeRemovedEllipsizeEndCharacterCount(int removedWidth, CharSequence original) {
        if (TextUtils.isEmpty(original)) {
            return 0;
        }

        List<Range<Integer>> ranges = computeCharacterStyleRanges(original);

        String textString = original.toString();
        int widthDiff = 0;
        // hi counts code points, so a surrogate pair is never split when characters are dropped
        // from the end.
        int hi = textString.codePointCount(0, original.length());
        // Steps back one code point at a time until the dropped tail is at least removedWidth
        // pixels wide, or the whole text is dropped.
        while (hi > 0 && removedWidth > widthDiff) {
            hi--;
            int codePointIndex = textString.offsetByCodePoints(0, hi);
            Range<Integer> charStyleRange = computeCharacterStyleRange(ranges, codePointIndex);
            if (charStyleRange != null) {
                // A styled span is never cut in half: the cut moves to the span's start and hi
                // follows it.
                codePointIndex = charStyleRange.getLower();
                hi = textString.codePointCount(0, codePointIndex);
            }

            CharSequence sub = original.subSequence(codePointIndex, original.length());
            widthDiff = (int) Layout.getDesiredWidth(sub, this.getPaint());
        }

        // Counted in chars, not code points; for example a 10-char text cut at code point offset 7
        // gives 3.
        return original.length() - textString.offsetByCodePoints(0, hi);
    }

    public void expand() {
        this.setMaxLines(mExpandMaxLines);
        this.setText(mOriginalText, BufferType.SPANNABLE);
        this.requestLayout();
    }

    public void collapse() {
        this.setMaxLines(mCollapseMaxLines);
        this.setText(mOriginalText, BufferType.SPANNABLE);
        this.requestLayout();
    }

    /**
     * get the original text content for this view.
     *
     * @return the original text
     */
    public CharSequence getOriginalText() {
        return mOriginalText;
    }

    /**
     * Set the custom ellipsize text that shows when the text has been trimmed.
     *
     * @param ellipsizeText a String that indicates the ellipsize text.
     */
    private void setEllipsizeText(String ellipsizeText) {
        mEllipsizeText = Html.fromHtml(ellipsizeText);
    }

    /**
     * Used by the trim function to decide which text to store.
     *
     * @return if the view is in expanded state.
     */
    public boolean shouldExpand() {
        return mMaxLines == mExpandMaxLines;
    }

    /**
     * Get the local number of lines that the view is expecting to show.
     *
     * @return the max number of lines
     */
    public int getLocalMaxLines() {
        return mMaxLines;
    }

    /**
     * Also switches the ellipsize text between its expanded and collapsed form.
     *
     * @param maxLines the max lines to set
     */
    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
        mMaxLines = maxLines;
        // The collapsed suffix is plain "..." plus a bold "See more"; once expanded only "..." is
        // shown.
        boolean expanded = mMaxLines == this.mExpandMaxLines;
        setEllipsizeText(expanded ? EXPANDED_ELLIPSIZE_TEXT : COLLAPSED_ELLIPSIZE_TEXT);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        // The constructor installs its own click listener through super to toggle expansion;
        // replacing it would disable that.
        throw new UnsupportedOperationException("Use setCustomEventListener(OnClickListener) instead");
    }

    /**
     * Get the TextView's layout.
     *
     * @return Layout the Layout for this TextView.
     * @see #getLayout()
     */
    public Layout getViewLayout() {
        return this.getLayout();
    }

    /**
     * Compute the number of lines that fit into the view's measured height minus its paddings,
     * capped by the max lines.
     *
     * @param layout the view's layout item
     * @return the exact max line number
     */
    private int computeMaxLineCount(Layout layout) {
        // Returns the index of the first line whose bottom passes the padded inner height, so a
        // result of 0 means not even one line fits.
        final int innerSpace = this.getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom();
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (innerSpace < layout.getLineBottom(i)) {
                return i;
            }
        }

        // Otherwise the result is the smaller of mMaxLines and the real line count.
        if (mMaxLines > layout.getLineCount()) {
            return layout.getLineCount();
        }

        return mMaxLines;
    }

    /**
     * Compute if the current view need to shows its ellipsized string
     *
     * @return if the current view should ellipse its text
     */
    public boolean shouldEllipse(Layout layout) {
        return isExceedMaxLine(layout) || isOutOfBounds(layout);
    }

    /**
     * Compute if the view's layout has exceeded its self-setting max lines.<br>
     *
     * @param layout the view's layout item
     * @return if the view's lines has exceeded its self-setting max lines
     */
    private boolean isExceedMaxLine(Layout layout) {
        // A max of 0 or less is treated as no limit.
        return layout.getLineCount() > mMaxLines && mMaxLines > 0;
    }

    /**
     * Compute if the view's text size has exceeded itself max space.<br>
     *
     * @param layout the view's layout item
     * @return if the view's text size exceeded itself max space
     */
    private boolean isOutOfBounds(Layout layout) {
        return layout.getHeight() > this.getMeasuredHeight() - this.getPaddingBottom() - this.getPaddingTop();
    }

    /**
     * Stores the original text and buffer type and marks the text to be trimmed on the next layout.
     *
     * @param text       the text to set to the view.
     * @param bufferType the text buffer type.
     */
    @Override
    public void setText(CharSequence text, BufferType bufferType) {
        // Every external setText marks the text to be trimmed on the next layout; the internal
        // setText() goes straight to super and leaves the flag alone.
        logicalChange = true;
        mOriginalText = text;
        mBufferType = bufferType;
        super.setText(text, bufferType);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!logicalChange) {
            return;
        }

        // Cleared before trim(), whose setText() call bypasses this override and so does not set
        // it again.
        logicalChange = false;
        // A GONE view has no usable measured size, so trimming is skipped; the flag is still
        // cleared.
        if (this.getVisibility() != View.GONE) {
            trim();
        }
    }

    private void trim() {
        Layout layout = this.getViewLayout();
        if (layout == null) {
            return;
        }

        CharSequence finalText = mOriginalText;
        if (this.shouldEllipse(layout)) {
            final CharSequence ellipsizeText = getAdjustedEllipsizeEndText(layout);
            final SpannableStringBuilder sb = new SpannableStringBuilder(ellipsizeText);

            finalText = sb;
        }

        // Only the cache for the current state is refreshed; the other state's text stays as it
        // was until a layout in that state.
        if (this.shouldExpand()) {
            mExpandedText = finalText;
        } else {
            mCollapsedText = finalText;
        }

        this.setText();
    }

    public CharSequence getAdjustedEllipsizeEndText(Layout layout) {
        String originalStr = mOriginalText.toString();

        int width = layout.getWidth() - this.getPaddingLeft() - this.getPaddingRight();

        int lastLineMaxLines = computeMaxLineCount(layout);
        // When no line fits, both the width and the end are taken from the first line.
        final int index = lastLineMaxLines == 0 ? 0 : lastLineMaxLines - 1;
        int lastLineWidth = (int) layout.getLineWidth(index);

        int charAt = lastLineMaxLines == 0 ? 0 : lastLineMaxLines - 1;
        int lineEndOfLastLine = layout.getLineEnd(charAt);
        // Caps the end to the text length; the cap is one below the length.
        if (lineEndOfLastLine > originalStr.length()) {
            lineEndOfLastLine = originalStr.length() - 1;
        }

        // include the ellipsize text width in consideration
        int suffixWidth = getSuffixWidth();

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The suffix width already includes 1 extra pixel, so the suffix never quite touches the
        // edge.
        int totalLastLineWidth = lastLineWidth + suffixWidth;
        if (totalLastLineWidth > width) {
            // Removes just enough from the end of the last line for the suffix to fit; for
            // example, 320 + 60 against a width of 350 must free 30 pixels.
            int removedChars = computeRemovedEllipsizeEndCharacterCount(totalLastLineWidth - width, mOriginalText.subSequence(0, lineEndOfLastLine));

            ssb.append(mOriginalText.subSequence(0, lineEndOfLastLine - removedChars));
            ssb.append(mEllipsizeText);
        } else {
            ssb.append(mOriginalText.subSequence(0, lineEndOfLastLine));
            // The suffix is added only when part of the text was actually left out.
            if (ssb.toString().length() < originalStr.length()) {
                ssb.append(mEllipsizeText);
            }
        }

        // Makes clickable spans in the shortened text respond to taps.
        this.setMovementMethod(LinkMovementMethod.getInstance());

        return ssb;
    }

    public int getSuffixWidth() {
        // Rounds the fractional width down, then adds 1 pixel of margin.
        return (int) (Layout.getDesiredWidth(mEllipsizeText, this.getPaint())) + 1;
    }

    public int getWidthDiff(Layout layout) {
        int width = layout.getWidth() - this.getPaddingLeft() - this.getPaddingRight();

        int lastLineMaxLines = computeMaxLineCount(layout);
        // This assumes at least one line fits; a count of 0 gives index -1.
        int index = lastLineMaxLines - 1;
        int lastLineWidth = (int) layout.getLineWidth(index);

        int charAt = lastLineMaxLines - 1;
        int lineEndOfLastLine = layout.getLineEnd(charAt);

        // include the ellipsize text width in consideration
        int suffixWidth = getSuffixWidth();

        return lastLineWidth + suffixWidth - width;
    }

    private void setText() {
        super.setText(this.getDisplayableText(), this.mBufferType);
    }

    public CharSequence getDisplayableText() {
        return shouldExpand() ? mExpandedText : mCollapsedText;
    }

    public void setCustomEventListener(OnCustomEventListener listener) {
        mListener = listener;
    }

    public void setCollapseMaxLines(int count) {
        mCollapseMaxLines = count;
    }

    public void setExpandMaxLines(int count) {
        mExpandMaxLines = count;
    }

    public interface OnCustomEventListener {
        void onEvent(boolean isExpand);
    }

    public static final class Range<T extends Comparable<? super T>> {
        public final T mLower;
        public final T mUpper;

        public Range(T lower, T upper) {
            this.mLower = lower;
            this.mUpper = upper;

            if (lower.compareTo(upper) > 0) {
                throw new IllegalArgumentException("lower must be less than or equal to upper");
            }
        }

        public boolean contains(T val) {
            // Lower bound included, upper bound excluded.
            return val.compareTo(mLower) >= 0 && val.compareTo(mUpper) < 0;
        }

        public T getLower() {
            return this.mLower;
        }

        public T getUpper() {
            return this.mUpper;
        }
    }
}
