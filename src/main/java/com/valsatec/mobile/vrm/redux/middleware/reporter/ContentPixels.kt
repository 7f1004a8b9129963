/*
 * Reports content playback pixels: each reactOn call reads the current state and, once a
 * successful response exists, maps content and ad actions to three one-shot reports: a content
 * start, a content finish and a context start. Each report is built by a metrics builder, wrapped
 * by atTrk with the environment, and handed to the injected send function. Three boolean fields
 * make each report fire at most once per instance, and elapsed times are measured from the
 * instance's construction. Before a Success response is present every action is ignored, so
 * nothing is queued for later.
 */
package com.valsatec.mobile.vrm.redux.middleware.reporter

import com.quatador.o2.android.vrmsdk.metrics.contextStarted
import com.quatador.o2.android.vrmsdk.metrics.videoPlay
import com.quatador.o2.android.vrmsdk.metrics.videoQuartiles
import com.valsatec.mobile.redux.Action
import com.valsatec.mobile.redux.middleware.Reporters
import com.valsatec.mobile.vrm.redux.Actions
import com.valsatec.mobile.vrm.redux.state.Context
import com.valsatec.mobile.vrm.redux.state.Environment
import com.valsatec.mobile.vrm.redux.state.Size
import com.valsatec.mobile.vrm.redux.state.State
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse
import com.valsatec.mobile.vrm.redux.utils.CacheBuster
import com.valsatec.mobile.vrm.redux.utils.atTrk
import com.valsatec.mobile.vrm.redux.utils.TimeService

class ContentPixels(
    private val send: (String) -> Unit,
    private val cb: CacheBuster,
    private val timeService: TimeService
) : Reporters.Reporter<State> {

    /**
     * Construction time in ms; reported elapsed values are now minus this, e.g. built at 1000 and
     * reported at 4500 gives "3500".
     */
    private val startTime = timeService.timeMs
    /**
     * Guard flags, each set true just before its report is sent and never reset, so one instance
     * sends each report at most once.
     */
    private var isFinished = false
    private var isStarted = false
    private var isContextStarted = false

    override fun reactOn(action: Action, state: State) {

        val isPlaying = state.contentPlayback.isPlaying

        val vrmContext = state.vrmContext
        val size = state.contentPlayback.size
        // True when the stream of any ad slot is playing; only the context start check uses it.
        val isAdPlaying = state.adPlaybackBySlotId.values.any { it.isStreamPlaying }
        val environment = vrmContext.environment
        // Non-Success responses, including Unavailable, yield null and skip all reporting.
        val vrmResponse = state.vrmResponse as? VrmResponse.Success
        if (vrmResponse != null) {

            when {
                // Content start is tried on viewport size changes and on resume, since it fires
                // only when playback is already playing; a missing videoId suppresses it.
                action is Actions.ContentViewportSize && vrmResponse.videoId != null ->
                    checkContentStart(
                        isPlaying,
                        size,
                        environment,
                        vrmResponse,
                        vrmResponse.videoId,
                        vrmContext,
                        vrmContext.packageName
                    )

                action is Actions.ContentResume -> {

                    // The null check also lets videoId pass as a non-null String.
                    if (vrmResponse.videoId != null) {
                        checkContentStart(
                            isPlaying,
                            size,
                            environment,
                            vrmResponse,
                            vrmResponse.videoId,
                            vrmContext,
                            vrmContext.packageName
                        )
                    }
                    // Runs on every resume, even without a videoId, because the context pixel
                    // passes the response's videoId as is, null allowed.
                    checkContextStart(
                        isPlaying,
                        isAdPlaying,
                        environment,
                        vrmResponse,
                        vrmContext,
                        vrmContext.packageName
                    )
                }
                action is Actions.ContentFinish -> {
                    if (vrmResponse.videoId != null) {
                        checkContentFinish(
                            environment,
                            vrmResponse,
                            vrmResponse.videoId,
                            vrmContext,
                            vrmContext.packageName
                        )
                    }
                }
                // An ad resume can start the context before content plays, via isAdPlaying.
                action is Actions.AdResume ->
                    checkContextStart(
                        isPlaying,
                        isAdPlaying,
                        environment,
                        vrmResponse,
                        vrmContext,
                        vrmContext.packageName
                    )
            }
        }
    }

    /**
     * Sends the play pixel only on the first call that sees content playing; calls while paused
     * leave isStarted false so a later call can still send.
     */
    private fun checkContentStart(
        isPlaying: Boolean,
        size: Size?,
        environment: Environment,
        response: VrmResponse.Success,
        videoId: String,
        context: Context,
        packageName: String
    ) {
        if (!isStarted && isPlaying) {
            // Set before sending, so a send that throws still counts as sent.
            isStarted = true
            // A null size turns both dimension arguments into the string "null"; the autoplay flag
            // picks "auto" or "click".
            send(
                atTrk(
                    environment,
                    videoPlay(
                        packageName,
                        response.buyingCompanyId,
                        response.playerId,
                        videoId,
                        null,
                        if (context.isAutoplayEnabled) "auto" else "click",
                        size?.width.toString(),
                        size?.height.toString(),
                        "mobile-vdms",
                        context.playerVersion, response.sid,
                        (timeService.timeMs - startTime).toString(),
                        context.packageName,
                        "0",
                        context.uniqueVideoId,
                        null,
                        null,
                        cb.get(),
                        null,
                        response.bckt,
                        response.expn,
                        context.spaceId
                    )
                )
            )
        }
    }

    /**
     * Sends the finish pixel on the first ContentFinish with a videoId, whether or not a start
     * pixel was sent.
     */
    private fun checkContentFinish(
        environment: Environment,
        response: VrmResponse.Success,
        videoId: String,
        context: Context,
        packageName: String
    ) {
        if (!isFinished) {
            isFinished = true
            send(
                atTrk(
                    environment,
                    videoQuartiles(
                        packageName,
                        response.buyingCompanyId,
                        response.playerId,
                        videoId,
                        "4",
                        null,
                        "mobile-vdms",
                        context.playerVersion,
                        response.sid,
                        if (context.isAutoplayEnabled) "auto" else "click",
                        (timeService.timeMs - startTime).toString(),
                        context.packageName,
                        "0",
                        context.uniqueVideoId,
                        null,
                        null,
                        cb.get(),
                        null,
                        response.bckt,
                        response.expn,
                        context.spaceId
                    )
                )
            )
        }
    }

    /**
     * Sends the context pixel once content or any ad is playing, checked only on ContentResume and
     * AdResume; earlier calls with nothing playing leave it pending.
     */
    private fun checkContextStart(
        isPlaying: Boolean,
        isAdPlaying: Boolean,
        environment: Environment,
        response: VrmResponse.Success,
        context: Context,
        packageName: String
    ) {
        if (!isContextStarted && (isPlaying || isAdPlaying)) {
            isContextStarted = true
            send(
                atTrk(
                    environment,
                    contextStarted(
                        packageName,
                        response.buyingCompanyId,
                        response.playerId,
                        null,
                        response.videoId,
                        "mobile-vdms",
                        context.playerVersion,
                        response.sid,
                        context.packageName,
                        "0",
                        context.uniqueVideoId,
                        null,
                        null,
                        cb.get(),
                        null,
                        response.bckt,
                        response.expn,
                        context.spaceId
                    )
                )
            )
        }
    }
}
