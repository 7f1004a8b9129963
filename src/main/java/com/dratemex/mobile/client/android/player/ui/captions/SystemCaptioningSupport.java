/*
 * Mirrors the system caption settings (enabled flag, font scale, locale and user style) and
 * forwards only real changes to a Listener. The constructor snapshots the current values from
 * CaptioningManager. onResume registers the change callback and replays live values through it,
 * and onPause or destroy unregisters it. While registered, the getters answer from the cached
 * values; otherwise they query the manager directly, or fall back to defaults when no manager
 * exists.
 */
package com.dratemex.mobile.client.android.player.ui.captions;

import android.content.Context;
import android.view.accessibility.CaptioningManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public class SystemCaptioningSupport {
    /**
     * Each callback fires only after the cached value has changed, and receives the new value.
     */
    public interface Listener {
        void onEnabledChanged(boolean enabled);

        void onUserStyleChanged(CaptionStyleCompat userStyle);

        void onLocaleChanged(Locale locale);

        void onFontScaleChanged(float fontScale);

        /**
         * No-op implementation, so callers override only the callbacks they need.
         */
        class Base implements Listener {
            @Override
            public void onEnabledChanged(boolean enabled) {
            }

            @Override
            public void onUserStyleChanged(CaptionStyleCompat userStyle) {
            }

            @Override
            public void onLocaleChanged(Locale locale) {
            }

            @Override
            public void onFontScaleChanged(float fontScale) {
            }
        }
    }

    private static final float DEFAULT_FONT_SCALE = 1.0f;
    private final Listener mListener;
    private final CaptioningManager.CaptioningChangeListener mCaptioningChangeListener;

    private boolean mEnabled;
    private float mFontScale;
    @Nullable
    private final CaptioningManager mCaptioningManager;
    private Locale mLocale;
    private CaptionStyleCompat mStyle;
    /**
     * True only between a successful onResume and the next onPause. It stops double registration
     * or removal, and it selects cached versus live values in the getters.
     */
    private boolean mListening;

    /**
     * When the manager is null, the cached fields keep their Java defaults. They are never read
     * then, because mListening cannot become true.
     */
    public SystemCaptioningSupport(Context context, Listener listener) {
        mListener = listener;
        mCaptioningChangeListener = getCaptioningChangeListener();
        mCaptioningManager = ((CaptioningManager)context.getSystemService(Context.CAPTIONING_SERVICE));
        if (mCaptioningManager != null) {
            mEnabled = mCaptioningManager.isEnabled();
            mFontScale = mCaptioningManager.getFontScale();
            mLocale = mCaptioningManager.getLocale();
            mStyle = CaptionStyleCompat.fromCaptionStyle(mCaptioningManager.getUserStyle());
        }
    }

    @NonNull
    private CaptioningManager.CaptioningChangeListener getCaptioningChangeListener() {
        return new CaptioningManager.CaptioningChangeListener() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                if (mEnabled != enabled) {
                    mEnabled = enabled;
                    mListener.onEnabledChanged(mEnabled);
                }
            }

            @Override
            public void onLocaleChanged(Locale locale) {
                // Null is handled on both sides. A change from null to null fires nothing, while a
                // change from a locale to null fires with null.
                if (mLocale == null && locale != null ||
                        mLocale != null && !mLocale.equals(locale)) {
                    mLocale = locale;
                    mListener.onLocaleChanged(mLocale);
                }
            }

            @Override
            public void onUserStyleChanged(@NonNull CaptioningManager.CaptionStyle userStyle) {
                CaptionStyleCompat newStyle = CaptionStyleCompat.fromCaptionStyle(userStyle);
                // The new style is forwarded only when one of these six fields differs from the
                // cached style.
                if (newStyle.backgroundColor != mStyle.backgroundColor ||
                        newStyle.edgeColor != mStyle.edgeColor ||
                        newStyle.edgeType != mStyle.edgeType ||
                        newStyle.foregroundColor != mStyle.foregroundColor ||
                        newStyle.typeface != mStyle.typeface ||
                        newStyle.windowColor != mStyle.windowColor) {
                    mStyle = newStyle;
                    mListener.onUserStyleChanged(mStyle);
                }
            }

            @Override
            public void onFontScaleChanged(float fontScale) {
                // Exact float comparison: a change from 1.0 to 1.0 fires nothing, while a change
                // from 1.0 to 1.5 fires once.
                if (mFontScale != fontScale) {
                    mFontScale = fontScale;
                    mListener.onFontScaleChanged(mFontScale);
                }
            }
        };
    }

    /**
     * Safe to call repeatedly, because removal happens only while registered.
     */
    public void onPause() {
        if (mListening && mCaptioningManager != null) {
            mCaptioningManager.removeCaptioningChangeListener(mCaptioningChangeListener);
            mListening = false;
        }
    }

    /**
     * Registering before the replay means a change arriving in between is not lost. The replay
     * then sends the listener only the values that differ from the cache.
     */
    public void onResume() {
        if (!mListening && mCaptioningManager != null) {
            mCaptioningManager.addCaptioningChangeListener(mCaptioningChangeListener);
            // Catch up on settings changed while paused; only changed values reach the listener
            mCaptioningChangeListener.onEnabledChanged(mCaptioningManager.isEnabled());
            mCaptioningChangeListener.onFontScaleChanged(mCaptioningManager.getFontScale());
            mCaptioningChangeListener.onLocaleChanged(mCaptioningManager.getLocale());
            mCaptioningChangeListener.onUserStyleChanged(mCaptioningManager.getUserStyle());
            mListening = true;
        }
    }

    /**
     * When not listening, this reads the manager on each call, so it reflects settings that
     * changed while paused.
     */
    public boolean isEnabled() {
        if (mListening) {
            return mEnabled;
        }
        return mCaptioningManager != null && mCaptioningManager.isEnabled();
    }

    public CaptionStyleCompat getUserStyle() {
        if (mListening) {
            return mStyle;
        }
        if (mCaptioningManager == null) {
            return CaptionStyleCompat.DEFAULT;
        }
        return CaptionStyleCompat.fromCaptionStyle(mCaptioningManager.getUserStyle());
    }

    public float getFontScale() {
        if (mListening) {
            return mFontScale;
        }
        return mCaptioningManager == null ? DEFAULT_FONT_SCALE : mCaptioningManager.getFontScale();
    }

    /**
     * Destroying only needs to unregister the callback.
     */
    public void destroy() {
        onPause();
    }
}
