/*
 * Runs a leanback guided-step onboarding screen where the user ticks recommended topics and then
 * follows them all at once. onViewCreated zips the followed entity groups with recent topics off
 * the main thread, buildTopicEntities filters them into one entity list, and createTopicActions
 * hands that list to populateActions on the main thread, which records each entity in
 * recommendedTopics. Checkbox clicks update selectedTopicIds, and updateButtonState decides
 * whether the action with id -1 is enabled. Clicking that action follows every selected topic in
 * sequence and calls the subclass's onTopicsFollowed on success; all subscriptions live in
 * disposables until onDestroy.
 */
package com.yahoo.otterdroid.ui.fragment.onboarding

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.core.widget.ContentLoadingProgressBar
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.GuidedActionsStylist
import androidx.leanback.widget.VerticalGridView
import app.analytics.EventTracker.EventBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.following.model.FollowableTopicItem
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.model.remote.Entity
import com.yahoo.otterdroid.model.remote.EntityGroup
import com.yahoo.otterdroid.model.remote.RecentTopicsResponse.VideoExperiences.RecentTopic
import com.yahoo.otterdroid.onboarding.RecommendTopicsActionsStylist
import com.bumptech.glide.request.target.CustomTarget
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Singles
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers.io
import java.util.concurrent.TimeUnit

/**
 * BaseOnboardingTopicsFrag:
 * 1. Retrieve topics from different sources (not same across different extended-Frags) to follow
 * 2. Retrieve currently followed topic ids
 * 3. Add 'continue' button when needed
 **/
abstract class BaseOnboardingTopicsFrag : BaseOnboardingFragment() {

    /**
     * Set in onAttach from the hosting activity, so it cannot be read before attachment; onDestroy
     * uses it to clear glideTargets.
     */
    lateinit var glide: RequestManager

    val followingRepository = Injector.get().followingRepository()
    val apiClient = Injector.get().recentTopicsRepository()
    /**
     * Holds every subscription started here; clearing it in onDestroy stops pending loads and
     * follow calls from reaching a destroyed fragment.
     */
    val disposables = CompositeDisposable()

    /**
     * The value TOPIC_TYPE_RECENT switches the entity-group request and the analytics section, and
     * TOPIC_TYPE_POPULAR skips recent topics in buildTopicEntities.
     */
    var topicType: String? = null

    /**
     * Maps entity id to entity for every topic turned into an action, in insertion order; the
     * follow step looks selected ids up here, and its size decides whether a minimum selection
     * applies.
     */
    val recommendedTopics = LinkedHashMap<String, Entity>()

    // Track currently selected topics
    val selectedTopicIds: MutableSet<String> = mutableSetOf()
    val glideTargets = mutableListOf<CustomTarget<Bitmap>>()

    /**
     * Stays 0 until onCreateGuidance reads it from resources; updateButtonState compares both the
     * topic count and the selection count against it.
     */
    var minTopicFollowCount = 0

    override fun onCreateButtonActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        // Id -1 marks the submit button throughout this class; it starts disabled until
        // updateButtonState runs after the topics load.
        actions.add(createActionFromResId(-1L, getActionTitleResId(), enabled = false))
    }

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        val guidanceTitle = resources.getString(getGuidanceTitleResId())
        // Kept in a field because updateButtonState needs it after the topics arrive, long after
        // the guidance is built.
        minTopicFollowCount = resources.getInteger(R.integer.onboarding_recommend_topics_min_num)
        val guidanceDesc = resources.run {
            // The count both picks the plural form and fills the format argument.
            getQuantityString(
                R.plurals.onboarding_recommend_topics_description, minTopicFollowCount,
                minTopicFollowCount
            )
        }
        val guidanceBreadcrumb = resources.getString(getGuidanceBreadcrumbResId())
        return GuidanceStylist.Guidance(guidanceTitle, guidanceDesc, guidanceBreadcrumb, null)
    }

    override fun onGuidedActionClicked(action: GuidedAction) {
        // Every other action is a topic checkbox whose description holds the entity id.
        if (action.id == -1L) {
            view?.findViewById<ContentLoadingProgressBar>(R.id.onboarding_progress_bar)?.show()

            val topicLists = mutableListOf<Completable>()
            for (topicId in selectedTopicIds) {
                // Ids missing from recommendedTopics are skipped; with nothing left, concat of the
                // empty list completes at once and onTopicsFollowed still runs.
                val entity = recommendedTopics.get(topicId) ?: continue
                val topic = FollowableTopicItem.fromFollowingEntity(entity, true)
                topicLists.add(followingRepository.followTopic(topic))
            }
            // concat subscribes to the follow calls one after another, so the first error stops
            // the rest; onError keeps the user on this screen with a toast.
            disposables.add(Completable.concat(topicLists)
                .subscribeOn(io())
                .observeOn(mainThread())
                .subscribeBy(
                    onError = {
                        view?.findViewById<ContentLoadingProgressBar>(R.id.onboarding_progress_bar)?.hide()
                        Toast.makeText(activity, R.string.onboarding_recommend_topics_error, Toast.LENGTH_SHORT).show()
                        PririTraManager.logHandledException(it)
                    },
                    onComplete = {
                        view?.findViewById<ContentLoadingProgressBar>(R.id.onboarding_progress_bar)?.hide()
                        onTopicsFollowed()
                    }
                ))
        } else {
            // populateActions put the entity id into the description.
            val id = action.description
            if (action.isChecked) {
                // Action is checked now
                selectedTopicIds.add(id.toString())
            } else {
                // Action is unchecked now
                selectedTopicIds.remove(id)
            }
            updateButtonState()
        }
        super.onGuidedActionClicked(action)
    }

    override fun onProvideTheme(): Int {
        return R.style.OtterDroid_Onboarding_RecommendTopics
    }

    override fun onCreateActionsStylist(): GuidedActionsStylist {
        return RecommendTopicsActionsStylist()
    }

    override fun trackCta() {
        val eventBuilder = EventBuilder("ob_topics_cta", Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED)
        // Any topicType other than TOPIC_TYPE_RECENT, including null, is reported as popular; cpos
        // carries the selection count, so three ticked topics send 3.
        eventBuilder.addParam("p_sec", if (topicType == "TOPIC_TYPE_RECENT") "ob_topics_recent" else "ob_topics_popular")
        eventBuilder.addParam("cpos", selectedTopicIds.size)
        eventBuilder.send()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Init glide object
        glide = Glide.with(requireActivity())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when there are no arguments or no such key, which counts as neither recent nor
        // popular.
        topicType = arguments?.getString("KEY_TOPIC_TYPE")
    }

    override fun onDestroy() {
        glideTargets.forEach {
            glide.clear(it)
        }
        glideTargets.clear()
        // Clearing disposes pending subscriptions before super runs, so none of their callbacks
        // fire afterwards.
        disposables.clear()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (actions.isNotEmpty()) {
            // The actions were already created, no need to load them again.
            return
        }
        // A failing topic request becomes an empty map, so only a getEntityGroups failure, after
        // one retry of the whole zip, reaches onError. Even then actions are built from an empty
        // list so the screen leaves its loading state. Without observeOn, both callbacks run on
        // the io thread.
        view.findViewById<ContentLoadingProgressBar>(R.id.onboarding_progress_bar)?.show()

        // Combine the followed entities and the recent topics into a single request.
        // A single result is needed to create the topic actions once both are loaded.
        disposables.add(
            Singles.zip(
                followingRepository.getEntityGroups(topicType == "TOPIC_TYPE_RECENT"),
                apiClient.getTopics()
                    .map { it.orEmpty() }
                    .onErrorReturn { emptyMap() }
            )
                .retry(1)
                .subscribeOn(io())
                .subscribeBy(onError = {
                        PririTraManager.logHandledException(it)
                        createTopicActions(emptyList())
                    }, onSuccess = { tuple ->
                        val entities = buildTopicEntities(tuple.second, tuple.first)
                        createTopicActions(entities)
                    })
        )
    }

    /**
     * Called from the io thread of the load; subscribeOn(mainThread()) moves populateActions onto
     * the main thread. Both outcomes refresh the button and hide the progress bar, and only
     * success moves focus to the first row.
     */
    private fun createTopicActions(entities: List<Entity>) {
        // Build the topic actions from the entities.
        disposables.add(
            Completable.create { emitter ->
                populateActions(entities)
                // populateActions hands the actions to the list's adapter, so it runs on the main
                // thread.
                emitter.onComplete()
            }.subscribeOn(mainThread())
                .observeOn(mainThread())
                .subscribeBy(onError = {
                    PririTraManager.logHandledException(it)
                    updateButtonState()
                    view?.findViewById<ContentLoadingProgressBar>(R.id.onboarding_progress_bar)
                        ?.hide()
                }, onComplete = {
                    selectFirstTopic()
                    updateButtonState()
                    view?.findViewById<ContentLoadingProgressBar>(R.id.onboarding_progress_bar)
                        ?.hide()
                })
        )
    }

    /**
     * After the 300 ms timer, the grid change is posted, so it runs on a later pass of the main
     * looper rather than inside the timer callback.
     */
    private fun selectFirstTopic() {
        // Select the first topic after a short delay, timed on the main thread (subscribeOn does
        // not move a timer off its default computation scheduler)
        disposables.add(
            Completable.timer(300, TimeUnit.MILLISECONDS, mainThread())
                .subscribeBy(
                    onError = {
                        PririTraManager.logHandledException(it)
                    },
                    onComplete = {
                        view?.findViewById<VerticalGridView>(
                            R.id.guidedactions_list
                        )
                            ?.post {
                                // The view may be gone by the time the posted block runs, so it
                                // is read as nullable.
                                view?.findViewById<VerticalGridView>(
                                    R.id.guidedactions_list
                                )
                                    ?.selectedPosition = 0
                                view?.findViewById<VerticalGridView>(
                                    R.id.guidedactions_list
                                )
                                    ?.requestFocus()
                            }
                    })
        )
    }

    /**
     * Rebuilds the -1 button on each call by first removing any old one from buttonActions.
     * Example with minTopicFollowCount 3: with 2 topics no minimum applies and an enabled button
     * goes into the main actions list; with 5 topics and 2 selected the button is disabled, and
     * with 3 selected it is enabled.
     */
    fun updateButtonState() {
        val buttonAction = buttonActions.find { it.id == -1L }
        if (buttonAction != null) {
            buttonActions.remove(buttonAction)
        }
        if (recommendedTopics.size <= minTopicFollowCount) {
            // Add an enabled 'Next' button to the actions when there are not enough topics to select.
            // The guidance asks for no minimum either.
            guidanceStylist.descriptionView?.setText(R.string.onboarding_recommend_topics_description_any)
            // Guarded so repeated calls do not add a second -1 action to the list.
            if (actions.find { it.id == -1L } == null) {
                actions.add(createActionFromResId(-1L, getActionTitleResId(), enabled = true))
                setActions(actions)
            }
            // Apply the button actions again after the old button was removed
            if (buttonAction != null) {
                // Re-applied only when a button was removed, so the shown button row drops it.
                setButtonActions(buttonActions)
            }
        } else {
            // Enable the 'Done' button when enough topics are selected
            val hasEnoughSelection = selectedTopicIds.size >= minTopicFollowCount
            // The button row is applied again with the new button.
            buttonActions.add(createActionFromResId(-1L, getActionTitleResId(), enabled = hasEnoughSelection))
            setButtonActions(buttonActions)
        }
    }

    /**
     * Runs on the io thread inside onSuccess. Recent topics are used unless they are null or empty
     * or topicType is TOPIC_TYPE_POPULAR; otherwise the whole list comes from getPopularTopics.
     */
    private fun buildTopicEntities(
        recentTopics: Map<String, RecentTopic?>?,
        entityGroups: Map<String, EntityGroup>
    ): List<Entity> {
        // The count of eligible recent entities below which popular topics are appended.
        val topicsMin = resources.getInteger(R.integer.onboarding_recommend_topics_min_to_show)
        return if (!recentTopics.isNullOrEmpty() && topicType !=
            "TOPIC_TYPE_POPULAR"
        ) {
            // Entries with a null value are dropped, and each remaining topic is converted with
            // its map key passed along.
            val recentEntities: List<Entity> =
                recentTopics.entries.filter { entry -> entry.value != null }.mapNotNull { entry ->
                    entry.value?.let {
                        RecentTopic.toEntity(
                            it, entry.key
                        )
                    }
                }
            val entities = mutableListOf<Entity>()
            // An image passes the url check when its url is null or non-empty, so an image with
            // url "" does not count, but one with a null url does.
            entities.addAll(recentEntities.filter { data ->
                // Don't add if already in cache or already followed
                data.id !in followingRepository.getFollowingTopics()
                        // Requirement for minimum fields to show a recommended item in the list
                        && !(data.shortName.isNullOrEmpty() && data.longName
                    .isNullOrEmpty()) && data.images?.find { i -> i.url?.isEmpty() != true } !=
                        null && !data.type.isNullOrEmpty()
            })
            // For example, with topicsMin 6 and 4 eligible recent entities, getPopularTopics is
            // called with those 4 and its result is appended.
            if (entities.size < topicsMin) {
                // Append eligible search entities
                entities.addAll(
                    followingRepository.getPopularTopics(
                        entities,
                        entityGroups
                    )
                )
            }
            entities
        } else {
            followingRepository.getPopularTopics(emptyList(), entityGroups)
        }
    }

    /**
     * Runs on the main thread from createTopicActions. Each entity becomes a checkbox action whose
     * editDescription packs the type and icon url separated by a comma.
     */
    private fun populateActions(entities: List<Entity>) {
        var index = 0
        entities.forEach { item ->
            val title = item.longName ?: item.shortName ?: ""
            // A repeated id overwrites the earlier map entry but still adds another action.
            recommendedTopics.put(item.id, item)
            // Takes the first image whose url is null or non-empty; a null url ends up as an empty
            // string.
            val iconUrl = item.images?.first { it.url?.isEmpty() != true }?.url ?: ""
            actions.add(
                GuidedAction.Builder(context)
                    .id(index.toLong())
                    .title(title)
                    .description(item.id)
                    .editDescription(item.type + "," + iconUrl)
                    .checkSetId(GuidedAction.CHECKBOX_CHECK_SET_ID)
                    .build()
            )
            // Ids start at 0 in input order, so none clashes with the -1 button. After the title
            // sort they no longer match list positions, and clicks are resolved through the
            // description rather than the id.
            index++
        }
        // Sort by topic title
        if (actions.size > 1) actions.sortWith(
            compareBy { it.title.toString() }
        )

        // The entities exclude followed topics (buildTopicEntities, getPopularTopics), so the
        // whole sorted list is shown.
        setActions(actions)
    }

    @StringRes
    abstract fun getActionTitleResId(): Int

    @StringRes
    abstract fun getGuidanceBreadcrumbResId(): Int

    @StringRes
    abstract fun getGuidanceTitleResId(): Int

    /**
     * Called on the main thread once every follow call has completed.
     */
    abstract fun onTopicsFollowed()
}
