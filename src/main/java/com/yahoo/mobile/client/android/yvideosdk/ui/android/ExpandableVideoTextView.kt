/*
 * Shows text cut to a collapsed line count with a bold "See more" suffix, and switches to an
 * expanded line count on click. Every external setText stores the full text and raises
 * logicalChange; the next onLayout then runs trim once. Trim measures the laid-out lines and, on
 * overflow, shortens the last visible line so the suffix fits, caches that under the current state
 * and shows it without overwriting the stored full text. setMaxLines keeps mMaxLines in step with
 * the base class and picks the suffix, and the expanded state is read from mMaxLines alone.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.android

import android.content.Context
import android.text.Html
import android.text.Layout
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.util.AttributeSet
import android.widget.TextView
import com.yahoo.mobile.client.android.yvideosdk.R

/**
 * Text view that shows a limited number of lines ending in a "See more" suffix and toggles
 * between its collapsed and expanded line counts when clicked.
 */
abstract class ExpandableVideoTextView : BaseVideoTextView {
    /**
     * Suffix appended after a cut line; rebuilt from HTML by setEllipsizeText on each setMaxLines
     * call.
     */
    private var mEllipsizeText: CharSequence? = null
    private val collapsedEllipsizeText = "... <b>See more</b>"
    private val expandedEllipsizeText = "..."
    private val expandedLineCount = 5
    private val collapsedLineCount = 2
    /**
     * Line limit currently applied; compared with mExpandMaxLines to decide the expanded state.
     */
    private var mMaxLines = collapsedLineCount
    private var mCollapseMaxLines = collapsedLineCount
    private var mExpandMaxLines = expandedLineCount
    /**
     * Full text from the last external setText; trim and getAdjustedEllipsizeEndText cut from
     * this, not from already shortened text.
     */
    private var mOriginalText: CharSequence? = null
    private var mCollapsedText: CharSequence? = null
    private var mBufferType: TextView.BufferType? = null
    private var mExpandedText: CharSequence? = null
    /**
     * Set by the setText override and cleared by the next onLayout, so trimming runs once per text
     * change rather than on every layout pass.
     */
    var logicalChange = false

    constructor(context: Context) : super(context) {
        setCustomExpandableAttrs(context, null)
        setEllipsizeTextAndClickListener()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setCustomExpandableAttrs(context, attrs)
        setEllipsizeTextAndClickListener()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        setCustomExpandableAttrs(context, attrs)
        setEllipsizeTextAndClickListener()
    }

    /**
     * An attribute value of 0 or less is ignored by setCustomAttrs, which keeps the defaults of 2
     * collapsed and 5 expanded lines.
     */
    private fun setCustomExpandableAttrs(context: Context, attrs: AttributeSet?) {
        val ta =
            context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView)
        val shouldStartCollapsed: Boolean =
            ta.getBoolean(R.styleable.ExpandableTextView_shouldStartCollapsed, true)
        val collapseMaxLines: Int =
            ta.getInt(R.styleable.ExpandableTextView_collapseMaxLines, 0)
        val expandMaxLines: Int = ta.getInt(R.styleable.ExpandableTextView_expandMaxLines, 0)
        ta.recycle()
        setCustomAttrs(shouldStartCollapsed, collapseMaxLines, expandMaxLines)
    }

    private fun setEllipsizeTextAndClickListener() {
        if (mEllipsizeText == null) {
            setEllipsizeText(collapsedEllipsizeText)
        }
        setOnClickListener(createOnClickListener())
    }

    private fun setEllipsizeText(text: String?) {
        if (text != null) {
            mEllipsizeText = Html.fromHtml(text)
        }
    }

    private fun isExceedMaxLine(layout: Layout): Boolean {
        // A limit of zero or less means no limit, so it never counts as exceeded.
        return layout.lineCount > mMaxLines && mMaxLines > 0
    }

    private fun isOutOfBounds(layout: Layout): Boolean {
        return layout.height > measuredHeight - paddingBottom - paddingTop
    }

    private fun computeMaxLineCount(layout: Layout): Int {
        val height: Int = measuredHeight - paddingTop - paddingBottom
        for (line in 0 until layout.lineCount) {
            if (height < layout.getLineBottom(line)) {
                return line
            }
        }
        return if (mMaxLines > layout.lineCount) layout.lineCount else mMaxLines
    }

    /**
     * Half-open interval [lower, upper): contains excludes upper, so the character just after a
     * span is not treated as inside it.
     */
    class Range<T : Comparable<T>>(
        val lower: T,
        val upper: T
    ) {
        init {
            require(lower <= upper)
            { "lower must be less than or equal to upper" }
        }

        operator fun contains(t: T): Boolean {
            return t >= lower && t < upper
        }

    }

    open fun expand() {
        setMaxLines(mExpandMaxLines)
        // Setting the full text again raises logicalChange, so the next layout trims for the new
        // limit.
        mOriginalText?.let { setText(it, TextView.BufferType.SPANNABLE) }
        requestLayout()
    }

    open fun collapse() {
        setMaxLines(mCollapseMaxLines)
        mOriginalText?.let { setText(it, TextView.BufferType.SPANNABLE) }
        requestLayout()
    }

    open fun setCustomAttrs(
        shouldStartCollapsed: Boolean,
        collapseMaxLines: Int, expandMaxLines: Int
    ) {
        if (collapseMaxLines > 0) {
            mCollapseMaxLines = collapseMaxLines
        }
        if (expandMaxLines > 0) {
            mExpandMaxLines = expandMaxLines
        }
        if (shouldStartCollapsed) {
            collapse()
        } else {
            expand()
        }
    }

    open fun setCollapseMaxLines(maxLines: Int) {
        mCollapseMaxLines = maxLines
    }

    open fun setExpandMaxLines(maxLines: Int) {
        mExpandMaxLines = maxLines
    }

    /**
     * Uses the current layout; the result is stored under the current state and shown through
     * setText(), whose super call skips the override so mOriginalText keeps the full text and
     * logicalChange stays false.
     */
    private fun trim() {
        val layout: Layout? = viewLayout
        if (layout != null) {
            var text: CharSequence = mOriginalText!!
            if (shouldEllipse(layout)) {
                text = SpannableStringBuilder(getAdjustedEllipsizeEndText(layout))
            }
            if (isExpanded()) {
                mExpandedText = text
            } else {
                mCollapsedText = text
            }
            setText()
        }
    }

    open fun getWidthDiff(layout: Layout): Int {
        val width = layout.width - paddingLeft - paddingRight
        val line = computeMaxLineCount(layout) - 1
        val lastLineWidth = layout.getLineWidth(line).toInt()
        val lastLineEnd = layout.getLineEnd(line)
        return suffixWidth + lastLineWidth - width
    }

    /**
     * Steps back one code point at a time, measuring the width of the tail from that point, until
     * the tail is wider than removedWidth; returns the tail length in chars. E.g. with
     * removedWidth 30 and tails of 12, 24 and 36px, it stops on the third and returns 3.
     */
    open fun computeRemovedEllipsizeEndCharacterCount(removedWidth: Int, text: CharSequence): Int {
        if (TextUtils.isEmpty(text)) {
            return 0
        }
        val ranges = computeCharacterStyleRanges(text)
        var totalWidthRemoved = 0
        val textString = text.toString()
        var index = textString.codePointCount(0, text.length)
        while (index > 0 && removedWidth >= totalWidthRemoved) {
            index--
            var charIndex = textString.offsetByCodePoints(0, index)
            val range = computeCharacterStyleRange(ranges, charIndex)
            // never cut inside a styled span: jump back to its start
            if (range != null) {
                // Resetting index to the span start removes the whole span in this step, and the
                // next step continues before it.
                charIndex = range.lower
                index = textString.codePointCount(0, charIndex)
            }
            totalWidthRemoved =
                Layout.getDesiredWidth(
                    text.subSequence(
                        charIndex,
                        text.length
                    ), paint
                ).toInt()
        }
        return text.length - textString.offsetByCodePoints(0, index)
    }

    open val suffixWidth: Int
        get() = Layout.getDesiredWidth(mEllipsizeText, paint).toInt() + 1

    /**
     * Collects start and end offsets of each CharacterStyle span, such as bold or link spans, so
     * cutting can skip over them.
     */
    private fun computeCharacterStyleRanges(text: CharSequence): List<Range<Int>?> {
        val spannable = SpannableStringBuilder.valueOf(text)
        val allStyle = spannable.getSpans(0, spannable.length, CharacterStyle::class.java)
        val ranges = mutableListOf<Range<Int>?>()
        if (null != allStyle && allStyle.isNotEmpty()) {
            for (charStyle: CharacterStyle? in allStyle) {
                val range = Range(spannable.getSpanStart(charStyle), spannable.getSpanEnd(charStyle))
                ranges.add(range)
            }
        }
        return ranges
    }

    private fun computeCharacterStyleRange(
        ranges: List<Range<Int>?>?,
        index: Int
    ): Range<Int>? {
        if (ranges.isNullOrEmpty()) {
            return null
        }
        for (range in ranges) {
            if (index in range!!)
                return range
        }
        return null
    }

    /**
     * Needs trim to have stored text for the current state first, since the non-null assertion
     * throws otherwise.
     */
    open val displayableText: CharSequence
        get() = if (isExpanded()) {
            mExpandedText!!
        } else {
            mCollapsedText!!
        }

    open fun setText() {
        super.setText(displayableText, mBufferType)
    }

    override fun setText(text: CharSequence, type: TextView.BufferType) {
        // Each external text change passes through here, keeping the full text and buffer type for
        // trim and later toggles.
        logicalChange = true
        mOriginalText = text
        mBufferType = type
        super.setText(text, type)
    }

    open val originalText: CharSequence?
        get() = mOriginalText

    /**
     * Shortens the text to the last visible line. If that line plus the suffix is wider than the
     * content width, it drops trailing characters worth the difference and adds the suffix; e.g. a
     * 300px content width, a 280px line and a 40px suffix remove about 20px of characters.
     * Otherwise it keeps the text up to that line's end and adds the suffix only when text was
     * cut.
     */
    open fun getAdjustedEllipsizeEndText(layout: Layout): CharSequence {
        val originalText: CharSequence = mOriginalText ?: mOriginalText.toString()
        val desiredWidth = layout.width - paddingLeft - paddingRight
        val maxLines = computeMaxLineCount(layout)
        val contentWidth = layout.getLineWidth(
            if (maxLines != 0) {
                maxLines - 1
            } else {
                0
            }
        ).toInt()
        val endOffset: Int = layout.getLineEnd(
            if (maxLines != 0) {
                maxLines - 1
            } else {
                0
            }
        )
        var lineEndOffset = if (endOffset > originalText.length) {
            originalText.length - 1
        } else {
            endOffset
        }
        val text = SpannableStringBuilder()
        if (contentWidth + suffixWidth > desiredWidth) {
            val widthDiff: Int = contentWidth + suffixWidth - desiredWidth
            val removedCharCount: Int = computeRemovedEllipsizeEndCharacterCount(
                widthDiff,
                originalText.subSequence(0, lineEndOffset)
            )
            text.append(originalText.subSequence(0, lineEndOffset - removedCharCount))
            text.append(mEllipsizeText)
        } else {
            text.append(
                originalText.subSequence(
                    0,
                    lineEndOffset
                )
            )
            if (text.toString().length < originalText.length) text.append(mEllipsizeText)
        }
        // Lets clickable spans in the shortened text react to touch.
        movementMethod = LinkMovementMethod.getInstance()
        return text
    }

    open fun shouldEllipse(layout: Layout): Boolean {
        return isExceedMaxLine(layout) || isOutOfBounds(layout)
    }

    open val viewLayout: Layout?
        get() = layout

    open fun isExpanded(): Boolean {
        // Not stored: it holds whenever the active limit equals the expand limit, whichever call
        // set it.
        return mMaxLines == mExpandMaxLines
    }

    override fun setMaxLines(maxlines: Int) {
        super.setMaxLines(maxlines)
        mMaxLines = maxlines
        // "..." when the new limit is the expand limit, the bold "See more" otherwise.
        setEllipsizeText(if (maxlines == mExpandMaxLines) expandedEllipsizeText else collapsedEllipsizeText)
    }

    fun getLocalMaxLines(): Int {
        return mMaxLines
    }

    public override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (!logicalChange) return
        logicalChange = false
        // A GONE view is not trimmed, but the flag is already cleared, so this change is not
        // handled on a later layout.
        if (visibility != GONE) {
            trim()
        }
    }

    companion object {
        /**
         * Switches the clicked view between its two limits and sets the full text again so the
         * next layout trims for the new limit; the view must be an ExpandableVideoTextView or the
         * cast throws.
         */
        fun createOnClickListener(): OnClickListener {
            return OnClickListener { view ->
                val expandableVideoTextView: ExpandableVideoTextView =
                    view as ExpandableVideoTextView
                expandableVideoTextView.setMaxLines(
                    if (expandableVideoTextView.getLocalMaxLines() ==
                        expandableVideoTextView.mExpandMaxLines
                    ) {
                        expandableVideoTextView.mCollapseMaxLines
                    } else {
                        expandableVideoTextView.mExpandMaxLines
                    }
                )
                if (expandableVideoTextView.mOriginalText != null)
                    expandableVideoTextView.setText(
                        expandableVideoTextView.mOriginalText!!,
                        TextView.BufferType.SPANNABLE
                    )
                expandableVideoTextView.requestLayout()
            }
        }
    }
}
