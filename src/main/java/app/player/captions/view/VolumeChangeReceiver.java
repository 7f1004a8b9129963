package app.player.captions.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import com.dratemex.mobile.client.android.analytics.events.playerui.VolumeChangeEvent;
import com.dratemex.mobile.client.android.player.ui.PlayerView;

import app.cymerio.VideoPlayer;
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
            // Type defaults to -1 when missing, which never matches the music stream, so such
            // broadcasts are ignored.
            int volumeType =
                    intent.getExtras().getInt("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
            // A missing value reads as 0.
            int volume = extras.getInt(EXTRA_VOLUME_STREAM_VALUE);
            if (volumeType == AudioManager.STREAM_MUSIC) {
                // Callback must be a PlayerView.d here, or this cast throws ClassCastException.
                PlayerView.d volumeCallback = (PlayerView.d) callback;
                // report the change from the last known volume, then remember the new one
                if (volumeCallback.this$0.player != null) {
                    PlaybackEventReporter reporter = volumeCallback.a;
                    VideoPlayer player = volumeCallback.this$0.player;
                    int previousVolume = volumeCallback.b;
                    player.logEvent(new VolumeChangeEvent(previousVolume, volume, reporter.buildEventData(player)));
                }
                volumeCallback.b = volume;
            }
        }
    }

}
