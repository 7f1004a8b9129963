/*
 * Keeps followed-topic state for two modes: when the user manager allows a local account, follows
 * live in a Room table, otherwise they go through the following API with up to two retries. Both
 * paths update the shared in-memory cache topicsById, keyed by topic id. fetchFollowingEntities
 * rebuilds that cache, and findNewSearchTopics reads it to drop topics already followed. Fetched
 * entity groups are merged into entityGroupMap and reused for ten minutes unless a refresh is
 * forced. requestRefetch triggers a debounced background reload that only adds locally stored
 * topics to the cache.
 */
package app.di

import android.content.Context
import android.text.format.DateUtils
import android.widget.Toast

import com.yahoo.android.vemodule.VEModule
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.otterdroid.BuildConfig
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.db.OtterDatabase
import com.yahoo.otterdroid.model.remote.Entity
import com.yahoo.otterdroid.model.remote.EntityGroup
import com.yahoo.otterdroid.util.OtterAuthManager
import com.yahoo.otterdroid.util.UserManager

import app.api.FollowingApi
import app.config.AppSettings
import app.data.local.FollowedTopicDao
import app.data.model.FollowedTopicEntity
import app.topic.model.FollowableItem
import app.topic.model.FollowableTopicItem

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

import javax.inject.Inject

class FollowingRepository
@Inject constructor(database: OtterDatabase,
                    private val followingApi: FollowingApi,
                    private val userManager: UserManager,
                    private val authManager: OtterAuthManager,
                    private val context: Context,
                    private val veModule: VEModule,
                    val settings: AppSettings) {

    // Holds every group id seen in fetches, flattened across nesting. putAll merges each new fetch
    // in, so ids missing from a later response stay. Callers receive this same map instance.
    private val entityGroupMap: MutableMap<String, EntityGroup> = HashMap()
    // A concurrent map, because Rx worker threads write to it (the debounced reload and the fetch
    // mapping) as do the follow and unfollow callbacks.
    private val topicsById: MutableMap<String, FollowableItem> = ConcurrentHashMap()
    // Public so that ClearLocalFollowsAction can wipe the table directly.
    val localDao: FollowedTopicDao = database.followedTopicDao()
    // Epoch millis of the last successful fetch. It stays 0 until then, and the empty-map check
    // already forces the first fetch.
    private var lastFetchTime: Long = 0

    /**
     * Take topic in memory in a single thread.
     */
    @Synchronized
    fun getTopicCache() = topicsById

    // Declared above init because Kotlin runs property initializers and init blocks in source
    // order. The subscription in init needs this subject to exist already.
    private var localFollowedTopicsRefetchSubject: PublishSubject<Any> = PublishSubject.create()

    // A burst of requestRefetch calls collapses into one reload once a second passes with no new
    // signal. The reload adds or overwrites entries by id but never removes any; removals happen
    // only in unfollowTopic.
    init {
        localFollowedTopicsRefetchSubject
            .debounce(1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .subscribeBy(
                onNext = {
                    // Reload the locally followed topics into the cache.
                    getLocalFollowedTopics().forEach { followedTopic ->
                        topicsById[followedTopic.id] = FollowableTopicItem.fromTopic(followedTopic)
                    }
                },
                onError = { }
            )
    }

    fun followTopic(topic: FollowableItem): Completable {
        // In local mode the row is written and the cache updated inside create, on whichever
        // thread subscribes, since no scheduler is set here. The topic's isFollowing is not
        // changed on this path.
        if (userManager.allowsLocalAccount) {
            return Completable.create {
                // The stored following flag is always true, so the topic is returned by the local
                // query whatever its isFollowing flag says.
                val followedTopic = FollowedTopicEntity(
                    id = topic.id,
                    type = topic.type,
                    shortName = topic.placeholderText,
                    longName = topic.name,
                    imageUrl = topic.imageUrl.orEmpty(),
                    namespace = topic.namespace,
                    following = true
                )

                // REPLACE lets a row that was unfollowed earlier (following = 0) be overwritten
                // and followed again under the same id.
                localDao.insertReplace(followedTopic)
                topic.updateTopicCache(true)
                it.onComplete()
            }
        } else {
            // In remote mode the call runs on io and the callbacks below run on the main thread,
            // which the Toast needs. followTopicBackend already adds the topic to the cache, so
            // the second add only overwrites the same id.
            return followTopicBackend(topic)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    // The level check skips building the message string unless verbose logging is
                    // on.
                    if (Log.getDebugLevel() <= Log.VERBOSE) {
                        Log.v("Followed topic(" + topic.id + ").")
                    }
                    topic.updateTopicCache(true)
                    topic.isFollowing = true
                }.doOnError { e ->
                    if (Log.getDebugLevel() <= Log.VERBOSE) {
                        Log.v("Error in following topic(" + topic.id + ").\n" + e)
                    }
                    // The error is logged and shown, then still passed downstream to the
                    // subscriber; isFollowing is set back to false to match the failed request.
                    PririTraManager.logHandledException(Throwable("Error in following a topic in FollowingRepo.", e))
                    Toast.makeText(context, "A problem occurred in updating topics.", Toast.LENGTH_SHORT).show()
                    topic.isFollowing = false
                }
        }
    }


    // A member extension, so it can only be called with this repository in scope. Adding an
    // existing id overwrites its entry, and removing a missing id does nothing.
    fun FollowableItem.updateTopicCache(shouldAdd: Boolean) {
        if (shouldAdd) {
            topicsById[id] = this
        } else {
            topicsById.remove(id)
        }
    }


    // An empty cookie header is reported as the signed-out source, and callers map a null header
    // to empty before calling.
    private fun getTrackingSource(cookieHeader: String): String {
        return if (cookieHeader.isEmpty()) "android-ott-signed-out" else "android-ott"
    }

    // retry(2L) resubscribes up to twice, which gives three attempts before an error reaches
    // followTopic.
    private fun followTopicBackend(topic: FollowableItem): Completable {
        val cookieHeader = userManager.cookieHeader ?: ""

        return followingApi.followEntity(
            cookieHeader = cookieHeader,
            userAgent = createUserAgentString(context),
            namespaceId = topic.namespace,
            localeFormatId = topic.id,
            trackingSource = getTrackingSource(cookieHeader),
            olpVersion = BuildConfig.VERSION_CODE.toString(),
            sdkSessionId = authManager.sessionId
        )
            .retry(2L)
            .doOnComplete {
                topic.updateTopicCache(true)
            }
    }


    fun fetchFollowingEntities(forceRefresh: Boolean): Single<Map<String, EntityGroup>> {
        // The stored map is reused only when it is non-empty, no refresh is forced and less than
        // ten minutes have passed. For a fetch at minute 0, a call at minute 9 reuses it; a call
        // at minute 11, or one with forceRefresh, goes to the API.
        if (entityGroupMap.isNotEmpty() && !forceRefresh && System.currentTimeMillis() - lastFetchTime < 10 * DateUtils.MINUTE_IN_MILLIS) {
            if (Log.getDebugLevel() <= Log.INFO) {
                Log.i("Refetch skipped because last fetch was within 10 minutes of last fetch.")
            }
            return Single.just(entityGroupMap)
        }
        val userId = userManager.cookieHeader ?: ""
        // SubscribeLogger sits below retry, so it logs once per subscriber and not on each retry
        // attempt.
        return followingApi.getEntities(
            cookieHeader = userId,
            userAgent = createUserAgentString(context),
            trackingSource = getTrackingSource(userId),
            formFactor = "tv-widget",
            olpVersion = BuildConfig.VERSION_CODE.toString(),
            sdkSessionId = authManager.sessionId,
            allowsLocalAccount = userManager.allowsLocalAccount)
            .subscribeOn(Schedulers.io())
            .retry(2L)
            .doOnSubscribe(SubscribeLogger)
            .doOnError { }
            .map { response ->
                val topics = HashMap<String, EntityGroup>()
                // Both roots, userChoices and options, are stored together with all their nested
                // groups, flattened by id. Options are collected last, so on an id clash the
                // options group wins.
                topics[response.userChoices.id] = response.userChoices
                response.userChoices.groups?.forEach { group ->
                    collectGroups(topics, group)
                }
                // Each network fetch rebuilds the cache from scratch: from the local table in
                // local mode, otherwise from the user's chosen entities, all marked as followed.
                topicsById.clear()


                   // The mode is read at mapping time from the application component's user
                   // manager, not from the injected one.
                   if (OtterDroidApplication.component.userManager.allowsLocalAccount) {
                       getLocalFollowedTopics().forEach { followedTopic ->
                           topicsById[followedTopic.id] = FollowableTopicItem.fromTopic(followedTopic)
                       }
                    } else {
                       response.userChoices.entities?.forEach { entity ->
                           topicsById[entity.id] = FollowableTopicItem.fromEntity(entity, isFollowing = true)
                       }
                    }



                topics[response.options.id] = response.options
                response.options.groups?.forEach { group ->
                    collectGroups(topics, group)
                }
                // lastFetchTime is set only after a successful mapping, so a failed fetch leaves
                // the ten-minute window unchanged.
                entityGroupMap.putAll(topics)
                lastFetchTime = System.currentTimeMillis()
                entityGroupMap
            }
    }

    fun getLocalFollowedTopics(): List<FollowedTopicEntity> = localDao.getLocalFollowedTopics()

    fun unfollowTopic(topic: FollowableItem): Completable {
        if (userManager.allowsLocalAccount) {
            return Completable.create {
                // Since id is the primary key, 1 means the stored row was flagged. 0 means the
                // topic was never stored locally, and the Completable then fails.
                val rowsUpdated = localDao.markUnfollowed(topic.id)
                if (rowsUpdated == 1) {
                    topic.updateTopicCache(false)
                    it.onComplete()
                } else {
                    it.onError(Throwable("Did not unfollow topic with id ${topic.id}"))
                }
            }
        } else {
            val cookieHeader = userManager.cookieHeader ?: ""
            // Retries and threads are handled as in following. The cache removal runs once on the
            // upstream thread and again on main, and removing an absent id does nothing.
            return followingApi.unfollowEntity(
                cookieHeader = cookieHeader,
                userAgent = createUserAgentString(context),
                namespaceId = topic.namespace,
                localeFormatId = topic.id,
                trackingSource = getTrackingSource(cookieHeader),
                olpVersion = BuildConfig.VERSION_CODE.toString(),
                sdkSessionId = authManager.sessionId
            )
                .retry(2L)
                .doOnComplete {
                    topic.updateTopicCache(false)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    if (Log.getDebugLevel() <= Log.VERBOSE) {
                        Log.v("Unfollowed topic(" + topic.id + ").")
                    }
                    topic.updateTopicCache(false)
                    topic.isFollowing = false
                }.doOnError { e ->
                    if (Log.getDebugLevel() <= Log.VERBOSE) {
                        Log.v("Error in unfollowing topic(" + topic.id + ").\n" + e)
                    }
                    PririTraManager.logHandledException(Throwable("Error in unfollowing a topic in FollowingRepo.", e))
                    Toast.makeText(context, "A problem occurred in updating topics.", Toast.LENGTH_SHORT).show()
                    // isFollowing is set back to true so it matches the failed request; the error
                    // still reaches the subscriber.
                    topic.isFollowing = true
                }
        }
    }

    // The emitted value is ignored; only the signal matters to the debounced reload in init.
    fun requestRefetch() {
        localFollowedTopicsRefetchSubject.onNext("")
    }


    // Walks the groups depth-first and stores each group before its children, so any nesting depth
    // ends up in the one map. It returns the same map it was given.
    private fun collectGroups(map: HashMap<String, EntityGroup>, group: EntityGroup): Map<String, EntityGroup> {
        map[group.id] = group
        group.groups?.forEach {
            collectGroups(map, it)
        }
        return map
    }

    // Only the direct child groups of the "topics" entry are checked, for one with id "search". A
    // missing entry, group or entity list gives an empty list.
    fun findNewSearchTopics(existingTopics: List<Entity>, followingResponse: Map<String, EntityGroup>): List<Entity> {
        val searchResults = followingResponse["topics"]
            ?.groups
            ?.firstOrNull { group ->
                group.id == "search"
            }?.let { searchSection ->
                ArrayList<Entity>().apply {
                    searchSection.entities?.let { fetchedSearchResults ->
                        if (fetchedSearchResults.isNotEmpty()) {
                            // The filter keeps the fetched order. An image with a null url passes
                            // the image check, since null?.isEmpty() is null and null != true,
                            // while an image whose url is "" fails it. A topic needs at least one
                            // passing image.
                            fetchedSearchResults
                                .filter { fetched ->
                                    // Ensure that the current list does not have this entity.
                                    existingTopics.none { it.id == fetched.id }
                                            // Ensure we are not already following the entity.
                                            && !topicsById.containsKey(fetched.id)
                                            // Make sure there is a name for it.
                                            && (!fetched.shortName.isNullOrEmpty() || !fetched.longName.isNullOrEmpty())
                                            // Make sure there are valid images.
                                            && fetched.images?.firstOrNull { it.url?.isEmpty() != true } != null
                                            // Ensure that the type is not empty.
                                            && !fetched.type.isNullOrEmpty()
                                }
                                .let { filtered ->
                                    if (filtered.isNotEmpty()) {
                                        this.addAll(filtered)
                                    }
                                }
                        }
                    }
                }
            } ?: emptyList()
        return searchResults
    }

    // A stateless singleton, so every subscription reuses the same consumer instance.
    private object SubscribeLogger : Consumer<Disposable> {
        override fun accept(disposable: Disposable) {
            if (Log.getDebugLevel() <= Log.DEBUG) {
                Log.d("Call subscribed.")
            }
        }
    }
}
