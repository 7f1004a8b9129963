/*
 * Drives a full-screen TV video player that maps remote-control keys to track skipping, seeking,
 * play/pause and two menus: a playback-controls overlay and a child sections-menu fragment, with
 * the open one recorded in menuType. Playback comes either from the VE module's playlist, attached
 * by loadPlaybackSpec and tracked by playerLoaded, or from an explicit UUID list that playVideoAt
 * restores into the player view. An open menu closes after an auto-hide timer that each key press
 * or user interaction restarts; while a screen reader is on, that timer is disabled and hint
 * labels stay on screen instead. Related-topic taps toggle follow state through the following
 * repository, and playlist-change callbacks toast newly added sections and queue the first one to
 * be scrolled to when a menu next closes.
 */
package com.yahoo.otterdroid.ui.fragment.videoplayer

import android.content.Context
import android.graphics.drawable.RippleDrawable
import android.os.Bundle
import android.view.InflateException
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.leanback.widget.HorizontalGridView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.MediaTrack
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.VDMSPlayerState
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot
import com.dratemex.mobile.client.android.player.listeners.VideoTrackListener
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener
import com.yahoo.android.vemodule.VEModule
import app.scheduler.VideoEventListener
import com.yahoo.android.vemodule.networking.VEError
import com.yahoo.android.vemodule.models.VEAlert
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.android.vemodule.models.VEScheduledVideo
import com.yahoo.android.vemodule.models.VEVideoMetadata
import app.video.schedule.ScheduleEvent
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import com.yahoo.mobile.client.android.yvideosdk.network.SapiMediaItemToYVideoAdapterUtil
import com.yahoo.otterdroid.R
import app.analytics.EventTracker
import com.yahoo.otterdroid.config.RemoteConfig
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.config.Settings
import com.yahoo.otterdroid.following.FollowingRepository
import com.yahoo.otterdroid.following.OnTopicItemClickListener
import com.yahoo.otterdroid.following.TopicsAdapter
import com.yahoo.otterdroid.following.model.BaseTopicItem
import com.yahoo.otterdroid.following.model.FollowableTopic
import com.yahoo.otterdroid.following.model.RelatedTopicItem
import app.ui.components.SignInPromptDialog
import app.videoplayer.accessibility.EntityMapper
import com.yahoo.otterdroid.ui.fragment.KeyEventListener
import com.yahoo.otterdroid.ui.fragment.VideoPlayerContract
import com.yahoo.otterdroid.util.OtterTransitionManager
import com.yahoo.otterdroid.util.ScreenReaderManager
import com.yahoo.otterdroid.util.SpacingItemDecoration
import com.yahoo.otterdroid.util.UserManager
import com.yahoo.otterdroid.video.FocusableControlsLayout
import com.yahoo.otterdroid.video.OtterSeekControlView
import com.yahoo.otterdroid.video.OtterVideoPlayer
import com.yahoo.otterdroid.video.TvPlayerView
import com.yahoo.otterdroid.video.TvPlayerViewBehavior
import dagger.android.support.AndroidSupportInjection
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import dagger.android.support.DaggerFragment
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Registered as a VE module listener in onAttach; the fragment is also its own player-view event
 * listener, the controls layout's center-key listener and the click listener of its related-topics
 * adapter.
 */
class VideoPlayerFragment : DaggerFragment(), VideoEventListener, PlayerViewEventListener, VideoPlayerContract, FocusableControlsLayout.OnCenterKeyListener, OnTopicItemClickListener, KeyEventListener {

    @Inject
    lateinit var veModule: VEModule

    @Inject
    lateinit var followingRepository: FollowingRepository

    @Inject
    lateinit var remoteConfig: RemoteConfig

    @Inject
    lateinit var userManager: UserManager

    @Inject
    lateinit var settings: Settings

    @Inject
    lateinit var otterVideoPlayer: OtterVideoPlayer

    /**
     * Set only by bind; the key and seek handlers read playerView.player instead, so this
     * reference serves the empty-track report.
     */
    var player: VDMSPlayer? = null

    /**
     * Derived from SEEK_STEP_SECONDS: 10 s becomes 10_000 ms per seek press.
     */
    internal val seekStepMs = TimeUnit.SECONDS.toMillis(SEEK_STEP_SECONDS)
    /**
     * When false, startMenuAutoHideTimeout returns at once; talkBackEnabledChanged clears it while
     * TalkBack is on and otherwise copies it from settings.
     */
    internal var autoHideEnabled = true

    /**
     * Obtained from Injector when the fragment is constructed, not by field injection, so it
     * exists before onAttach runs.
     */
    private val screenReaderManager: ScreenReaderManager = Injector.get().screenReaderManager()

    enum class VideoPlayerMenuType {
        NONE,
        MENU_VLC_SECTIONS,
        MENU_VIDEO_CONTROLS
    }

    /**
     * Changed only through setMenuVisible, so at most one menu is recorded as open at a time.
     */
    var menuType = VideoPlayerMenuType.NONE
        private set
    private val disposables = CompositeDisposable()
    /**
     * Kept apart from disposables so each restart can dispose and replace this one timer without
     * touching the other subscriptions.
     */
    private var menuAutoHideDisposable: Disposable? = null
    /**
     * Labels from the previous playlist update; the first update only seeds this set and announces
     * nothing.
     */
    val addedSectionLabels = HashSet<String>()
    lateinit var sectionsMenuFragment: VlcSectionsMenuFragment
    lateinit var relatedTopicsGrid: HorizontalGridView
    lateinit var playerView: TvPlayerView
    lateinit var otterTransitionManager: OtterTransitionManager
    val relatedTopicsAdapter = TopicsAdapter(this)

    /**
     * These getters look the view up on every access; the nullable ones yield null when there is
     * no view, while the two TextView getters use requireView and throw instead.
     */
    private val vlcSectionsMenuFragContainer: View? get() = view?.findViewById(R.id.vlcSectionsMenuFragContainer)
    private val focusable_controls_container: FocusableControlsLayout? get() = view?.findViewById(R.id.focusable_controls_container)
    private val video_player_hints_now_playing_menu: TextView get() = requireView().findViewById(R.id.video_player_hints_now_playing_menu)
    private val video_player_hints_sections_menu: TextView get() = requireView().findViewById(R.id.video_player_hints_sections_menu)
    private val video_player_menu_hints_container: View? get() = view?.findViewById(R.id.video_player_menu_hints_container)
    private val video_player_hints_player_placeholder: View? get() = view?.findViewById(R.id.video_player_hints_player_placeholder)

    /**
     * Set by onPlaylistChanged and consumed once by scrollToPendingSection when a menu closes.
     */
    var pendingSectionLabel: String? = null
    /**
     * True from loadPlaybackSpec until stopVeModulePlayback; it gates the Down key, the sections
     * hint and related-topic loading.
     */
    var playerLoaded = false

    /**
     * Written on the main thread by talkBackEnabledChanged; Volatile makes the latest value
     * visible to reads from any other thread.
     */
    @Volatile
    @JvmField
    var talkBackEnabled: Boolean = false
    /**
     * Set true by the commit callback in onCreateView; setMenuVisible checks it once and hides the
     * sections fragment synchronously before its first menu transaction.
     */
    @JvmField
    var sectionsMenuDetached: Boolean = false

    // Reports players that come up without any video tracks.
    private val groupVideoTracksListener = object : VideoTrackListener {
        // A null map and an empty map both count as no video tracks and produce the same event.
        override fun onGroupVideoTracksFound(map: Map<Int, List<MediaTrack>>?) {
            if (map.isNullOrEmpty()) {
                EventTracker.createEvent("video_empty_tracks")
                    .addParam("video_id", player?.currentMediaItem?.mediaItemIdentifier?.id)
                    .send()
            }
        }
    }

    /**
     * Removing before adding means that binding the same player again leaves a single registration
     * of the listener.
     */
    override fun bind(player: VDMSPlayer?) {
        this.player = player
        player?.removeVideoTrackListener(groupVideoTracksListener)
        this.player?.addVideoTrackListener(groupVideoTracksListener)
    }

    /** The D-pad keys that no view took, as MainActivity hands them to the active fragment. */
    override fun onKeyDown(keyCode: Int): Boolean = onCenterKey(keyCode)

    override fun onUserInteraction() {
        startMenuAutoHideTimeout()
    }

    /**
     * Returns true when the key is consumed and false to let other handlers take it; every key,
     * including ignored ones, restarts the auto-hide timer first.
     */
    override fun onCenterKey(keyCode: Int): Boolean {
        startMenuAutoHideTimeout()
        when (keyCode) {
            // Left and right skip tracks only with no menu open and D-pad skipping enabled in
            // settings; otherwise the key is returned unconsumed.
            KeyEvent.KEYCODE_DPAD_LEFT -> {
                if (menuType != VideoPlayerMenuType.NONE) return false
                if (settings.dPadSkippingEnabled) {
                    playerView.skipTrack(false, "key_event")
                    return true
                }
                return false
            }
            KeyEvent.KEYCODE_DPAD_RIGHT -> {
                if (menuType != VideoPlayerMenuType.NONE) return false
                if (settings.dPadSkippingEnabled) {
                    playerView.skipTrack(true, "key_event")
                    return true
                }
                return false
            }
            // A, Up and Center open the controls menu only from the no-menu state; with a menu
            // open they are left unconsumed.
            KeyEvent.KEYCODE_A,
            KeyEvent.KEYCODE_DPAD_UP,
            KeyEvent.KEYCODE_DPAD_CENTER -> {
                if (menuType == VideoPlayerMenuType.NONE) {
                    setMenuVisible(VideoPlayerMenuType.MENU_VIDEO_CONTROLS, true)
                    return true
                }
                return false
            }
            // Down opens the sections menu only once the VE playlist is loaded; in any other state
            // the branch falls through to return false.
            KeyEvent.KEYCODE_DPAD_DOWN -> if (playerLoaded && menuType == VideoPlayerMenuType.NONE) {
                setMenuVisible(VideoPlayerMenuType.MENU_VLC_SECTIONS, true)
                return true
            }
            // Play/pause first hides a sections menu if one is open, toggles playback from the
            // engine state, then opens the controls so the new state is shown; with the sections
            // menu open, for example, it closes, playback flips and the controls appear.
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                if (menuType != VideoPlayerMenuType.MENU_VIDEO_CONTROLS) {
                    hideCurrentMenu()
                }
                playerView.player?.let {
                    if (it.engineState.inPlayingState()) {
                        playerView.pauseWithAnalytics(true, "key_event")
                    } else {
                        playerView.playWithAnalytics(true, "key_event")
                    }
                }

                if (menuType != VideoPlayerMenuType.MENU_VIDEO_CONTROLS) {
                    setMenuVisible(VideoPlayerMenuType.MENU_VIDEO_CONTROLS, true)
                }
                return true
            }
            // Fast-forward and rewind follow the same pattern: close the sections menu, seek one
            // step, then log the matching player event.
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
            KeyEvent.KEYCODE_MEDIA_REWIND -> {
                if (menuType != VideoPlayerMenuType.MENU_VIDEO_CONTROLS) {
                    hideCurrentMenu()
                }
                val direction = if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) Direction.BACK else Direction.FORWARD
                seekByDirection(direction)
                val eventName = if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) "player_rewind" else "player_fastforward"
                EventTracker.createEvent(eventName).apply {
                    addParam("itc", "key_event")
                    send()
                }

                return true
            }
            else -> {
            }
        }

        return false
    }

    /**
     * Moves the position by one step from the current position; at 42_000 ms, BACK asks for 32_000
     * ms and FORWARD for 52_000 ms.
     */
    fun seekByDirection(direction: Direction) {
        val seekStep = if (direction == Direction.FORWARD) seekStepMs else -seekStepMs
        playerView.player?.let {
            playerView.seekToPosition(it.currentPositionMs + seekStep)
        }

        // The seek buttons live in the controls overlay, so it is opened before one of them is
        // focused.
        if (menuType != VideoPlayerMenuType.MENU_VIDEO_CONTROLS) {
            setMenuVisible(VideoPlayerMenuType.MENU_VIDEO_CONTROLS, true)
        }
        // Focusing the seek button that matches the direction and flashing its ripple shows which
        // control the key acted on.
        val seekId = if (direction == Direction.FORWARD) R.id.seek_next else R.id.seek_previous
        playerView.findViewById<OtterSeekControlView>(seekId)?.run {
            if (hasFocus()) {
                pressRippleView(this)
            } else {
                requestFocus()
                pressRippleView(this)
            }
        }
    }

    enum class Direction {
        FORWARD, BACK
    }

    /**
     * veModule is only set after injection, so listener registration has to come after the inject
     * call.
     */
    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        veModule.addListener(this)

    }


    /**
     * Inflates the layout, wires the player view and finds the sections menu fragment declared in
     * that layout.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val root = layoutInflater.inflate(R.layout.fragment_video_player, viewGroup, false)
        playerView = root.findViewById<TvPlayerView>(R.id.fullscreen_player)
        (playerView.getPlayerViewBehavior() as? TvPlayerViewBehavior)?.initMediaSession()
        playerView.addPlayerViewEventListener(this)
        // The cast throws if the layout does not hold a VlcSectionsMenuFragment under that id.
        sectionsMenuFragment = childFragmentManager.findFragmentById(R.id.vlcSectionsMenuFrag) as VlcSectionsMenuFragment
        // An empty transaction whose only job is its commit callback, which hides the sections
        // menu view and its container and marks the fragment as still to be hidden by
        // setMenuVisible.
        val transaction = childFragmentManager.beginTransaction()
        transaction.runOnCommit {
            sectionsMenuFragment.view?.visibility = View.GONE
            vlcSectionsMenuFragContainer?.visibility = View.GONE
            sectionsMenuDetached = true
        }
        transaction.commit()
        // Added after this fragment, so both listeners receive the player view's events.
        playerView.addPlayerViewEventListener(otterVideoPlayer.listener)
        otterTransitionManager = OtterTransitionManager(requireContext(),
            playerView, root.findViewById(R.id.video_surface))
        return root
    }

    /**
     * Hands the player view to the sections menu, wires the hint labels to open their menus and
     * sets up the related-topics row.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        otterTransitionManager.onViewCreated(view)
        sectionsMenuFragment.tvPlayerView = view.findViewById<TvPlayerView>(R.id.fullscreen_player)
        focusable_controls_container?.playerControlsKeyListener = this
        video_player_hints_now_playing_menu.setOnClickListener { setMenuVisible(VideoPlayerMenuType.MENU_VIDEO_CONTROLS, true) }
        video_player_hints_sections_menu.setOnClickListener { setMenuVisible(VideoPlayerMenuType.MENU_VLC_SECTIONS, true) }
        relatedTopicsGrid = view.findViewById(R.id.player_controls_related_topics_grid)
        // A single-row grid with change animations off, so notifyItemChanged on a follow toggle
        // redraws the item without a change animation.
        relatedTopicsGrid.apply {
            addItemDecoration(SpacingItemDecoration(activity?.resources?.getDimensionPixelSize(R.dimen.default_spacing) ?: 0))
            adapter = relatedTopicsAdapter
            setNumRows(1)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        requestPlayerFocus()
        // TalkBack state is observed off the main thread and applied on it; errors are dropped,
        // leaving the last known state in place.
        disposables.add(screenReaderManager.talkBackEnabledObservable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { }, onNext = ::talkBackEnabledChanged))
    }

    /**
     * With TalkBack on, menus stop auto-hiding and hints stay up; with it off, auto-hide returns
     * to the settings value and the hints are hidden.
     */
    private fun talkBackEnabledChanged(talkBackEnabled: Boolean) {
        this.talkBackEnabled = talkBackEnabled
        if (talkBackEnabled) {
            autoHideEnabled = false
            showMenuHints()
        } else {
            autoHideEnabled = settings.menuAutoHideEnabled
            hideMenuHints()
        }
        // Disposing the running countdown stops a timer that was started before auto-hide was
        // turned off from still closing a menu.
        if (!autoHideEnabled) {
            menuAutoHideDisposable?.dispose()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        veModule.listeners.remove(this)
        // clear disposes every held subscription but keeps the composite usable for later adds.
        disposables.clear()
        otterTransitionManager.onDestroy()
        focusable_controls_container?.playerControlsKeyListener = null
    }

    /**
     * Detaching also removes the VE module player and marks the playlist as unloaded, then drops
     * this fragment as a player-view listener.
     */
    override fun onDetach() {
        super.onDetach()
        veModule.listeners.remove(this)
        stopVeModulePlayback()
        playerView.removePlayerViewEventListener(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            requestPlayerFocus()
        }
    }

    /**
     * VE playback follows the fragment lifecycle: paused here and resumed in onResume.
     */
    override fun onPause() {
        super.onPause()
        veModule.playbackManager.pause()
    }

    override fun onResume() {
        super.onResume()
        veModule.playbackManager.resume()
    }

    /**
     * onStop disposes the auto-hide timer, so a menu still open on return gets a fresh countdown.
     */
    override fun onStart() {
        super.onStart()

        if (menuType != VideoPlayerMenuType.NONE) {
            startMenuAutoHideTimeout()
        }
    }

    override fun onStop() {
        super.onStop()
        menuAutoHideDisposable?.dispose()
    }

    /**
     * Any permission result, whatever the request code or grant, notifies the playback manager.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        veModule.playbackManager.locationEnabled()
    }

    /**
     * playerView is lateinit and set in onCreateView, so callers that can run earlier are guarded
     * here.
     */
    private fun clearPlayerMediaSource() {
        if (this::playerView.isInitialized) {
            playerView.clearMediaSource()
        }
    }

    /**
     * Setting pressed on and then off plays the ripple once; views with any other background are
     * left untouched.
     */
    private fun pressRippleView(rippleView: View) {
        val background = rippleView.background
        if (background is RippleDrawable) {
            rippleView.isPressed = true
            rippleView.isPressed = false
        }
    }

    private fun currentMediaItem(): MediaItem<*, *, *, *, *, *>? {
        return playerView.player?.currentMediaItem
    }

    /**
     * Closes whichever menu menuType records; with no menu open nothing happens.
     */
    fun hideCurrentMenu() {
        when (menuType) {
            VideoPlayerMenuType.MENU_VLC_SECTIONS -> {
                setMenuVisible(VideoPlayerMenuType.MENU_VLC_SECTIONS, false)
            }
            VideoPlayerMenuType.MENU_VIDEO_CONTROLS -> {
                setMenuVisible(VideoPlayerMenuType.MENU_VIDEO_CONTROLS, false)
            }
            else -> {
            }
        }
    }

    private fun hideMenuHints() {
        video_player_menu_hints_container?.run {
            if (visibility == View.VISIBLE) {
                visibility = View.GONE
            }
        }

    }

    /**
     * Only related-topic items react to a tap; other topic kinds are ignored.
     */
    override fun onTopicItemClick(topic: BaseTopicItem, position: Int, view: View?) {
        if (topic is RelatedTopicItem) {
            updateTopicFollowingState(topic, position)
        }
    }

    /**
     * Runs after a menu closes: it reopens the sections menu scrolled to the queued label, then
     * clears the label so this happens once.
     */
    private fun scrollToPendingSection() {
        pendingSectionLabel?.also { label ->
            setMenuVisible(VideoPlayerMenuType.MENU_VLC_SECTIONS, true)
            sectionsMenuFragment.scrollToSection(label)
            pendingSectionLabel = null
        }
    }


    /**
     * If the requested UUID is already the current item, the player is left alone and only the
     * TalkBack hints are refreshed.
     */
    fun playVideoAt(uuids: List<String>, position: Int) {
        if (uuids.isEmpty()) return
        // position must be a valid index into uuids; indexing throws otherwise.
        val activeUuid = uuids[position]
        if (currentMediaItem()?.mediaItemIdentifier?.id != activeUuid) {
            // A loaded VE playlist is stopped first so it does not keep driving the player view.
            if (playerLoaded) {
                stopVeModulePlayback()
            }
            clearPlayerMediaSource()
            // One media item is built per UUID; for [a, b, c] at position 1, b starts at 0 ms
            // unpaused with a and c in the same list around it.
            val mediaItems = uuids.map { uuid ->
                SapiMediaItemToYVideoAdapterUtil.getMediaItem(
                    InputOptions.builder().videoUUid(uuid)
                        .continuousPlayEnabled(true)
                        .experienceName("feed-content")
                        .experienceType("fullscreen")
                        .build()
                )
            }
            val savedState = VDMSPlayerState.builder()
                .windowIndex(position)
                .position(0L)
                .paused(false)
                .mediaItems(mediaItems)
                .build()
            playerView.restoreSaveState(VDMSPlayerStateSnapshot(savedState))
        }
        if (talkBackEnabled) {
            showMenuHints()
        }
    }

    /**
     * Removes the VE module's player and marks the playlist as unloaded.
     */
    private fun stopVeModulePlayback() {
        veModule.playbackManager.removePlayer()
        playerLoaded = false
    }

    /**
     * The hint placeholder takes focus while it is shown; otherwise the player view does, once it
     * exists.
     */
    fun requestPlayerFocus() {
        video_player_hints_player_placeholder?.run {
            if (isShown) {
                requestFocus()
                return
            }
        }
        if (this::playerView.isInitialized) {
            playerView.requestFocus()
        }
    }

    /**
     * Attaches the VE playback manager to the player view, signals readiness and marks the
     * playlist as loaded.
     */
    private fun loadPlaybackSpec(createNewChannel: Boolean) {
        veModule.playbackManager.initWithPlayer(playerView, InputOptions.builder().experienceName("feed-content"))
        veModule.onPlayerReady()
        playerLoaded = true
    }

    /**
     * The spotlight is the VE module's live playlist, loaded through [loadPlaybackSpec]; it plays
     * behind the welcome screen and the menus.
     */
    val isSpotlightActive: Boolean
        get() = playerLoaded

    /**
     * The welcome screen may hide its touch target only while the spotlight plays under it.
     */
    val isSpotlightVideoTouchVisibilityTarget: Boolean
        get() = isSpotlightActive

    fun stopPlayer() {
        resetPlayerAndMaybeLoad()
    }

    /**
     * Hides or shows the whole fragment view; showing it also returns focus to the player.
     */
    fun showPlayer(show: Boolean) {
        view?.visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            requestPlayerFocus()
        }
    }

    fun playSpotlight() {
        loadPlaybackSpec(true)
    }

    /**
     * Plays the live playlist, from the VE video [videoId] when one is given.
     */
    fun playMedia(videoId: String?, trigger: String) {
        // The playlist is loaded first if needed; with a null videoId, or an id the data manager
        // cannot resolve, only the playlist plays.
        if (!playerLoaded) {
            loadPlaybackSpec(true)
        }
        videoId?.let { veModule.dataManager.getVideoById(it) }?.let { veModule.playVideo(it, trigger) }
    }

    /**
     * Back with no menu open closes whatever the player still shows before the activity leaves it.
     */
    fun handleBackEvent() {
        hideCurrentMenu()
    }

    /**
     * Always clears the media source and stops VE playback; the playlist is reloaded only when
     * reloadPlayer is true, and stopPlayer uses the default false.
     */
    fun resetPlayerAndMaybeLoad(reloadPlayer: Boolean = false) {
        clearPlayerMediaSource()
        stopVeModulePlayback()
        if (reloadPlayer) {
            loadPlaybackSpec(reloadPlayer)
        }
    }

    /**
     * Opens or closes one menu and then updates hints and focus; closing also returns focus to the
     * player and runs any queued section scroll.
     */
    fun setMenuVisible(visibleType: VideoPlayerMenuType, visible: Boolean) {
        // The first call hides the sections fragment with commitNow, so the transaction below
        // starts from a hidden fragment.
        if (sectionsMenuDetached) {
            sectionsMenuDetached = false
            val transaction = childFragmentManager.beginTransaction()
            transaction.hide(sectionsMenuFragment)
            transaction.commitNow()
        }
        when (visibleType) {
            VideoPlayerMenuType.MENU_VLC_SECTIONS -> {
                menuType = if (visible) visibleType else VideoPlayerMenuType.NONE

                // The fragment is added to the player container only if not yet added; its
                // container becomes visible only after the show commits.
                val transaction = childFragmentManager.beginTransaction()
                transaction.runOnCommit {
                    if (visible && visibleType == VideoPlayerMenuType.MENU_VLC_SECTIONS) {
                        vlcSectionsMenuFragContainer?.visibility = View.VISIBLE
                    }
                }
                if (visible) {
                    if (!sectionsMenuFragment.isAdded) {
                        transaction.add(R.id.video_player_container, sectionsMenuFragment)
                    }
                    transaction.show(sectionsMenuFragment)
                } else {
                    transaction.hide(sectionsMenuFragment)
                }

                transaction.commit()
            }
            // The controls menu is the player view's own overlay, shown or hidden with animation.
            VideoPlayerMenuType.MENU_VIDEO_CONTROLS -> {
                menuType = if (visible) VideoPlayerMenuType.MENU_VIDEO_CONTROLS else VideoPlayerMenuType.NONE
                playerView.animateControls(visible, true)
            }
            else -> {
            }
        }

        if (visible) {
            hideMenuHints()
        } else {
            if (talkBackEnabled) {
                showMenuHints()
            }
            requestPlayerFocus()
            scrollToPendingSection()
        }
    }

    /**
     * The sections hint appears only once the playlist is loaded, matching when the Down key opens
     * that menu.
     */
    fun showMenuHints() {
        video_player_menu_hints_container?.run {
            visibility = View.VISIBLE
            alpha = 1.0f
        }
        video_player_hints_sections_menu.visibility = if (playerLoaded) View.VISIBLE else View.GONE
        // Under TalkBack the hints use instruction texts and stay up; otherwise standard texts
        // fade out over one second after HINTS_DISPLAY_DURATION_MS, 15 s.
        if (talkBackEnabled) {
            video_player_hints_now_playing_menu.text = getString(R.string.video_player_hints_now_playing_a11y_instruction)
            video_player_hints_sections_menu.text = getString(R.string.video_player_hints_sections_a11y_instruction)
        } else {
            video_player_hints_now_playing_menu.text = getString(R.string.video_player_hints_now_playing)
            video_player_hints_sections_menu.text = getString(R.string.video_player_hints_sections)
            disposables.add(Single.timer(HINTS_DISPLAY_DURATION_MS, TimeUnit.MILLISECONDS, Schedulers.computation())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = { }, onSuccess = {
                    video_player_menu_hints_container?.animate()
                        ?.alpha(0f)
                        ?.setDuration(1_000)
                        ?.withEndAction {
                            hideMenuHints()
                        }
                        ?.start()
                }))
        }
        requestPlayerFocus()
    }

    /**
     * Each call replaces the pending timer, so an open menu closes MENU_AUTO_HIDE_TIMEOUT, 30 s,
     * after the latest interaction.
     */
    private fun startMenuAutoHideTimeout() {
        if (!autoHideEnabled) {
            return
        }
        menuAutoHideDisposable?.dispose()
        menuAutoHideDisposable = Completable.timer(MENU_AUTO_HIDE_TIMEOUT, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { }, onComplete = { hideCurrentMenu() })
    }

    /**
     * For a signed-in user the flag flips and the row redraws before the repository call; the
     * follow or unfollow request then runs off the main thread and an error only redraws the row.
     */
    private fun updateTopicFollowingState(topicItem: BaseTopicItem, position: Int) {
        if (topicItem !is RelatedTopicItem) return
        if (userManager.isSignedIn()) {
                topicItem.following = !topicItem.following
                relatedTopicsAdapter.notifyItemChanged(position)
                if (topicItem.following) {
                    disposables.add(followingRepository.followTopic(topicItem)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                            onError = { relatedTopicsAdapter.notifyItemChanged(position) },
                            onComplete = { onTopicFollowingChanged(topicItem) }
                        ))
                    EventTracker.trackTap("topic_follow").apply {
                        addParam("pt", "content")
                        addParam("p_sec", "video_player_controls_menu")
                        addParam("slk", topicItem.name)
                        addParam("sec", topicItem.namespace)
                        addParam("subsec", topicItem.type)
                        send()
                    }

                } else {
                    disposables.add(followingRepository.unfollowTopic(topicItem)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(
                            onError = { relatedTopicsAdapter.notifyItemChanged(position) },
                            onComplete = { onTopicFollowingChanged(topicItem) }
                        ))
                    EventTracker.trackTap("topic_unfollow").apply {
                        addParam("pt", "content")
                        addParam("p_sec", "video_player_controls_menu")
                        addParam("slk", topicItem.name)
                        addParam("sec", topicItem.namespace)
                        addParam("subsec", topicItem.type)
                        send()
                    }

                }
        } else {
            // Signed-out users get a sign-in prompt instead and the topic is not toggled; a
            // successful sign-in closes the open menu.
            fragmentManager?.run {
                SignInPromptDialog(object : SignInPromptDialog.SignInPromptListener {
                    override fun onResult(signedIn: Boolean) {
                        if (signedIn) {
                            hideCurrentMenu()
                        }
                    }
                }).show(this, "OtterSignInPromptDialog")
                val entityName = topicItem.name
                EventTracker.createEvent("follow_signin_prompt").apply {
                    addParam("p_sec", "video_player_controls_menu")
                    addParam("slk", entityName)
                    send()
                }
            }
        }

    }

    /**
     * Announces the new follow state, then refreshes followed topics locally when local accounts
     * are allowed, or refetches the VE schedule otherwise.
     */
    private fun onTopicFollowingChanged(topic: FollowableTopic) {
        view?.let {
            val topicFollowingChangeAnnouncement =
                it.context.getString(if (topic.following) R.string.following_topic_toggle_announcement_follow else R.string.following_topic_toggle_announcement_unfollow,
                    topic.name)
            it.announceForAccessibility(topicFollowingChangeAnnouncement)
        }
        if (userManager.allowsLocalAccount()) {
            followingRepository.getLocalFollowedTopicsAndRefetch()
        }
        else {
            veModule.refetchSchedule()
        }
    }

    override fun onScheduledVideoUpdated(data: VEScheduledVideo) {
    }

    override fun onVideoSelected(video: VEVideoMetadata) {
    }

    override fun onVideoListLoaded(data: List<VEVideoMetadata>) {
    }

    override fun onAlertReceived(data: VEAlert) {
    }

    override fun onAlertDismissed(data: VEAlert) {
    }

    override fun onScheduledVideoReady(data: VEScheduledVideo) {
    }

    override fun onScheduledVideoEnded(data: VEScheduledVideo) {
    }

    override fun onStateChanged(state: VEError) {
    }

    /**
     * The only VE callback with work here: the transition manager is told a section started.
     */
    override fun onVideoAddedToSection(section: VEPlaylistSection, video: VEVideoMetadata) {
        otterTransitionManager.onPlaylistSectionStart(section, video)
    }

    override fun onVideoListUpdated(event: ScheduleEvent) {
    }

    // Announces sections that appeared since the last playlist update and remembers the first one.
    override fun onPlaylistChanged(event: ScheduleEvent) {
        // Runs only when remote config allows it; with previous labels [News] and new ones [News,
        // Tech, Music, Art], three sections count as added, the toast is built from Tech and 2,
        // and Tech is queued.
        if (remoteConfig.shouldSurfaceAddedSection()) {
            val sectionLabels = ArrayList<String>()
            for (section in veModule.getPlaylistWithSections()) {
                sectionLabels.add(section.label)
            }
            if (addedSectionLabels.isEmpty()) {
                addedSectionLabels.addAll(sectionLabels)
            } else {
                val addedSections = sectionLabels.toMutableList()
                // removeAll drops every occurrence of a known label, so only labels absent from
                // the previous update remain.
                addedSections.removeAll(addedSectionLabels)
                addedSectionLabels.clear()
                addedSectionLabels.addAll(sectionLabels)
                if (addedSections.isNotEmpty()) {
                    context?.let {
                        val message = when (addedSections.size) {
                            1 -> it.resources.getString(R.string.added_section_description_one, addedSections[0])
                            2 -> it.resources.getString(R.string.added_section_description_two, addedSections[0])
                            else -> it.resources.getString(R.string.added_section_description_other,
                                addedSections[0], addedSections.size - 1)
                        }
                        // If the toast cannot be created, no toast is shown, but the first added
                        // section is still queued.
                        val toast = try {
                            Toast.makeText(it, message, Toast.LENGTH_LONG)
                        } catch (e: InflateException) {
                            null
                        }
                        toast?.show()
                    }
                    pendingSectionLabel = addedSections[0]
                }
            }
        }
    }

    /**
     * Transition animations always run; related topics load only while the VE playlist is loaded
     * and the current video has entities, otherwise the row is emptied.
     */
    override fun onContentChanged(contentIndex: Int, mediaItem: MediaItem<*, *, *, *, *, *>, breakItem: BreakItem?) {
        otterTransitionManager.handleVideoTransitionAnimations(mediaItem, breakItem, playerLoaded)
        if (!playerLoaded) {
            relatedTopicsAdapter.setItems(emptyList())
        } else {
            val feedTopics = veModule.getCurrentVideo()?.entities
            if (feedTopics.isNullOrEmpty()) {
                relatedTopicsAdapter.setItems(emptyList())
            } else {
                // Entity groups are mapped off the main thread and applied on it; an error keeps
                // the row as it was.
                disposables.add(followingRepository.getEntityGroups(false)
                    .subscribeOn(Schedulers.io())
                    .map(EntityMapper(this, feedTopics))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onError = { }, onSuccess = { relatedTopicsAdapter.setItems(it) })
                )
            }
        }
    }

    companion object {
        /**
         * One seek press moves this many seconds.
         */
        private const val SEEK_STEP_SECONDS = 10L
        /**
         * Seconds of inactivity after which an open menu closes.
         */
        private const val MENU_AUTO_HIDE_TIMEOUT = 30L
        /**
         * How long non-TalkBack hints stay up before they fade.
         */
        private const val HINTS_DISPLAY_DURATION_MS = 15000L

        /**
         * Toggles the follow state of a related topic in the row, as a deferred follow or retry
         * action asks; a null item does nothing.
         */
        fun handleTopicFollowToggle(fragment: VideoPlayerFragment, item: RelatedTopicItem?) {
            item ?: return
            // The position comes from an equality lookup in the adapter's current topic list.
            fragment.updateTopicFollowingState(item, fragment.relatedTopicsAdapter.getTopics().indexOf(item))
        }
    }
}
