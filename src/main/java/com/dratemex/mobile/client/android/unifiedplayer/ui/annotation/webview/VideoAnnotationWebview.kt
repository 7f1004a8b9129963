/*
 * Hosts annotation web content over the player and turns cue activity into annotation analytics
 * events. bind moves the cue, telemetry and player listeners from the previous CorePlayer to the
 * new one, and hands the new player's SapiMediaItem to the shared AnnotationPublisher. On each
 * content change, ContentChangeListener hides the view during ads. Otherwise it configures the
 * WebView, attaches the JS bridge and loads the plugin's handler URL, then sends a load or error
 * event. CueListener passes cue enter and exit to the publisher's current state unless that state
 * is AnnotationReadyState, and converts cue analytics into enter or exit events.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.webview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView

import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationCommonParams
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationEnterEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationErrorEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationExitEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationLoadEvent
import com.dratemex.mobile.client.android.analytics.events.player.VideoAnnotationStartTimeParams
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue
import com.dratemex.mobile.client.android.om.CollectorTelemetryListener
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiBreakItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.dratemex.mobile.client.android.unifiedplayer.ui.UnifiedPlayerView
import com.dratemex.mobile.client.android.unifiedplayer.ui.annotation.AnnotationPlugin

import app.log.TinyLoggerHub
import app.player.events.AdEventListener
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener
import media.playback.sdk.core.shared.player.CorePlayer
import app.cue.analytics.CueAnalyticsInformation
import player.ui.controls.PlayerBinder
import annotation.state.AnnotationPublisher
import annotation.state.AnnotationReadyState
import annotation.webview.AnnotationWebViewClient
import annotation.webview.JsBridge

import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL

class VideoAnnotationWebview(context: Context, attrs: AttributeSet?) : WebView(context, attrs), PlayerBinder {
    var player: CorePlayer? = null
    var currentExperienceMode: String? = null
    val cueListener = CueListener()
    val telemetryListener = CollectorTelemetry()
    private val contentChangeListener = ContentChangeListener()
    /**
     * The web view client, the JS bridge and the cue callbacks all share this one publisher, so
     * they all see the same state, cues and media item.
     */
    var annotationPublisherImpl: AnnotationPublisher = AnnotationPublisher(this)
    /**
     * Keeps the last cueEnterCounter only while the publisher is in AnnotationReadyState; -1 means
     * nothing is pending.
     */
    var cueEntryIndexWhenAnnotationIsInReadyState =  -1

    /**
     * Detaches all three listeners from the old player before attaching to the new one, so a
     * rebind leaves no callbacks firing from a stale player. Passing null only unbinds.
     */
    override fun bind(player: CorePlayer?) {
        this.player?.run {
            removeCueListener(cueListener)
            removeTelemetryListener(telemetryListener)
            removePlayerListener(contentChangeListener)
        }
        this.player = player
        if (player == null) return
        player.run {
            addCueListener(cueListener)
            addTelemetryListener(telemetryListener)
            addPlayerListener(contentChangeListener)
            // Only a SapiMediaItem is stored; any other media item type leaves the publisher's
            // previous item in place.
            currentMediaItem?.let{
                (it as? SapiMediaItem)?.let {
                    sma -> annotationPublisherImpl.sapiMediaItem = sma
                }
            }
        }
    }

    /**
     * Looks up the plugin registered as "annotation" on the parent UnifiedPlayerView. Returns null
     * when there is no parent, when the parent is another view type, or when the plugin is not an
     * AnnotationPlugin.
     */
    fun getAnnotationPlugin(): AnnotationPlugin? {
        val plugin = parentPlayerView()
            ?.let { it as? UnifiedPlayerView }
            ?.getPlugin("annotation")
            ?.let { it as? AnnotationPlugin }
        return plugin
    }

    /**
     * Null whenever getAnnotationPlugin finds no plugin.
     */
    fun getHandlerUrl(): String? {
        val handlerUrl = getAnnotationPlugin()?.handlerUrl
        return handlerUrl
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Check if the key event was the Back button and if there's history
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack()
            return true
        }
        // Forward mirrors Back: the key is consumed only when there is forward history to move to.
        if (keyCode == KeyEvent.KEYCODE_FORWARD && canGoForward()){
            goForward()
            return true
        }
        // If it wasn't the Back or Forward key or there's no matching history, bubble up to the default
        // system behavior
        return super.onKeyDown(keyCode, event)
    }

    inner class CueListener: AdEventListener.CueListener() {
        /**
         * Bundles the publisher's annotation type with the current playback position, narrowed
         * from Long milliseconds to Int; both enter and exit events use it.
         */
        private fun commonParams(player: CorePlayer): VideoAnnotationCommonParams {
            return VideoAnnotationCommonParams(
                annotationPublisherImpl.annotationType,
                player.currentPositionMs.toInt())
        }

        override fun onCueReceived (cues: List<Cue?>) {
            player?.let {
                // Records the number of received cues as the publisher's cueEntryIndex; the call
                // is ignored when no player is bound.
                annotationPublisherImpl.cueEntryIndex = cues.size
            }
        }

        override fun onCueEnter(cues: List<Cue?>, playerTime: Long, cueEnterCounter: Int) {
            // The counter is stored first. If the state is not ready, the enter is handled at once
            // and the pending value is cleared, so counter 3 stays 3 only in AnnotationReadyState
            // and otherwise becomes -1.
            cueEntryIndexWhenAnnotationIsInReadyState = cueEnterCounter
            if (annotationPublisherImpl.state !is AnnotationReadyState){
                annotationPublisherImpl.state.handleCueEnter(cueEnterCounter)
                cueEntryIndexWhenAnnotationIsInReadyState = -1
            }
        }

        override fun onCueExit(cues: List<Cue?>, cueEnterCounter: Int) {
                player?.let{
                    // Exit is processed only while a player is bound, and the base handler runs
                    // before the publisher state sees it.
                    super.onCueExit(cues, cueEnterCounter)
                    if (annotationPublisherImpl.state !is AnnotationReadyState) {
                        annotationPublisherImpl.state.handleCueExit(cueEnterCounter)
                    }
                }
            }

        override fun onCueAnalyticsInformation(cueAnalyticsInformation: CueAnalyticsInformation) {
            val cues: List<Cue?> = cueAnalyticsInformation.cues
            // Cues are stored before the player check, so the publisher receives them even with no
            // player bound.
            annotationPublisherImpl.cues = cues
            player?.let { player ->
                when {
                    cueAnalyticsInformation.playerTimeWhenCueEnters != -1 -> {
                        annotationPublisherImpl.sapiMediaItem?.let {
                            val cueEnterCounter: Int = cueAnalyticsInformation.cueEnterCounter
                            val cueEntryIndex: Int = cueAnalyticsInformation.cueEntryIndex
                            val playerTimeWhenCueEnters: Int = cueAnalyticsInformation.playerTimeWhenCueEnters
                            // The cue at cueEntryIndex has to exist and be non-null, otherwise
                            // this line throws; its start time is narrowed to Int.
                            val startTimeMs: Int = cues[cueEntryIndex]!!.startTimeMS.toInt()
                            val videoAnnotationStartTime = VideoAnnotationStartTimeParams(playerTimeWhenCueEnters, startTimeMs)
                            // Each event carries a SapiBreakItem built with no builder settings.
                            val breakItem = SapiBreakItem.builder().build()
                            val videoAnnotationCommonParam = commonParams(
                                player
                            )
                            player.sendEvent(
                                VideoAnnotationEnterEvent(
                                    cueEnterCounter,
                                    cueEntryIndex,
                                    videoAnnotationStartTime,
                                    it,
                                    breakItem,
                                    videoAnnotationCommonParam
                                )
                            )
                        }
                        // The analytics info becomes the publisher's state model even without a
                        // SapiMediaItem, although in that case the enter event is skipped.
                        annotationPublisherImpl.stateModel = cueAnalyticsInformation
                    }
                    // Exit events report the cue's end time: a cue starting at 10000 ms with a
                    // duration of 5000 ms gives endTimeMsBuilder 15000.
                    cueAnalyticsInformation.playerTimeWhenCueExists != -1 -> {
                        annotationPublisherImpl.sapiMediaItem?.let {
                            val cueEntryIndex: Int = cueAnalyticsInformation.cueExitIndex
                            val playerTimeWhenCueEnter: Int = cueAnalyticsInformation.playerTimeWhenCueExists
                            val startTimeMsBuilder: Long = cues[cueEntryIndex]!!.startTimeMS
                            val endTimeMsBuilder = (startTimeMsBuilder + cues[cueEntryIndex]!!.durationMS).toInt()
                            val breakItem = SapiBreakItem.builder().build()
                            val commonParam = commonParams(
                                player
                            )
                            player.sendEvent(
                                VideoAnnotationExitEvent(
                                    cueEntryIndex,
                                    playerTimeWhenCueEnter,
                                    endTimeMsBuilder,
                                    it,
                                    breakItem,
                                    commonParam
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    inner class CollectorTelemetry: CollectorTelemetryListener
    inner class ContentChangeListener: VDMSPlayerListener.Base() {
        /**
         * Runs on every content change, so the WebView is reconfigured, the bridge is re-added and
         * the handler URL is reloaded each time non-ad content starts.
         */
        override fun onContentChanged(contentType: Int, mediaItem: MediaItem<*, *, *, *, *, *>, `break`: BreakItem?) {
            player?.let { player ->
                if (player.isAdPlaying) {
                    // Hidden while an ad plays, so the annotation page never covers ad playback.
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    "prepareWebView: ${this@VideoAnnotationWebview}".let { message -> }
                    // A transparent background lets the video show through the annotation page.
                    setBackgroundColor(Color.TRANSPARENT)
                    // JavaScript has to be enabled for the page to call the interface registered
                    // below.
                    settings.javaScriptEnabled = true
                    settings.builtInZoomControls = true
                    settings.displayZoomControls = false
                    settings.loadWithOverviewMode = true
                    settings.useWideViewPort = true
                    // The client and the bridge share annotationPublisherImpl, so page callbacks
                    // and JS calls update the same publisher state.
                    webViewClient = AnnotationWebViewClient(annotationPublisherImpl)
                    isClickable = true
                    // Page scripts reach native code through the object named
                    // hostInterfaceNativeAndroid.
                    addJavascriptInterface(JsBridge(player, annotationPublisherImpl), "hostInterfaceNativeAndroid")
                    // A null handler URL skips loading and sends no event.
                    val url = getHandlerUrl()
                    url?.let {
                        var isValidUrl = true
                        // The URL constructor rejects bad syntax or an unknown protocol, and toURI
                        // rejects strings that are not valid URIs; either failure is logged and
                        // marks the URL invalid.
                        try {
                            URL(it).toURI()
                        } catch (e: URISyntaxException) {
                           isValidUrl = false
                            TinyLoggerHub.log("VideoAnnotationWebview", "uriSyntaxException: ", e)
                        } catch (e: MalformedURLException) {
                            isValidUrl = false
                            TinyLoggerHub.log("VideoAnnotationWebview", "malformedURLException: ", e)
                        }
                        if (isValidUrl) {
                            // The load event is sent only when a SapiMediaItem is known; the page
                            // loads whether or not one is present.
                            loadUrl(it)
                            player.let {
                                annotationPublisherImpl.sapiMediaItem?.let { smi
                                    ->
                                    val videoAnnotationLoadEvent = VideoAnnotationLoadEvent(
                                        url,
                                        smi,
                                        SapiBreakItem.builder().build(),
                                        annotationPublisherImpl.annotationType,
                                        player.currentPositionMs.toInt()
                                    )
                                    player.sendEvent(
                                        videoAnnotationLoadEvent
                                    )
                                }
                            }
                        } else {
                            // An invalid URL produces an error event with code "302" and the
                            // rejected handler URL, but only when a SapiMediaItem is known.
                            player.let {
                                annotationPublisherImpl.sapiMediaItem?.let { smi
                                    ->
                                    player.sendEvent(
                                        VideoAnnotationErrorEvent(
                                            "302",
                                            "invalidUrl ${getHandlerUrl()}",
                                            smi,
                                            SapiBreakItem.builder().build(),
                                            annotationPublisherImpl.annotationType,
                                            player.currentPositionMs.toInt()
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
