/*
 * Auto-play rule that allows playback based on the current network connection and a fixed policy
 * type. Attaching the view registers a connectivity broadcast receiver and reads the current
 * network state. Each broadcast refreshes that state and asks the shared AutoPlayControls to try
 * playing, and tryAutoPlay in turn consults videoCanPlay on every rule. Detaching the view
 * unregisters the receiver and clears the network state, after which the Wi-Fi policy refuses
 * playback. Fragment lifecycle calls are delegated to FragmentLifecycleKt helpers.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.fragment.app.Fragment;

import com.dratemex.mobile.client.android.player.ui.PlayerView;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import app.player.ui.audiofocus.FragmentLifecycleKt;

import java.lang.ref.WeakReference;

// Auto-play rule based on the current network connection
public class NetworkAutoPlayConnectionRule implements AutoManagedPlayerViewBehavior.AutoPlayRule {
    public enum Type {
        AUTO_PLAY_NEVER, AUTO_PLAY_WIFI, AUTO_PLAY_ALWAYS
    }

    /**
     * Set on attach and cleared on detach; the receiver reads it on each broadcast.
     */
    public ConnectivityManager connectivityManager;
    public NetworkInfo networkInfo;
    public boolean metered;
    public final ConnectivityReceiver receiver = new ConnectivityReceiver();
    public final AutoManagedPlayerViewBehavior.AutoPlayControls controls;
    public Type type;

    public NetworkAutoPlayConnectionRule(
            final AutoManagedPlayerViewBehavior.AutoPlayControls controls,
            final Type type) {
        this.controls = controls;
        this.type = type;
    }

    @Override
    public void bind(final VDMSPlayer vp) {
        // A null player only means unbinding, so nothing is attempted.
        if (vp == null) {
            return;
        }

        // tryAutoPlay re-checks every rule, so passing this rule alone does not start playback.
        if (videoCanPlay()) {
            controls.tryAutoPlay();
        }
    }

    @Override
    public void onViewAttachedToWindow(final PlayerView view) {
        // Registered before the initial read, so changes after attach are delivered to the
        // receiver.
        view.getContext().registerReceiver(receiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Prime the pump with one-time fetch info before the first event.
        connectivityManager = (ConnectivityManager)
                view.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        networkInfo = connectivityManager.getActiveNetworkInfo();
        metered = connectivityManager.isActiveNetworkMetered();
    }

    @Override
    public void onViewDetachedFromWindow(final PlayerView view) {
        try {
            // Detaching without an earlier attach makes unregisterReceiver throw
            // IllegalArgumentException, which is caught here.
            view.getContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException iae) {
            // receiver was not registered
        } finally {
            // Runs whether or not unregistering succeeded; with networkInfo null, the Wi-Fi policy
            // refuses until the next attach.
            connectivityManager = null;
            networkInfo = null;
            metered = false;
        }
    }

    @Override
    public boolean videoCanPlay() {
        final boolean isConnected = networkInfo != null && networkInfo.isConnected();
        switch (type) {
            case AUTO_PLAY_NEVER:
                return false;
            case AUTO_PLAY_WIFI:
                // Wi-Fi counts only when it is also unmetered, so a metered Wi-Fi network under
                // AUTO_PLAY_WIFI refuses playback.
                final boolean isWifi =
                        networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                                && !metered;
                return isConnected && isWifi;
            case AUTO_PLAY_ALWAYS:
                return true;
        }
        return true;
    }

    public class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The network state is refreshed before tryAutoPlay, so this rule's veto reflects the
            // new connection; losing Wi-Fi stops new auto-play but does not pause a player that is
            // already playing.
            networkInfo = connectivityManager.getActiveNetworkInfo();
            metered = connectivityManager.isActiveNetworkMetered();

            controls.tryAutoPlay();
        }
    }

    @Override
    public void fragmentPaused() {
        FragmentLifecycleKt.onFragmentPaused(this);
    }

    @Override
    public void fragmentResumed() {
        FragmentLifecycleKt.onFragmentResumed(this);
    }

    @Override
    public void setFragmentRef(WeakReference<Fragment> fragmentRef) {
        FragmentLifecycleKt.setFragmentReference(this, fragmentRef);
    }
}
