/*
 * Keeps topic-following state for the app: it fetches entity groups from the following API,
 * flattens their nested groups into one map keyed by group id, and caches that map in memory for
 * ten minutes. Followed topics live in a concurrent map that is rebuilt on each fetch and updated
 * by follow and unfollow. A local (signed-out) account follows through the local database, and a
 * signed-in account follows through the backend. syncLocallyFollowedTopics uploads locally stored
 * follows and then clears them. Refetch requests are debounced by one second before the database
 * rows are passed to veModule.refetchSchedule.
 */
package com.yahoo.otterdroid.following

import android.annotation.SuppressLint
import android.content.Context
import android.widget.Toast
import androidx.annotation.WorkerThread
import com.yahoo.android.vemodule.VEModule
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.otterdroid.config.Settings
import com.yahoo.otterdroid.db.OtterDatabase
import com.yahoo.otterdroid.db.dao.LocalFollowedTopicDao
import com.yahoo.otterdroid.db.model.LocalFollowedTopic
import com.yahoo.otterdroid.following.model.FollowableTopic
import com.yahoo.otterdroid.following.model.FollowableTopicItem
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.model.remote.Entity
import com.yahoo.otterdroid.model.remote.EntityGroup
import com.yahoo.otterdroid.model.remote.FollowingResponse
import com.yahoo.otterdroid.network.FollowingApi
import com.yahoo.otterdroid.util.OtterAuthManager
import com.yahoo.otterdroid.util.OtterUtil
import com.yahoo.otterdroid.util.UserManager
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FollowingRepository @Inject constructor (
    database: OtterDatabase,
    private val api: FollowingApi,
    private val userManager: UserManager,
    private val authManager: OtterAuthManager,
    internal val context: Context,
    private val veModule: VEModule,
    private val settings: Settings
) {
    private val dao : LocalFollowedTopicDao = database.localFollowedTopicDao()

    /**
     * Filled only by getEntityGroups. Fresh entries are merged in, not swapped in, so a group id
     * missing from a later response stays in the map.
     */
    private val entityGroupMap: MutableMap<String, EntityGroup> = HashMap()
    /**
     * Starts at zero, so before the first successful fetch isCachedEntityDataExpired already
     * returns true.
     */
    private var lastCachedTimeMs : Long = 0

    /**
     * Followed topics keyed by topic id. Follow and unfollow update it, each entity fetch rebuilds
     * it, and a successful sync clears it.
     */
    private val followingTopics : MutableMap<String, FollowableTopic> = ConcurrentHashMap()
    /**
     * Returns the live map itself, so a caller's changes (such as the clear in
     * syncLocallyFollowedTopics) go straight into repository state.
     */
    @Synchronized fun getFollowingTopics() = followingTopics

    /**
     * The emitted value is ignored; each emission only marks that the local follows changed.
     */
    private var localFollowedTopicsRefetchSubject = PublishSubject.create<Any>()

    init {
        // Subscribing here means calls to getLocalFollowedTopicsAndRefetch are heard from
        // construction on, since a PublishSubject drops emissions that arrive before any
        // subscriber.
        setupLocalFollowedTopicsRefetchSubject()
    }

    /**
     * The result pairs the query with its results, so a response can be matched to the query that
     * produced it. A null searchResults becomes an empty list.
     */
    fun searchEntity(query: String): Single<Pair<String, List<Entity>>> {
        val cookies = userManager.cookieHeader ?: ""
        val currentLocale = Locale.getDefault()
        val placeId = currentLocale.country
        // With the default locale en_US, region becomes "en-US" and placeId becomes "US".
        val region = "${currentLocale.language}-${currentLocale.country}"
        return api.searchEntity(OtterUtil.getUserAgentWithDeviceInfo(context),
                getChannelId(cookies), "tv-widget", region, placeId, query, OtterUtil.appVersionNumberString, authManager.sessionId)
                .map { Pair(query, it.result.searchResults ?: emptyList()) }
    }

    /**
     * Serves the cache only when it is non-empty, forceRefetch is false and the data is under ten
     * minutes old. Otherwise it fetches on the io scheduler with retry(2), which allows up to
     * three attempts. The Single emits the live cache map, not a snapshot.
     */
    fun getEntityGroups(forceRefetch: Boolean = false) : Single<Map<String, EntityGroup>> {
        // Return cached data if we don't need to refetch
        if (entityGroupMap.isNotEmpty() && !forceRefetch && !isCachedEntityDataExpired()) {
            return Single.just(entityGroupMap)
        }

        val cookies = userManager.cookieHeader ?: ""
        return api.getEntities(cookies, OtterUtil.getUserAgentWithDeviceInfo(context), getChannelId(cookies),
                "tv-widget",  OtterUtil.appVersionNumberString, authManager.sessionId, userManager.allowsLocalAccount())
                .subscribeOn(Schedulers.io())
                .retry(NUM_MAX_RETRIES)
                .doOnSubscribe { }
                .doOnError { }
                .map {
                    for (entity in createEntityGroupMapFromResponse(it)) {
                        entityGroupMap[entity.key] = entity.value
                    }
                    // The cache time is stamped only after a response has been mapped, so failed
                    // requests leave the previous expiry in place.
                    lastCachedTimeMs = System.currentTimeMillis()
                    entityGroupMap
                }
    }

    /**
     * Removing an id that is not present does nothing, so unfollowing an unknown topic is harmless
     * here.
     */
    private fun updateFollowingEntityIds(item: FollowableTopic, following: Boolean) {
        if (following) {
            followingTopics[item.id] = item
        } else {
            followingTopics.remove(item.id)
        }
    }

    fun insertTopicDbSync(topic : FollowableTopic) {
        dao.insertTopic(LocalFollowedTopic.fromFollowableTopic(topic))
    }

    private fun unfollowTopicDbSync(topicId: String): Int {
        return dao.unfollowTopicSync(topicId)
    }

    /**
     * Returns the DAO's Single, whereas deleteAllTopicsDbSync returns the deleted-row count
     * directly.
     */
    fun deleteAllTopicsDb(): Single<Int> {
        return dao.deleteAllTopics()
    }

    private fun deleteAllTopicsDbSync(): Int {
        return dao.deleteAllTopicsSync()
    }

    private fun followTopicDbSync(topic : FollowableTopic): Long {
        return dao.followTopicSync(LocalFollowedTopic.fromFollowableTopic(topic))
    }

    fun getFollowedTopicsDbSync(): List<LocalFollowedTopic> {
        return dao.getFollowedTopicsSync()
    }

    /**
     * followingTopics is updated only when the request completes, after any retries, so a request
     * that fails for good leaves the map unchanged.
     */
    private fun followTopicBackend(topic: FollowableTopic) : Completable {
        val cookies = userManager.cookieHeader ?: ""
        return api.followEntity(cookies, OtterUtil.getUserAgentWithDeviceInfo(context),
                topic.namespace, topic.id, getChannelId(cookies), OtterUtil.appVersionNumberString, authManager.sessionId)
                .retry(NUM_MAX_RETRIES)
                .doOnComplete { updateFollowingEntityIds(topic, true) }
    }

    private fun unfollowTopicBackend(topic: FollowableTopic) : Completable {
        val cookies = userManager.cookieHeader ?: ""
        return api.unfollowEntity(cookies, OtterUtil.getUserAgentWithDeviceInfo(context),
                topic.namespace, topic.id, getChannelId(cookies), OtterUtil.appVersionNumberString, authManager.sessionId)
                .retry(NUM_MAX_RETRIES)
                .doOnComplete { updateFollowingEntityIds(topic, false) }
    }

    fun followTopic(topic: FollowableTopic): Completable {
        // The local branch does its work inside Completable.create, so nothing runs until
        // subscription, and it runs on the subscribing thread because no scheduler is applied. An
        // exception thrown by the insert is routed to onError.
        return if (userManager.allowsLocalAccount()) { // signed out
            Completable.create { completable ->
                followTopicDbSync(topic)
                updateFollowingEntityIds(topic, true)
                completable.onComplete()
            }
        } else {
            // The request runs on io, while callbacks run on the main thread so the Toast can be
            // shown. topic.following ends up true on success and false on failure.
            followTopicBackend(topic)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete {
                        if (Log.sLogLevel <= Log.VERBOSE) Log.d(TAG, "Successfully followed topic(${topic.id}).")
                        updateFollowingEntityIds(topic, true)
                        topic.following = true
                    }
                    .doOnError {
                        if (Log.sLogLevel <= Log.VERBOSE) Log.d(TAG, "Error in following topic(${topic.id}).\n$it")
                        PririTraManager.logHandledException(Throwable("Error in following a topic in FollowingRepo.", it))
                        Toast.makeText(context, "A problem occurred in updating topics.", Toast.LENGTH_SHORT).show()
                        topic.following = false
                    }
        }
    }

    fun unfollowTopic(topic: FollowableTopic) : Completable {
        return if (userManager.allowsLocalAccount()) { // signed out
            Completable.create { completable ->
                if (unfollowTopicDbSync(topic.id) == 1) { // number of deleted items
                    updateFollowingEntityIds(topic, false)
                    completable.onComplete()
                } else {
                    completable.onError(Throwable("Did not unfollow topic with id ${topic.id}"))
                }
            }
        } else {
            // Unlike followTopic, no subscribeOn is applied here; the callbacks below are observed
            // on the main thread so the Toast in doOnError can be shown.
            unfollowTopicBackend(topic)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete {
                        if (Log.sLogLevel <= Log.VERBOSE) Log.d(TAG, "Successfully unfollowed topic(${topic.id}).")
                        updateFollowingEntityIds(topic, false)
                        topic.following = false
                    }
                    .doOnError {
                        if (Log.sLogLevel <= Log.VERBOSE) Log.d(TAG, "Error in unfollowing topic(${topic.id}).\n$it")
                        PririTraManager.logHandledException(Throwable("Error in unfollowing a topic in FollowingRepo.", it))
                        Toast.makeText(context, "A problem occurred in updating topics.", Toast.LENGTH_SHORT).show()
                        // The backend call failed, so the topic is marked as still followed.
                        topic.following = true
                    }
        }
    }

    /**
     * Returns true only for a signed-in user whose local database still holds followed topics,
     * meaning follows made while signed out are waiting to be uploaded.
     */
    @WorkerThread
    fun shouldSyncLocallyFollowedTopics(): Boolean {
        if (userManager.isSignedIn()) {
            val followedTopics = getFollowedTopicsDbSync()
            if (followedTopics.isNotEmpty()) {
                return true
            }
        }
        return false
    }

    /**
     * The database is read as soon as this is called, on the caller's thread, because subscribeOn
     * only affects the returned Completable.
     */
    fun syncLocallyFollowedTopics(): Completable {
        val tasks = ArrayList<Completable>()
        for (topic in getFollowedTopicsDbSync()) {
            Log.d(TAG, "Syncing topic ${topic.longName} to backend")
            tasks.add(followTopicBackend(FollowableTopicItem.fromLocalFollowableTopic(topic)))
        }
        // concat runs the follow requests one after another, and the first request that still
        // fails after its retries stops the rest. With no local topics, concat completes at once
        // and the cleanup below still runs.
        return Completable.concat(tasks)
                .subscribeOn(Schedulers.io())
                .doOnComplete {
                    val deletedRows = deleteAllTopicsDbSync()
                    getFollowingTopics().clear()
                    Log.d(TAG, "syncLocallyFollowedTopics - Deleted $deletedRows topics")
                    // forceAllowLocalAccount is reset on both success and error, so a failed sync
                    // does not keep the app on the local account.
                    settings.forceAllowLocalAccount = false
                }
                .doOnError {
                    settings.forceAllowLocalAccount = false
                }

    }

    @WorkerThread
    private fun createEntityGroupMapFromResponse(response: FollowingResponse): Map<String, EntityGroup> {
        val followingMap = HashMap<String, EntityGroup>()

        followingMap[response.userChoices.id] = response.userChoices
        response.userChoices.groups?.let { groups ->
            for (group in groups) {
                addEntityGroupToMap(followingMap, group)
            }
        }

        // set following IDs after creating followingMap
        followingTopics.clear()
        // For a local account the followed set comes from database rows and the response is
        // ignored. Otherwise each userChoices entity becomes a followed item, and a null entities
        // list leaves the map empty.
        if (Injector.get().userManager().allowsLocalAccount()) {
            for (topic in getFollowedTopicsDbSync()) {
                followingTopics[topic.id] = FollowableTopicItem.fromLocalFollowableTopic(topic)
            }
        } else {
            response.userChoices.entities?.forEach { followingTopics[it.id] = FollowableTopicItem.fromFollowingEntity(it, true) }
        }

        followingMap[response.options.id] = response.options
        response.options.groups?.let { groups ->
            for (group in groups) {
                addEntityGroupToMap(followingMap, group)
            }
        }
        return followingMap
    }

    /**
     * Depth-first: each group is stored before its children, so a descendant with a duplicate id
     * overwrites its ancestor's entry. The same map passed in is returned.
     */
    private fun addEntityGroupToMap(followingMap: HashMap<String, EntityGroup>, group: EntityGroup):  Map<String, EntityGroup> {
        followingMap[group.id] = group
        group.groups?.let { groups ->
            for (g in groups) {
                addEntityGroupToMap(followingMap, g)
            }
        }
        return followingMap
    }

    /**
     * An empty cookie string, including one made from a missing header, selects the signed-out
     * channel.
     */
    private fun getChannelId(cookies: String): String {
        if (cookies.isEmpty()) {
            return CHANNEL_ID_SIGNED_OUT
        } else {
            return CHANNEL_ID_SIGNED_IN
        }
    }

    private fun isCachedEntityDataExpired(): Boolean {
        // Data cached at time T counts as expired from T + 600000 ms onward, because the
        // comparison uses >=.
        return (System.currentTimeMillis() - lastCachedTimeMs >= CACHED_ENTITY_DATA_EXPIRATION_MS)
    }

    @SuppressLint("CheckResult")
    private fun setupLocalFollowedTopicsRefetchSubject() {
        // Requests arriving within one second of each other collapse into one, so three quick
        // calls cause a single refetch. The debounced emission is delivered on RxJava's
        // computation scheduler, where the database is read and the rows' string forms are joined
        // with commas.
        localFollowedTopicsRefetchSubject
                .debounce(LOCAL_TOPICS_FETCH_DEBOUNCE_SEC, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .subscribeBy(
                        onError = { PririTraManager.logHandledException(it) },
                        onNext = { veModule.refetchSchedule(getFollowedTopicsDbSync().joinToString(",")) })
    }

    // Add latest updated followed topics to VE SDK.
    fun getLocalFollowedTopicsAndRefetch() {
        // Each call only signals the subject; refetching happens after a second of quiet.
        localFollowedTopicsRefetchSubject.onNext("")
    }

    fun getPopularTopics(existingTopics: List<Entity> = emptyList(), followingResponse: Map<String, EntityGroup>): List<Entity> {
        // Returns an empty list if the "topics" group or its "search" child is absent.
        val topics = followingResponse[INITIAL_TOP_LEVEL_GROUP_ID]?.groups?.firstOrNull { it.id == SEARCH_TOPIC_GROUP }
        if (topics != null) {
            val isValidPopularTopic = { entity: Entity ->
                // Do not add topics that we already have or that we have already followed
                val alreadyHasEntity = existingTopics.firstOrNull { it.id == entity.id } != null
                if (alreadyHasEntity || followingTopics.containsKey(entity.id)) {
                    false
                } else {
                    // Make sure the topic is valid before adding
                    val isMissingShortAndLongNames = entity.shortName.isNullOrEmpty() && entity.longName.isNullOrEmpty()
                    // An image counts as valid unless its url is the empty string: a null url
                    // gives null != true, which is true. A null or all-empty images list makes the
                    // entity invalid.
                    val isInvalidImage = entity.images?.firstOrNull { it.url?.isEmpty() != true } == null
                    val isMissingTypeTag = entity.type.isNullOrEmpty()
                    if (isMissingShortAndLongNames || isInvalidImage || isMissingTypeTag) {
                        false
                    } else {
                        true
                    }
                }
            }

            val popularTopics = ArrayList<Entity>()
            topics.entities?.let { entities ->
                if (entities.isNotEmpty()) {
                    // Filter out / remove invalid topics from list
                    val topicsToAdd = entities.filter(isValidPopularTopic)
                    if (topicsToAdd.isNotEmpty()) {
                        popularTopics.addAll(topicsToAdd)
                    }
                }
            }
            return popularTopics
        } else {
            return emptyList()
        }
    }

    companion object {
        private const val TAG = "FollowingRepository"
        private const val CHANNEL_ID_SIGNED_IN = "android-ott"
        private const val CHANNEL_ID_SIGNED_OUT = "android-ott-signed-out"
        const val INITIAL_TOP_LEVEL_GROUP_ID = "topics"
        private const val KEY_USER_FOLLOWING_TOPICS = "user_choices"
        private const val CACHED_ENTITY_DATA_EXPIRATION_MS = 10 * 60 * 1000  // 10 minutes
        private const val SEARCH_TOPIC_GROUP = "search"
        private const val NUM_MAX_RETRIES : Long = 2
        private const val LOCAL_TOPICS_FETCH_DEBOUNCE_SEC : Long = 1

        /**
         * Reads the entities of the "user_choices" group, such as the one getEntityGroups stores.
         * Returns null if that group or its entities are absent.
         */
        fun getUserChoices(entityGroupMap: Map<String, EntityGroup>): List<Entity>? = entityGroupMap[KEY_USER_FOLLOWING_TOPICS]?.entities
    }

}
