package com.dratemex.mobile.client.android.player.extensions;

/**
 * The side of a media item load that a failure is reported for, held weakly by the listener.
 */
public interface MediaItemResponseCallback {
}
