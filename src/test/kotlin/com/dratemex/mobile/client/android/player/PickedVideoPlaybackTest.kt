/*
 * Builds the player stack by hand instead of through the app. PlayerConfig gets a video config and
 * a FeatureManager, SapiOkHttp is initialised from that config, and a PlayerView holding a
 * ControlsLayout with the title view becomes the activity's content. A player from
 * VDMSPlayerFactory is bound to the view, restored from a state that names only a video id, and
 * told to play. The main looper is driven until the engine is playing with a known duration, and
 * the checks then read the title and duration that were loaded for that id.
 */
package com.dratemex.mobile.client.android.player

import android.app.Activity
import android.app.Application
import android.os.Looper
import app.player.config.PlayerConfig
import com.dratemex.mobile.client.android.player.ui.ControlsLayout
import com.dratemex.mobile.client.android.player.ui.PlayerView
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItemIdentifier
import com.dratemex.mobile.client.android.sapiMediaItemProvider.retrofit.SapiOkHttp
import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager
import com.dratemex.mobile.client.android.videoconfig.config.OathFeatureProvider
import com.google.android.gms.common.GoogleApiAvailability
import com.yahoo.otterdroid.video.OtterVideoTitleControlView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.annotation.Config
import stubs.StubServer
import java.time.Duration

/**
 * A picked video, given by id only in a player state as the playback screen restores it, loads its
 * SAPI record from the stand-in and plays, its title in the controls.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PickedVideoPlaybackTest {

    @Test
    fun videoByIdPlays() {
        StubServer.start()
        val context = RuntimeEnvironment.getApplication()
        // Both PlayerConfig fields are set before SapiOkHttp.init, which receives
        // PlayerConfig.INSTANCE.
        PlayerConfig.INSTANCE.contextHolder = OathVideoConfig(context, 1)
        PlayerConfig.INSTANCE.sessionManager = FeatureManager(context, OathFeatureProvider(context, null), GoogleApiAvailability.getInstance())
        SapiOkHttp.init(PlayerConfig.INSTANCE)
        val item = SapiMediaItem()
        item.mediaItemIdentifier = SapiMediaItemIdentifier.builder().id("stub-vod-1").build()
        // The state is window 0, position 0, not paused. Its one item carries an id and no
        // metadata, so the title asserted below has to come from loading the record.
        val state = VDMSPlayerState.builder().windowIndex(0).position(0L).paused(false).mediaItems(listOf(item)).build()

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val playerView = PlayerView(activity)
        val controls = ControlsLayout(activity)
        // The title view is nested in ControlsLayout inside PlayerView, which is the tree the text
        // check at the end reads from.
        val title = OtterVideoTitleControlView(activity, null)
        controls.addView(title)
        playerView.addView(controls)
        activity.setContentView(playerView)

        val player = VDMSPlayerFactory.newVDMSPlayer(context)
        // The view is bound before the state is restored and play is called.
        playerView.bind(player)
        player.restorePlayerState(VDMSPlayerStateSnapshot(state))
        player.play()
        // At most 500 turns of 10 ms sleep plus 10 ms of looper time, about 5 s. The loop exits
        // early once the engine is playing with a non-zero duration; if time runs out, the
        // assertions below report it.
        for (i in 0 until 500) {
            if (player.engineState.inPlayingState() && player.durationMs > 0) break
            Thread.sleep(10)
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }

        assertTrue(player.engineState.inPlayingState())
        assertEquals("Morning market update", player.currentMediaItem?.metaData?.title)
        assertEquals("Morning market update", title.text.toString())
        assertEquals(2000L, player.durationMs)
        // Releasing at the end stops the engine this test created.
        player.release()
    }
}
