/*
 * Turns volume-change broadcasts for the music stream into player analytics. It reads the stream
 * type and new volume from the intent extras, treats its callback as a
 * PlayerView.VolumeChangeCallback, and, when that callback has a player, logs a VolumeChangeEvent
 * with the previous volume, new volume and playback position. The new volume is then kept on the
 * callback as the baseline for the next change.
 */
package app.player.captions.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.dratemex.mobile.client.android.analytics.events.playerui.VolumeChangeEvent;
import com.dratemex.mobile.client.android.player.ui.PlayerView;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import player.ui.controls.PlaybackEventReporter;

public class VolumeChangeReceiver extends BroadcastReceiver {

    private static final String EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";
    public final Callback callback;

    public interface Callback {

    }

    public VolumeChangeReceiver(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing stream type defaults to -1, which never matches STREAM_MUSIC, so such
            // intents are ignored.
            int volumeType =
                    intent.getExtras().getInt("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            int volume = extras.getInt(EXTRA_VOLUME_STREAM_VALUE);
            if (volumeType == AudioManager.STREAM_MUSIC) {
                // Callback must be a PlayerView.VolumeChangeCallback here, or this cast throws
                // ClassCastException.
                PlayerView.VolumeChangeCallback volumeCallback = (PlayerView.VolumeChangeCallback) callback;
                // report the change from the last known volume, then remember the new one
                if (volumeCallback.getPlayer() != null) {
                    PlaybackEventReporter reporter = volumeCallback.volumeState;
                    VDMSPlayer player = volumeCallback.getPlayer();
                    int previousVolume = volumeCallback.streamVolume;
                    player.logEvent(new VolumeChangeEvent(previousVolume, volume, reporter.getPositionSeconds(player)));
                }
                // Stored even without a player, so a later event compares against the latest
                // volume.
                volumeCallback.streamVolume = volume;
            }
        }
    }

}
