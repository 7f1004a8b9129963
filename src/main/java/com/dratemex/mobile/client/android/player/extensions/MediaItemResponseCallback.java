/*
 * Lets a load listener decide, through a weakly held reference, whether a failed entry is skipped
 * or fails playback.
 */
package com.dratemex.mobile.client.android.player.extensions;

/**
 * The side of a media item load that a failure is reported for, held weakly by the listener: it
 * is told to move on past the item or to fail with an error.
 */
public interface MediaItemResponseCallback {

    void onComplete();

    void onError(RuntimeException e);
}
