/*
 * Returned by each MediaItemDelegate fetch; its only operation is cancel.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.api;

/** A running media item request. */
public interface MediaItemRequest {

    void cancel();
}
