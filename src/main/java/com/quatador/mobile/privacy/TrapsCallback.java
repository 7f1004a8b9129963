package com.quatador.mobile.privacy;

import android.net.Uri;

import androidx.annotation.Nullable;

/**
 * Callback interface for the traps operations.
 */
public interface TrapsCallback {

    /**
     * Called upon completion of the downstream traps operation with success.
     * @param consentDashboardOrDoNotSellLink the URI of the consent dashboard or Do-Not-Sell link (null if not available)
     */
    void success(@Nullable final Uri consentDashboardOrDoNotSellLink);

    /**
     * Called upon completion of the downstream traps operation with an exception
     *
     * @param exception describing a failure on downstream error
     */
    void failure(final Exception exception);
}
