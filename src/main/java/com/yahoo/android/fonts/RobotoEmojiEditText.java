/*
 * Adds emoji handling to RobotoEditText by routing every key listener and input connection through
 * one lazily created EmojiEditTextHelper. Each constructor calls init after the parent. Init reads
 * maxEmojiCount through the inner EditTextAttributeHelper, applies it to the helper, and rewraps
 * the current key listener.
 */
package com.yahoo.android.fonts;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.AttrRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.emoji.widget.EmojiEditTextHelper;

/**
 * Variant of {@link RobotoEditText} which handle emojis.
 */
public class RobotoEmojiEditText extends RobotoEditText {

    /**
     * Created on first use by getEmojiEditTextHelper; read it only through that method, since the
     * field can still be null.
     */
    private EmojiEditTextHelper mEmojiEditTextHelper;
    /**
     * Guards init so its attribute read and listener wrapping run at most once per instance.
     */
    private boolean mInitialized;

    public RobotoEmojiEditText(Context context) {
        super(context);
        init(null, 0);
    }

    public RobotoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The appcompat editTextStyle theme attribute is the default style used when reading the
        // emoji attributes.
        init(attrs, androidx.appcompat.R.attr.editTextStyle);
    }

    public RobotoEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(@Nullable AttributeSet attrs, int defStyleAttr) {
        if (mInitialized) {
            return;
        }
        mInitialized = true;
        EditTextAttributeHelper attributeHelper = new EditTextAttributeHelper(this, attrs,
                defStyleAttr, 0);
        setMaxEmojiCount(attributeHelper.getMaxEmojiCount());
        // Wrap the current key listener with the emoji-aware one
        setKeyListener(super.getKeyListener());

    }

    @Override
    public void setKeyListener(KeyListener keyListener) {
        // Each listener set on this view, including the one init passes, is wrapped by the emoji
        // helper before the superclass stores it.
        keyListener = getEmojiEditTextHelper().getKeyListener(keyListener);
        super.setKeyListener(keyListener);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        final InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        // The connection built by the superclass is wrapped by the emoji helper before the input
        // method receives it.
        return getEmojiEditTextHelper().onCreateInputConnection(inputConnection, outAttrs);
    }

    public void setMaxEmojiCount(@IntRange(from = 0) int maxEmojiCount) {
        getEmojiEditTextHelper().setMaxEmojiCount(maxEmojiCount);
    }

    /**
     * @return maximum number of emojis allowed in this View
     */
    public int getMaxEmojiCount() {
        return getEmojiEditTextHelper().getMaxEmojiCount();
    }

    @NonNull
    private EmojiEditTextHelper getEmojiEditTextHelper() {
        // Lazy creation lets overrides such as setKeyListener work whenever they are first called,
        // even before init has run.
        if (mEmojiEditTextHelper == null) {
            mEmojiEditTextHelper = new EmojiEditTextHelper(this);
        }
        return mEmojiEditTextHelper;
    }

    /**
     * Reads the maximum emoji count from the EmojiEditText attributes.
     */
    class EditTextAttributeHelper {
        static final int MAX_EMOJI_COUNT = Integer.MAX_VALUE;
        private int mMaxEmojiCount;

        EditTextAttributeHelper(@NonNull View view, @Nullable AttributeSet attrs,
                                @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
            if (attrs != null) {
                final Context context = view.getContext();
                final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                        androidx.emoji.R.styleable.EmojiEditText, defStyleAttr, defStyleRes);
                // Falls back to Integer.MAX_VALUE, effectively no limit, when the attribute is
                // missing; the TypedArray is recycled right after.
                mMaxEmojiCount = typedArray.getInteger(
                        androidx.emoji.R.styleable.EmojiEditText_maxEmojiCount,
                        MAX_EMOJI_COUNT);
                typedArray.recycle();
            }
        }

        @IntRange(from = 0)
        public int getMaxEmojiCount() {
            return mMaxEmojiCount;
        }
    }

}
