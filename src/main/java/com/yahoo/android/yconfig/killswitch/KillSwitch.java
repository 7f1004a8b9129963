/*
 * A process-wide singleton: getInstance creates it once and replaces its config source on every
 * call. refreshStatus copies the listener list under the lock, then reads and parses the config
 * outside it. Listeners therefore run unlocked, and any listener added during a round waits for
 * the next one. Each round ends in exactly one callback per listener: either onError with a FAIL
 * info, or onReady.
 */
package com.yahoo.android.yconfig.killswitch;

import android.content.Context;

import com.yahoo.android.yconfig.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The kill switch of the app, set in the remote config under "killswitch": KILL stops the app,
 * NAG asks for an update, FAIL means the status could not be read, NONE lets the app run.
 */
public class KillSwitch {

    /** The order of the statuses is stored (as ordinals) by the app's settings. */
    public enum Status {
        KILL,
        NAG,
        FAIL,
        NONE
    }

    /** Gives the kill switch the remote config to read. */
    public interface ConfigSource {
        Config getConfig();
    }

    /** Told the status after each refresh. */
    public interface Listener {
        void onError(KillSwitchError error);

        void onReady(KillSwitchInfo info);
    }

    static final String CONFIG_KEY = "killswitch";

    private static KillSwitch sInstance;

    private ConfigSource mConfigSource;
    private final List<Listener> mListeners = new ArrayList<Listener>();

    private KillSwitch() {
    }

    /** The context of the first call wins; each call sets the config source. */
    public static synchronized KillSwitch getInstance(Context context, ConfigSource configSource) {
        if (sInstance == null) {
            sInstance = new KillSwitch();
        }
        sInstance.mConfigSource = configSource;
        return sInstance;
    }

    public synchronized KillSwitch addListener(Listener listener) {
        // Null and already added listeners are ignored; returns this for chaining.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        return this;
    }

    /** Reads the status from the config and tells the listeners; a config that can't be read gives FAIL. */
    public void refreshStatus() {
        List<Listener> listeners;
        synchronized (this) {
            listeners = new ArrayList<Listener>(mListeners);
        }
        KillSwitchInfo info;
        try {
            // A null object gives NONE. An unknown status name throws IllegalArgumentException,
            // and an unset source throws NullPointerException; both end in FAIL.
            info = KillSwitchInfo.fromJson(mConfigSource.getConfig().getOverriddenJsonObject(CONFIG_KEY));
        } catch (RuntimeException e) {
            // The FAIL info has no texts; the exception's text becomes the error message.
            KillSwitchError error = new KillSwitchError(new KillSwitchInfo(Status.FAIL, null, null, null), e.toString());
            for (Listener listener : listeners) {
                listener.onError(error);
            }
            return;
        }
        for (Listener listener : listeners) {
            listener.onReady(info);
        }
    }
}
