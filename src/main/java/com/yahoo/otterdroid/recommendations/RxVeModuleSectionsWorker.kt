/*
 * Loads a playlist of sections from a VEModule in background work, hands them to a subclass, and
 * can turn the first video of each section into media items. createWork passes the account
 * restriction check, then subscribes VeSectionsSource on the main thread. The source starts a
 * module session with user cookies and emits the sections on the first playlist change, or an
 * error built from the module's state. The source shares the worker's managers and its
 * subscription field, which holds at most one cookie refresh.
 */
package com.yahoo.otterdroid.recommendations

import android.content.Context
import androidx.work.RxWorker
import androidx.work.WorkerParameters
import app.scheduler.R
import app.scheduler.VideoEventListener
import app.video.schedule.ScheduleEvent
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemResponseListener
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.yahoo.android.vemodule.VEModule
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.android.vemodule.networking.VEError
import com.yahoo.android.vemodule.networking.VEErrorCode
import com.yahoo.mobile.client.android.yvideosdk.api.data.InputOptions
import com.yahoo.mobile.client.android.yvideosdk.network.SapiMediaItemToYVideoAdapterUtil
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.util.OtterAuthManager
import com.yahoo.otterdroid.util.OtterCookieManager
import com.yahoo.otterdroid.util.UserManager
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlin.Pair

abstract class RxVeModuleSectionsWorker(
    val context: Context,
    workParams: WorkerParameters
) : RxWorker(context, workParams) {
    val authManager: OtterAuthManager

    val userManager: UserManager
    val cookieManager: OtterCookieManager

    /**
     * Holds the refresh started after an INVALID_COOKIE error; while it is non-null, further
     * INVALID_COOKIE errors fail the Single, so each subscription retries at most once. Only the
     * source's cancellable clears it.
     */
    var subscription: Disposable? = null

    init {
        authManager = Injector.get().authManager()
        userManager = Injector.get().userManager()
        cookieManager = Injector.get().cookieManager()
    }

    /**
     * The value from processSections is discarded: any success becomes Result.success(), while an
     * error from the restriction check, the source or the subclass fails the work.
     */
    override fun createWork(): Single<Result> =
        processSections(
            // the module is built and driven on the main thread (its networking observes the process lifecycle)
            authManager.checkRestriction(null).flatMap { Single.create(VeSectionsSource(this)).subscribeOn(AndroidSchedulers.mainThread()) }
                .observeOn(AndroidSchedulers.mainThread())
        ).map { Result.success() }

    /**
     * The Single given here is lazy; the module is only built once the returned Single subscribes
     * to it.
     */
    abstract fun processSections(sections: Single<List<VEPlaylistSection>>): Single<Any>

    private class VeSectionsSource(
        val worker: RxVeModuleSectionsWorker
    ) : SingleOnSubscribe<List<VEPlaylistSection>> {
        override fun subscribe(emitter: SingleEmitter<List<VEPlaylistSection>>) {
            // Reads the current account before the module is set up.
            worker.userManager.getAccount()

            val module = VEModule(worker.applicationContext, "android-ott", "feed-content")
            module.setUserAgent("OtterDroid com.yahoo.otterdroid 1.3.7(635); ")

            val listener = object : VideoEventListener {
                override fun onStateChanged(error: VEError) {
                    // After a failed refetch, the original VEError is reported, not the fetch
                    // error; a successful refetch resets the session with the true flag.
                    if (error.errorCode == VEErrorCode.INVALID_COOKIE && worker.subscription == null) {
                        worker.subscription =
                            worker.userManager.fetchCookies().flatMap { worker.cookieManager.getUserCookies() }.subscribeBy(
                                onSuccess = { cookies -> module.resetSession(cookies, true) },
                                onError = { emitError(error) }
                            )
                    } else {
                        emitError(error)
                    }
                }

                private fun emitError(error: VEError) {
                    // The module's own throwable wins; otherwise the message comes from a string
                    // resource chosen by error code, with the status code formatted in for
                    // HTTP_ERROR.
                    val throwable: Throwable = error.throwable ?: Throwable(
                        when (error.errorCode) {
                            VEErrorCode.HTTP_ERROR -> worker.context.getString(R.string.error_reason_http_error).format(
                                error.statusCode
                            )
                            VEErrorCode.START_B_COOKIE_ERROR -> worker.context.getString(R.string.error_reason_start_bcookie_error)
                            VEErrorCode.RESPONSE_ERROR -> worker.context.getString(R.string.error_reason_response_error)
                            VEErrorCode.INVALID_COOKIE -> worker.context.getString(R.string.error_reason_invalid_cookie)
                        }
                    )
                    emitter.onError(throwable)
                }

                override fun onPlaylistChanged(data: ScheduleEvent) {
                    // A Single keeps only the first success, so later playlist changes are
                    // ignored.
                    emitter.onSuccess(module.getPlaylistWithSections())
                }
            }
            module.addListener(listener)

            // Fresh cookies are fetched only for an account whose expiry, in seconds, is still
            // ahead; e.g. expiry 1000 at clock 900 s gives 100 > 0 and a refetch, while no account
            // or expiry 900 keeps the cached cookies.
            worker.cookieManager.getUserCookies().observeOn(Schedulers.io()).flatMap { cookies ->
                if (worker.userManager.hasAccount() && worker.userManager.getAccount()?.let { it.expiry - System.currentTimeMillis() / 1000 > 0 } ?: false) {
                    worker.userManager.fetchCookies().flatMap { worker.cookieManager.getUserCookies() }
                } else {
                    Single.just(cookies)
                }
            }.observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                onSuccess = { cookies -> module.resetSession(cookies, false) },
                onError = { throwable ->
                    PririTraManager.logHandledException(
                        Throwable(
                            "Error in getting cookies to start VEModule in Worker.", throwable
                        )
                    )
                    emitter.onError(throwable)
                }
            )

            // RxJava's create emitters run this on disposal and after a success or error is
            // delivered, so the module is stopped in every case.
            emitter.setCancellable {
                worker.subscription?.dispose()
                worker.subscription = null
                module.listeners.remove(listener)
                module.stop()
            }
        }
    }

    fun getSapiMediaItemsForRecommendations(sections: List<VEPlaylistSection>): Observable<Pair<String, SapiMediaItem>> {
        // Metadata is keyed by video id so entities can be found when the media items return; for
        // duplicate ids the later section wins.
        val videoIdToMetadataMap = HashMap<String, VEVideoMetadata>()
        // Only each section's first video is used and empty sections are skipped; e.g. sections
        // [v1, v2], [] and [v3] give [v1, v3].
        val uuidList = sections.mapNotNull { it.videos.firstOrNull() }.map {
            videoIdToMetadataMap[it.videoId] = it
            it.videoId
        }.toList()
        // Disposing the Observable cancels the pending media item request through the cancellable
        // set below.
        return Observable.create<Pair<String, SapiMediaItem>> { emitter ->
            SapiMediaItemToYVideoAdapterUtil.getMediaItem(
                InputOptions.builder().experienceType("windowed").experienceName("feed-content")
                    .videoUUidList(uuidList)
                    .build()
            ).also { mediaItem ->
                (mediaItem.mediaItemDelegate as MediaItemDelegate<MediaItem<*, *, *, *, *, *>, *, *>).getMediaItem(null, mediaItem,
                    object : MediaItemResponseListener<MediaItem<*, *, *, *, *, *>> {
                        override fun onMediaItemsAvailable(mediaItems: List<MediaItem<*, *, *, *, *, *>>) {
                            if (!emitter.isDisposed) {
                                // The cap of 10 applies before the metadata lookup, so items with
                                // an unknown id or no entities use up places without being
                                // emitted; each pair carries the first entity's id, or an empty
                                // string, with its item.
                                mediaItems.filter { (it is SapiMediaItem) && it.metaData != null }.take(10)
                                    .forEach { item ->
                                        videoIdToMetadataMap[item.mediaItemIdentifier?.id]?.entities?.firstOrNull()?.let { entity ->
                                            emitter.onNext((entity.id ?: "") to (item as SapiMediaItem))
                                        }
                                    }

                                emitter.onComplete()
                            }
                        }
                    }).also { cancelable ->
                    emitter.setCancellable { cancelable.cancel() }
                }
            }
        }.subscribeOn(Schedulers.io())
    }
}
