/*
 * Declares, without implementing, one call per player control that sets the given view's content
 * description for a state, plus two calls that announce a fullscreen or windowed change through a
 * view.
 */
package com.yahoo.mobile.client.android.yvideosdk.infrastructure.accessibility;

import android.view.View;

/**
 * Spoken labels and announcements of the player chrome, written from YAccessibilityUtilImpl and
 * the view controllers that call it.
 */
public interface YAccessibilityUtil {
    void notifyUserFullscreen(View view);

    void notifyUserWindowed(View view);

    void setContentDescriptionClosedCaptions(View view, boolean enabled);

    void setContentDescriptionFullscreen(View view);

    void setContentDescriptionMuteDisabled(View view);

    void setContentDescriptionMuteEnabled(View view);

    void setContentDescriptionPause(View view);

    void setContentDescriptionPlay(View view);

    /**
     * formatParams is varargs, so callers may pass any number of strings, including none; the
     * interface fixes neither their count nor what each one fills.
     */
    void setContentDescriptionTimeRemaining(View view, String... formatParams);

    void setContentDescriptionVideo(View view);

    void setContentDescriptionVideoProgress(View view, String... formatParams);

    void setContentDescriptionWindowed(View view);
}
