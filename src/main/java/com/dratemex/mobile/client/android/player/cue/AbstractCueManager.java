/*
 * Forwards listener registration, removal and teardown to one CueListener.Base, which subclasses
 * use to fire their cue events.
 */
package com.dratemex.mobile.client.android.player.cue;

import com.dratemex.mobile.client.android.player.listeners.CueListener;

public class AbstractCueManager {

    protected final CueListener.Base cueListener;

    public AbstractCueManager() {
        this.cueListener = new CueListener.Base();
    }

    public void registerListener(CueListener listener) {
        cueListener.registerListener(listener);
    }

    public void unregisterListener(CueListener listener) {
        cueListener.unregisterListener(listener);
    }

    public void destroy() {
        cueListener.destroy();
    }
}
