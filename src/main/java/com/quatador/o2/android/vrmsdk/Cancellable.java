package com.quatador.o2.android.vrmsdk;

import com.aol.mobile.sdk.annotations.PublicApi;

/**
 * When implemented by a class, the class is indicating that it supports cancellation
 */
@PublicApi
public interface Cancellable {
    /**
     * Stops the associated operation.
     */
    void cancel();
}
