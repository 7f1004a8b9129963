/*
 * Hosts a PlayerView full screen. onCreate builds the view, reads intent extras for the player id,
 * behavior class, network rule and launch orientation, registers the view with PlayerRepository,
 * requests an orientation and hides the system bars. In landscape, each touch re-posts
 * HideControlsTask on the decor view, which hides the bars and controls after 3 s. Configuration
 * changes show or hide the bars and can finish the activity once back in portrait.
 * PlaybackListener logs full-screen experience events while attached. onDestroy logs windowed mode
 * and detaches the listener when the activity is finishing.
 */
package com.dratemex.mobile.client.android.player.ui

import app.ui.ids.ViewIds
import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import com.dratemex.mobile.client.android.analytics.events.playerui.ExperienceUpdateEvent
import com.dratemex.mobile.client.android.analytics.events.playerui.FullScreenToggleEvent
import com.dratemex.mobile.client.android.player.ui.behaviors.BasicPlayerViewBehavior
import com.dratemex.mobile.client.android.player.ui.behaviors.NetworkAutoPlayConnectionRule

import app.runnable.SafeRunnable
import app.log.TinyLoggerHub
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener
import player.ui.controls.FullscreenOrientationListener
import player.ui.controls.LayoutIds
import player.ui.controls.SystemUiVisibilityListener

open class FullscreenVideoActivity : Activity() {

    protected lateinit var playerView: PlayerView
    private var orientationListener: OrientationEventListener? = null
    private var playbackListener: PlaybackListener? = null
    /**
     * Read from the "FinishInPortrait" extra at the end of onCreate. When true, returning to
     * portrait closes the activity instead of just showing the bars.
     */
    private var finishInPortrait = false
    internal var pendingFinish = false
    internal var pendingOrientation = 0
    /**
     * Holds the orientation requested at launch. updateOrientation compares against it, so a
     * toggle event is logged only when the orientation really changes.
     */
    private var currentOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    /**
     * One shared instance, so removeCallbacks can cancel the pending post before a new one is
     * scheduled.
     */
    internal val hideControlsTask = HideControlsTask()

    /**
     * In landscape, each touch restarts the hide countdown. Touches at 0 s and 2 s leave a single
     * hide at 5 s. In portrait nothing is scheduled. The touch is still passed on to super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Keep controls view visible while touch is active
        if (isLandscape()) {
            window.decorView.run {
                val delayMs = 3000L
                removeCallbacks(hideControlsTask)
                postDelayed(hideControlsTask, delayMs)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Immersive sticky mode: a swipe shows the bars only briefly. The layout flags keep the
     * content from resizing as the bars come and go.
     */
    fun hideSystemUi() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    fun isLandscape() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Subclasses may override this to use another layout, but they must assign playerView, because
     * onCreate uses it right after this call.
     */
    open fun initPlayerView() {
        setContentView(LayoutIds.simple_player_layout)
        playerView = findViewById<View>(ViewIds.simple_arrowplayer_view) as PlayerView
    }

    /**
     * Keeps the same layout flags as hideSystemUi, so the content does not shift when the bars
     * reappear.
     */
    fun showSystemUi() {
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_VISIBLE)
    }

    /**
     * Throws if the controls view is missing or is not a ControlsLayout. The 3000 ms hide delay
     * matches the touch countdown in dispatchTouchEvent.
     */
    fun setControlsVisible(isVisible: Boolean) = (playerView.findViewById<View>(ViewIds.vdms_player_controls) as ControlsLayout).run {
        if (isVisible) {
            showControls(false)
        } else {
            hideControls(false)
        }
        setHideDelay(3000)
    }

    /**
     * Landscape hides the bars and controls at once. Portrait shows the bars and either finishes
     * or cancels the pending hide.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isLandscape()) {
            hideSystemUi()
            setControlsVisible(false)
        } else {
            // The system bars are restored before finish() so they are visible as the activity
            // closes.
            if (finishInPortrait && resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                showSystemUi()
                this.finish()
                return
            }
            // Cancels any hide still queued from a landscape touch, so it cannot hide the bars
            // after the switch to portrait.
            window.decorView.removeCallbacks(hideControlsTask)
            showSystemUi()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run first: every later step in onCreate reads playerView.
        initPlayerView()
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                or WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        window.decorView.setOnSystemUiVisibilityChangeListener(SystemUiVisibilityListener(this))

        (playerView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
        // Stays false if any intent step throws. In that case finish() has been called and
        // registration and orientation setup are skipped, though the playback listener and
        // finishInPortrait are still set below.
        var registerWithPlayerManager = false
        var id: String? = null
        try {
            // Use this class's loader so the extras can be unmarshalled
            var extras = intent?.extras
            extras?.classLoader = javaClass.classLoader

            id = intent.getStringExtra("PLAYER_ID")

            val playerViewBehaviorClassKey = intent.getStringExtra("BehaviorClass")
            val baseNetworkRulesKey = intent.getSerializableExtra("NetworkType")
            // A missing "NetworkType" extra, or one of another type, falls back to AUTO_PLAY_WIFI.
            val baseNetworkTypes = if (baseNetworkRulesKey is NetworkAutoPlayConnectionRule.Type) baseNetworkRulesKey else NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_WIFI
            // The network rule is applied only when the created behavior is a
            // BasicPlayerViewBehavior. Any other behavior is installed unchanged.
            val playerViewBehavior = playerView.createBehavior(this.baseContext, null, playerViewBehaviorClassKey)
            (playerViewBehavior as? BasicPlayerViewBehavior)?.updateNetworkConnectionRule(baseNetworkTypes)
            playerView.setPlayerViewBehavior(playerViewBehavior)
            registerWithPlayerManager = true
        } catch (ex: Exception) {
            TinyLoggerHub.log("FullscreenVideoActivity", "exception processing intent", ex)
            this.finish()
        }

        if (registerWithPlayerManager) {
            PlayerRepository.INSTANCE.register(playerView, id, null)

            // "LaunchInLandscape" defaults to true. A "TargetOrientation" extra other than
            // UNSPECIFIED is used directly as the requested orientation.
            val shouldLaunchLandscape = intent.getBooleanExtra("LaunchInLandscape", true)
            val showPortraitOnPause = intent.getIntExtra("TargetOrientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            if (shouldLaunchLandscape) {
                currentOrientation = if (showPortraitOnPause == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    // figure out which way to go.
                    val screenOrientation = windowManager.defaultDisplay.rotation
                    val metrics = DisplayMetrics()
                    windowManager.defaultDisplay.getMetrics(metrics)
                    val mDisplayWidth = metrics.widthPixels
                    val mDisplayHeight = metrics.heightPixels

                    // true when the display's natural orientation is portrait
                    val swapWidthAndHeight = (((screenOrientation == Surface.ROTATION_0 || screenOrientation == Surface.ROTATION_180)
                            && mDisplayHeight > mDisplayWidth)
                            || ((screenOrientation == Surface.ROTATION_90
                            || screenOrientation == Surface.ROTATION_270)
                            && mDisplayWidth > mDisplayHeight))

                    // Maps the current rotation to an orientation. For example, a phone with a
                    // natural-portrait display at ROTATION_270 reports 2340x1080, so the swap
                    // applies and the result is REVERSE_LANDSCAPE. A natural-landscape tablet at
                    // ROTATION_0 takes the second table and gets LANDSCAPE.
                    val rotationOrientation = if (swapWidthAndHeight) {
                        when (screenOrientation) {
                            Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                            Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                            else -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        }
                    } else {
                        when (screenOrientation) {
                            Surface.ROTATION_0 -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                            Surface.ROTATION_90 -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                            Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                            Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                            else -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                        }
                    }

                    // stay in reverse landscape if already there, otherwise landscape
                    if (rotationOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    } else {
                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }
                } else {
                    showPortraitOnPause
                }
                // The orientation is requested only on the landscape-launch path. Otherwise the
                // activity follows the device.
                this.requestedOrientation = currentOrientation
            }

            // Created here but only enabled in onResume and disabled in onPause.
            this.orientationListener = FullscreenOrientationListener(this, this)
            hideSystemUi()
        }

        // the listener registers itself with the player
        playbackListener = PlaybackListener(this.playerView.player)
        finishInPortrait = intent.getBooleanExtra("FinishInPortrait", false)
    }

    /**
     * Logs windowed mode and detaches only when the activity is really finishing. The listener
     * reference is cleared in every case.
     */
    override fun onDestroy() {
        super.onDestroy()

        if ((playbackListener != null) && isFinishing) {
            if (playbackListener?.player != null) {
                playbackListener?.let {
                    val event = ExperienceUpdateEvent(ExperienceUpdateEvent.ExperienceMode.WINDOWED_EXP_MODE.mode, null, null)
                    it.player?.logEvent(event)
                    it.player?.removePlaybackEventListener(it)
                }
            }
        }
        playbackListener = null
    }

    override fun onPause() {
        super.onPause()

        orientationListener?.disable()
    }

    /**
     * The "EngineState" extra is reapplied on every resume, not just the first one. NONE, or an
     * extra of any other type, leaves the player as it is.
     */
    override fun onResume() {
        super.onResume()

        orientationListener?.enable()

        val savedState = intent.getSerializableExtra("EngineState")
        val state = if (savedState is PlayerState) savedState else PlayerState.NONE
        when (state) {
            PlayerState.PLAYING -> playerView.player?.play()
            PlayerState.PAUSED -> playerView.player?.pause()
            else -> {}
        }
    }

    /**
     * Checks isFinishing because a delayed post can still run after finish() has been called.
     */
    inner class HideControlsTask : SafeRunnable() {
        override fun safeRun() {
            if (!isFinishing) {
                hideSystemUi()
                setControlsVisible(false)
            }
        }
    }

    companion object {
        @JvmStatic
        fun updateOrientation(videoPlayerActivity: FullscreenVideoActivity, orientation: Int) {
            val player = videoPlayerActivity.playerView.player ?: return
            if (orientation != videoPlayerActivity.currentOrientation) {
                videoPlayerActivity.currentOrientation = orientation
                val positionSeconds = player.currentPositionMs / 1000
                player.logEvent(FullScreenToggleEvent(false, positionSeconds, FullScreenToggleEvent.FullScreenToggleAction.GES))
            }
        }

        @JvmStatic
        fun toPlayerState(engineState: VDMSPlayer.EngineState): PlayerState {
            return if (engineState.inPlayingState()) PlayerState.PLAYING else if (engineState.inPausedState()) PlayerState.PAUSED else PlayerState.NONE
        }
    }

    /**
     * Attaches itself to the player on construction. onDestroy is where it is removed. onPlaying
     * logs full-screen mode each time the player reports playing.
     */
    class PlaybackListener(val player: VDMSPlayer?) : PlaybackEventListener {
        init {
            player?.addPlaybackEventListener(this)
        }
        override fun onPlaying() {
            if (player != null) {
                val expEvent = ExperienceUpdateEvent(ExperienceUpdateEvent.ExperienceMode.FULL_SCREEN_EXP_MODE.mode, null, null)
                player?.logEvent(expEvent)
            }
        }
    }

    /**
     * The values onResume reads back from the "EngineState" extra. NONE means the player is left
     * untouched.
     */
    enum class PlayerState {
        NONE,
        PLAYING,
        PAUSED
    }
}
