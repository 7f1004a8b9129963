/*
 * Ties a PlayerView to a shared player repository: media items or a player id go in, are resolved
 * into a cached state snapshot when needed, and are then registered, or preloaded first and
 * registered after a delay. Screen-on, network autoplay and scrub rules are installed once during
 * construction. Window attach and detach, bind, clearMedia and the save and restore hooks keep
 * playerId, mediaItems and any pending request or settle listener in step. Telemetry from the
 * media item fetch is buffered until a player is bound, then flushed to it in arrival order.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors

import com.dratemex.mobile.client.android.player.ui.R
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import android.app.Activity
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import androidx.fragment.app.Fragment
import app.runnable.SafeRunnable
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerRepository
import app.player.ui.audiofocus.BackgroundAudioGate
import com.yahoo.otterdroid.video.rule.KeepScreenOnRule
import com.dratemex.mobile.client.android.player.ui.widget.ViewSettleListener
import com.dratemex.mobile.client.android.player.ui.widget.PlayerStateCache
import com.dratemex.mobile.client.android.analytics.events.player.VideoApiEvent
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.player.VDMSPlayerStateSnapshot
import com.dratemex.mobile.client.android.player.ui.PlaybackUseCase
import com.dratemex.mobile.client.android.player.ui.PlayerView
import androidx.core.view.ViewCompat
import java.lang.ref.WeakReference

/**
 * Constructor arguments win over XML attributes only for the keep-screen-on spec; autoplay type
 * and background audio always come from the styled attributes.
 */
open class BaseAutoManagedPlayerViewBehavior @JvmOverloads constructor(playerView: PlayerView, attrs: AttributeSet?, aCaptioningManager: WeakReference<Fragment>? =  null, aKeepScreenOnSpec: KeepScreenOnSpec ? = null, theActivity : Activity? =  ActivityUtil.scanForActivity(playerView.context), val isCreatedViaBuilder: Boolean = false) :
        AutoManagedPlayerViewBehavior (playerView, attrs, aCaptioningManager) {

    private val playerRepository = PlayerRepository.INSTANCE
    /**
     * When above zero, loadPlayer preloads at once and hands the real registration to a
     * ViewSettleListener built with this delay; zero or negative registers immediately.
     */
    var registerDelay: Long = 0
    var mediaItems: ArrayList<MediaItem<*, *, *, *, *, *>>? = null
    /**
     * Last known player id, set by bind, setPlayerId and restore and cleared by clearMedia; it is
     * the fallback key whenever no player is bound.
     */
    private var playerId: String? = null
    

    var backgroundAudioPreference: BackgroundAudioPreference = BackgroundAudioPreference.NEVER
    var keepScreenOnRule: KeepScreenOnRule? = null
    var networkAutoPlayConnectionRule: NetworkAutoPlayConnectionRule? = null

    val defaultNetworkAutoPlayConnectionRuleType = NetworkAutoPlayConnectionRule.Type.AUTO_PLAY_NEVER
    /**
     * When false, register skips the cache lookup and the first-item fetch and goes straight to
     * loadPlayer.
     */
    var allowPreload: Boolean = true

    private val playerStateCache: PlayerStateCache
    /**
     * Replaced on every fetch that register starts; bind flushes its buffered events into the
     * player.
     */
    private var videoAPITelemetryListener: MediaItemTelemetryListener? = null
    var mediaItemRequest: MediaItemRequest? = null
    var viewSettleListener: ViewSettleListener? = null
    val playerScrubRule = PlayerScrubRule()
    val backgroundAudioPreferenceManager: BackgroundAudioGate

    val networkConnectionRuleType: NetworkAutoPlayConnectionRule.Type
        get() {
            // Non-VIDEO use cases have no rule, so they report AUTO_PLAY_NEVER here.
            return networkAutoPlayConnectionRule?.type ?: defaultNetworkAutoPlayConnectionRuleType
        }

    /**
     * Prefers the live player's state, then the cached snapshot for playerId; with neither a bound
     * player nor a non-empty id it yields null.
     */
    override fun getSaveState(): VDMSPlayerStateSnapshot? {
        if (vdmsPlayer != null) {
            return vdmsPlayer!!.playerState
        } else if (!TextUtils.isEmpty(playerId)){
            return playerStateCache.get(playerId)
        }
        return null
    }

    init {
        playerStateCache = PlayerStateCache.get(playerView.context)

        // Each attribute is an enum ordinal; keepScreenOn defaults to WhenPlaying's ordinal, the
        // other two to ordinal 0.
        val attributes = playerView.context.obtainStyledAttributes(attrs, R.styleable.PlayerView)
        val aKeepScreenSpec: KeepScreenOnSpec
        val aNetworkAutoPlayConnectionRuleType: NetworkAutoPlayConnectionRule.Type
        try {
            aKeepScreenSpec = aKeepScreenOnSpec?: KeepScreenOnSpec.values()[attributes.getInteger(R.styleable.PlayerView_keepScreenOn, KeepScreenOnSpec.WhenPlaying.ordinal)]
            aNetworkAutoPlayConnectionRuleType = NetworkAutoPlayConnectionRule.Type.values()[attributes.getInteger(R.styleable.PlayerView_autoPlay, 0)]
            backgroundAudioPreference = BackgroundAudioPreference.values()[attributes.getInteger(R.styleable.PlayerView_backgroundAudio, 0)]
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading or indexing
            // throws.
            attributes.recycle()
        }

        backgroundAudioPreferenceManager = BackgroundAudioGate(playerView.context)
        // Only the VIDEO use case gets a network autoplay rule, which is why
        // updateNetworkConnectionRule and networkConnectionRuleType must tolerate null.
        networkAutoPlayConnectionRule = if (playerView.playbackUseCase === PlaybackUseCase.VIDEO) NetworkAutoPlayConnectionRule(autoPlayControls, aNetworkAutoPlayConnectionRuleType ) else null
        initKeepScreenOnRule(aKeepScreenSpec, theActivity)
        registerRule(networkAutoPlayConnectionRule)
        registerRule(playerScrubRule)
    }

    private fun cancelAndNullMediaItemRequest() {
        mediaItemRequest?.cancel()
        mediaItemRequest = null
    }

    private fun destroyAndNullViewSettleListener() {
        if (viewSettleListener != null) {
            viewSettleListener?.destroy()
            viewSettleListener = null
        }
    }
    /**
     * A rule is created and registered only when the spec is not Never and an Activity was found;
     * otherwise the field stays null and nothing is registered.
     */
    private fun initKeepScreenOnRule(keepScreenOnSpec: KeepScreenOnSpec, activity: Activity?) {
        if (keepScreenOnSpec == KeepScreenOnSpec.Never) {
            keepScreenOnRule = null
        } else if (activity == null) {
            keepScreenOnRule = null
        } else {
            Log.d(TAG, "Registering keepScreenOnRule for Activity:" + activity + " keepScreenOnSpec= " + keepScreenOnSpec)
            keepScreenOnRule = KeepScreenOnRule(activity)
            registerRule(keepScreenOnRule)
        }
    }

    private fun loadPlayer(playerView: PlayerView, playerId: String?, mediaItems: List<MediaItem<*, *, *, *, *, *>>) {
        // Drops any earlier settle listener first, so at most one deferred registration is pending
        // per view.
        destroyAndNullViewSettleListener()
        if (registerDelay > 0) {
            val registerAction = object : SafeRunnable() {
                override fun safeRun() {
                    playerRepository.register(playerView, playerId, mediaItems)
                }
            }
            // With registerDelay 500, preload runs now and register runs through the settle
            // listener built with 500; clearMedia or unregister before then destroys the listener.
            playerRepository.preload(playerView, playerId, mediaItems)
            viewSettleListener = ViewSettleListener(playerView, registerDelay, registerAction)

        } else {
            playerRepository.register(playerView, playerId, mediaItems)

        }
    }

    override fun bind(player: VDMSPlayer?) {
        // Any buffered telemetry is replayed to the new player in arrival order and then cleared,
        // so no event is logged twice.
        super.bind(player)

        player?.let {
                videoAPITelemetryListener?.let { listener ->
                    listener.player = player
                    listener.pendingEvents.forEach { player.logEvent(it) }
                    listener.pendingEvents.clear()
                }
        }

        vdmsPlayer = player

        // The audio gate is updated even when player is null, so unbinding also detaches it there.
        backgroundAudioPreferenceManager.player = vdmsPlayer
        if (player == null) return
        playerId = player.playerId

        // The notification service is only started for a non-null player, using the id just
        // stored.
        playerView.playbackUseCase.startNotificationService(playerView.context, vdmsPlayer?.getPlayerId() ?: playerId)
    }

    /**
     * Unregisters with the live player's id when bound, otherwise the stored id, then forgets the
     * id, the items and any buffered telemetry.
     */
    override fun clearMedia() {
        cancelAndNullMediaItemRequest()
        destroyAndNullViewSettleListener()

        playerRepository.unregister(playerView, vdmsPlayer?.playerId ?: playerId)
        playerId = null
        mediaItems = null
        videoAPITelemetryListener?.pendingEvents?.clear()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The audio gate attaches on every attach, even when a player is already bound.
        backgroundAudioPreferenceManager.attach()

        // Re-registration only happens when no player is bound and items were set, for example
        // when setMedia ran before the view was attached; unregister clears any stale request or
        // listener first.
        if (vdmsPlayer != null) return

        mediaItems?.let { mediaItems ->
            unregister()
            register(playerView, playerId, mediaItems)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // the first use case releases the player, the second keeps it and only drops the pending settle listener
        when (playerView.playbackUseCase?.ordinal) {
            // Both branches unregister the audio receiver; any other ordinal, or a null use case,
            // leaves the receiver and the registration untouched.
            0 -> {
                backgroundAudioPreferenceManager.unregisterReceiver()
                unregister()
            }
            1 -> {
                backgroundAudioPreferenceManager.unregisterReceiver()
                destroyAndNullViewSettleListener()
            }
        }
    }

    override fun onSaveInstanceState(): Bundle {
        val bundle = Bundle()
        bundle.putString(CURRENT_PLAYER, playerId)

        // Items are saved as identifier-only copies; with no items an empty list is stored rather
        // than nothing.
        val mediaItemsCopy = ArrayList<MediaItem<*, *, *, *, *, *>>()

        mediaItems?.let {
            for (item in it) {
                mediaItemsCopy.add(item.copyWithIdentifierOnly)
            }
        }
        bundle.putParcelableArrayList(MEDIA_ITEMS, mediaItemsCopy)

        return bundle
    }

    override fun onRestoreInstanceState(state: Parcelable) {
        val bundle = state as Bundle
        // Store the current player id
        playerId = bundle.getString(CURRENT_PLAYER, null)
        // The list is null when the bundle lacks MEDIA_ITEMS; playerId is assigned before
        // setMediaSource runs.
        val mediaItemsCopy = bundle.getParcelableArrayList<MediaItem<*, *, *, *, *, *>>(MEDIA_ITEMS)
        playerView.setMediaSource(mediaItemsCopy)
    }

    override fun recreatePlayer() {
        playerRepository.recreatePlayer(playerView)
    }

    /**
     * A fetch is started only when preload is allowed, no player id is given, the cache has no id
     * for this view and these items, and the list is not empty; every other case loads directly.
     */
    fun register(playerView: PlayerView, playerId: String?, mediaItems: List<MediaItem<*, *, *, *, *, *>>) {
        if (allowPreload && TextUtils.isEmpty(playerId)) {
            val aPlayerId = playerStateCache.getPlayerId(playerView, mediaItems)
            if (TextUtils.isEmpty(aPlayerId) && !mediaItems.isEmpty()) {
                val item = mediaItems[0]
                videoAPITelemetryListener = MediaItemTelemetryListener(item)
                // Only the first item is resolved through its own delegate; the new telemetry
                // listener buffers that request's events until a player is bound.
                mediaItemRequest = item.getMediaItemDelegate().getMediaItem(videoAPITelemetryListener, item, object : MediaItemResponseListener<MediaItem<*, *, *, *, *, *>> {
                    override fun onMediaItemsAvailable(mediaItemList: List<MediaItem<*, *, *, *, *, *>>) {
                        // Fetched items replace the first original: originals A, B, C with A
                        // resolved to A1, A2 give A1, A2, B, C.
                        val consolidatedList = ArrayList(mediaItemList)

                        if (mediaItems.size > 1) {
                            consolidatedList.addAll(mediaItems.subList(1, mediaItems.size))
                        }
                        val cache = playerStateCache
                        val aPlayerId = cache.getPlayerId(playerView, mediaItems)
                        // The cache is checked again because an id may have been stored while the
                        // request was pending; only a missing id leads to a new snapshot.
                        if (aPlayerId == null && !consolidatedList.isEmpty()) {
                            val aSnapshot = VDMSPlayerStateSnapshot(consolidatedList)
                            // The snapshot is filed under the original view and item list, which
                            // is the key the next getPlayerId lookup uses.
                            cache.storePlayerId(playerView, mediaItems, aSnapshot.id)
                            cache.save(aSnapshot.id, aSnapshot)
                        }

                        mediaItemRequest = null // we are done now so null it
                        // Loads with the original id and item list, not the consolidated one.
                        loadPlayer(playerView, playerId, mediaItems)
                    }
                })
            // Runs right after the request is issued, so preloading overlaps the fetch.
            playerRepository.preload(playerView, playerId, mediaItems) // preload while the item request is pending
            return
            }
        }
        loadPlayer(playerView, playerId, mediaItems)
    }

    override fun restoreSaveState(savedState: VDMSPlayerStateSnapshot) {
        // The snapshot is cached under its own id first, so the lookup inside setPlayerId finds it
        // and loads the player.
        playerStateCache.save(savedState.id, savedState)
        setPlayerId(savedState.id)
    }

    override fun setMedia(mediaItems: ArrayList<MediaItem<*, *, *, *, *, *>>?) {
        clearMedia()
        this.mediaItems = mediaItems

        // when not attached yet, onAttachedToWindow registers the items
        if (mediaItems != null && ViewCompat.isAttachedToWindow(playerView)) {
            register(playerView, playerId, mediaItems)
        }
    }

    override fun setPlayerId(playerId: String?) {
        // clearMedia runs first; if no snapshot is cached for the id, the view is left with no id
        // and no items.
        clearMedia()
        val saveState = playerStateCache.get(playerId)
        if (saveState != null) {
            this.playerId = playerId
            // Items are copied out of the snapshot into a new list, which then drives loadPlayer.
            mediaItems = ArrayList(saveState.mediaItems)
            loadPlayer(playerView, playerId, mediaItems!!)
        }
    }

    /**
     * Leaves playerId and mediaItems in place, so a later attach can register the same media
     * again.
     */
    fun unregister() {
        playerRepository.unregister(playerView, playerId)
        cancelAndNullMediaItemRequest()
        destroyAndNullViewSettleListener()
    }

    fun updateBackgroundAudioPreference( backgroundAudioPreference : BackgroundAudioPreference ) {
        this.backgroundAudioPreference = backgroundAudioPreference
        backgroundAudioPreferenceManager.updatePreferences(backgroundAudioPreference)
    }

    fun updateNetworkConnectionRule(aRules: NetworkAutoPlayConnectionRule.Type) {
        // Has no effect for non-VIDEO use cases, whose rule is null.
        networkAutoPlayConnectionRule?.let { it.type = aRules }
    }

    /**
     * Turns each API callback for the wrapped item into a VideoApiEvent, logging it to the bound
     * player or queuing it until bind sets one.
     */
    inner class MediaItemTelemetryListener(private val mediaItem: MediaItem<*, *, *, *, *, *>?) : VideoAPITelemetryListener {
        var player: VDMSPlayer? = null
        val pendingEvents : MutableList<VideoApiEvent> = ArrayList()

        override fun onVideoApiCalled(item: MediaItem<*, *, *, *, *, *>?, aRequestedUrl: String, latency: Long, statusCode: Int, aResponseLength: String, rawString: String?) {
            // With no wrapped item, callbacks produce no event.
            mediaItem ?: return

            val videoApiEvent = VideoApiEvent(mediaItem)
            videoApiEvent.setNetworkLatency(latency)
            videoApiEvent.setRequestUrl(aRequestedUrl)
            videoApiEvent.setStatusCode(statusCode)
            videoApiEvent.setResponseLength(aResponseLength)
            videoApiEvent.setRawString(rawString)
            player?.logEvent(videoApiEvent) ?: pendingEvents.add(videoApiEvent)
        }

        override fun onVideoApiError(item: MediaItem<*, *, *, *, *, *>?, anErrorCode: String, someDetails: String) {
            mediaItem ?: return

            val videoApiEvent = VideoApiEvent(mediaItem)
            videoApiEvent.setErrorCode(anErrorCode)
            videoApiEvent.setError(true)
            videoApiEvent.setErrorDetails(someDetails)
            player?.logEvent(videoApiEvent) ?: pendingEvents.add(videoApiEvent)
        }
    }

    companion object {
        /**
         * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState.
         */
        private const val CURRENT_PLAYER = "CURRENT_PLAYER"
        private const val MEDIA_ITEMS = "MEDIA_ITEMS"
        const val TAG = "BaseAutoManagedBehavior"
    }
}
