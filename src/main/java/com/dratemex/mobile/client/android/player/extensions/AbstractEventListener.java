package com.dratemex.mobile.client.android.player.extensions;

import com.dratemex.mobile.client.android.player.ExoplayerListenerAdapter;

/**
 * Player listener with empty callbacks, for the playlist sources' listeners that override a few.
 */
public abstract class AbstractEventListener extends ExoplayerListenerAdapter {
}
