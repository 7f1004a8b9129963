/*
 * A presentation that only passes its context and experience name up to VideoPresentation and adds
 * no behaviour of its own.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.content.Context;

/**
 * A {@link VideoPresentation} that plays with no video view of its own (the lightbox's seed).
 */
public class AudioOnlyPresentation extends VideoPresentation {

    public AudioOnlyPresentation(Context context, String experienceName) {
        super(context, experienceName);
    }
}
