/*
 * Shows the user's followed topics in a five-column grid and lets them unfollow a topic or open
 * the topic browser. Each time the screen starts or is shown again, a throttled fetch loads entity
 * groups and builds the list, either from the local topic database or from the remote
 * "user_choices" group. An unfollow first removes the item from the adapter, then sends the
 * request and puts the item back if the request fails. A completed unfollow sets needsRefresh, and
 * the next hide of the fragment then triggers a refetch. Subscriptions live in one
 * CompositeDisposable that is cleared on stop and on hide.
 */
package com.yahoo.otterdroid.following

import android.content.Intent
import android.database.SQLException
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.quatador.mobile.analytics.Config
import com.yahoo.android.vemodule.VEModule
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.model.remote.EntityGroup
import com.yahoo.otterdroid.util.UserManager
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import androidx.leanback.widget.VerticalGridView
import dagger.android.support.DaggerFragment
import app.analytics.EventTracker.EventBuilder
import app.analytics.EventTracker
import com.yahoo.otterdroid.following.model.BaseTopicItem
import com.yahoo.otterdroid.following.model.FollowableTopicItem
import com.yahoo.otterdroid.following.model.MoreTopicsItem
import retrofit2.HttpException

class FollowingMenuFragment : DaggerFragment(), OnTopicItemClickListener {

    private lateinit var rootView: View
    /**
     * Start time of the last fetch that got past the throttle in updateTopics; zero lets the first
     * call through.
     */
    private var lastRefreshTime: Long = 0

    /**
     * Set by a completed unfollow and read and cleared when the fragment is hidden, so one refetch
     * follows any number of unfollows.
     */
    @Volatile
    private var needsRefresh: Boolean = false

    @Inject
    lateinit var followingRepo: FollowingRepository
    @Inject
    lateinit var veModule: VEModule
    @Inject
    lateinit var userManager: UserManager
    private val topicsAdapter = TopicsAdapter(this)

    private val disposables = CompositeDisposable()

    /**
     * Skips any call made within 1500 ms of the last accepted one. For example, onStart at t=10000
     * followed by onHiddenChanged(false) at t=11000 gives a gap of 1000, so the second fetch is
     * skipped.
     */
    private fun updateTopics() {
        // throttle out other fetch requests
        if (System.currentTimeMillis() - lastRefreshTime > 1500) {
            lastRefreshTime = System.currentTimeMillis()
            disposables.add(followingRepo.getEntityGroups(true)
                    .doOnSubscribe(NoOpConsumer)
                    .subscribeOn(Schedulers.io())
                    .onErrorResumeNext { error ->
                        if (error is HttpException && error.code() == 401) {
                            // A 401 gets one cookie refresh followed by a second fetch; any other
                            // error is passed on downstream, where retry(3) resubscribes the whole
                            // chain.
                            userManager.fetchCookies().flatMap { followingRepo.getEntityGroups(true) }
                        } else {
                            Single.error(error)
                        }
                    }
                    .map { map ->
                        // need a better treatment for Separator Items than hardcoding them
                        val topicsItems = mutableListOf<BaseTopicItem>(MoreTopicsItem())
                        // In local-account mode the list comes from the database and the remote
                        // groups are ignored. A SQLException or RuntimeException is logged and the
                        // code falls through to the remote "user_choices" entries, so the user
                        // still sees topics.
                        if (userManager.allowsLocalAccount()) {
                            try {
                                followingRepo.getFollowedTopicsDbSync().forEach { topic ->
                                    topicsItems.add(FollowableTopicItem.fromLocalFollowableTopic(topic))
                                }
                                return@map topicsItems
                            } catch (exc: Exception) {
                                when (exc) {
                                    is SQLException, is RuntimeException -> {
                                        PririTraManager.logHandledException(exc)
                                    }
                                    else -> throw exc
                                }
                            }
                        }
                        addUserChoices(this, map, topicsItems)
                        topicsItems
                    }
                    .retry(3)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onError = {
                        val builder = StringBuilder().append("Error in fetching entities in FollowingMenu.")
                        if (it is HttpException) {
                            builder.append(" (").append(it.code()).append(')')
                        }
                        PririTraManager.logHandledException(Throwable(builder.toString(), it))
                        setErrorVisible(this@FollowingMenuFragment, true)
                        topicsAdapter.setItems(listOf())
                    }, onSuccess = {
                        if (it?.isEmpty() != false) {
                            // A null or empty list is treated like a failed fetch: the error view
                            // is shown and the grid is emptied.
                            setErrorVisible(this@FollowingMenuFragment, true)
                            topicsAdapter.setItems(listOf())
                        } else {
                            setErrorVisible(this@FollowingMenuFragment, false)
                            topicsAdapter.setItems(it)
                        }

                    })
            )
        }
    }

    /**
     * Taps on followable topics unfollow them for signed-in users and show a sign-in prompt
     * otherwise; taps on the "more topics" item open MoreTopicsActivity.
     */
    override fun onTopicItemClick(topicItem: BaseTopicItem, position: Int, view: View?) {
        if (topicItem is FollowableTopicItem) {
            if (userManager.isSignedIn()) {
                val topic = topicItem
                // The position is an index into the adapter's current topics, so it must match
                // what the adapter shows when the tap happens.
                val oldTopics = topicsAdapter.getTopics().toMutableList()
                // The item is removed before the request completes; on error it goes back at the
                // same position, or at the end if the list has since become shorter.
                oldTopics.removeAt(position)
                topicsAdapter.updateItems(oldTopics)
                // The unfollow runs on the io scheduler, and its result is handled on the main
                // thread so the adapter is only changed there.
                disposables.add(followingRepo.unfollowTopic(topic)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeBy(onError = {
                            val changedTopics = topicsAdapter.getTopics().toMutableList()
                            changedTopics.add(minOf(position, changedTopics.size), topic)
                            topicsAdapter.updateItems(changedTopics)
                        }, onComplete = {
                            needsRefresh = true       // mark for refetch
                            this@FollowingMenuFragment.view?.apply {
                                // The spoken announcement is chosen from the topic's following
                                // flag and formatted with the topic name.
                                val string = context.getString(if (topic.following) {
                                    R.string.following_topic_toggle_announcement_follow
                                } else {
                                    R.string.following_topic_toggle_announcement_unfollow
                                }, topic.name)
                                announceForAccessibility(string)
                            }
                        }))
                // The tap event is sent at once, before the unfollow request finishes, so it is
                // also counted when the request later fails.
                val event = EventTracker.trackTap("topic_unfollow")
                event.addParam("pt", "content")
                event.addParam("p_sec", "followed_topics")
                event.addParam("slk", topic.name)
                event.addParam("sec", topic.namespace)
                event.addParam("subsec", topic.type)
                event.send()
            } else {
                // If the fragment is not attached to a FragmentManager, the tap is ignored without
                // a prompt.
                val fragmentManager = fragmentManager ?: return
                TopicsAdapter.showSignInPromptDialog(fragmentManager, null, "followed_topics", topicItem.name)
            }
        } else if (topicItem is MoreTopicsItem) {
            // The activity is started for a result with MORE_TOPICS_ACTIVITY_REQUEST_CODE, so the
            // host activity receives the outcome.
            activity?.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            activity?.startActivityForResult(
                    Intent(context, MoreTopicsActivity::class.java),
                    MoreTopicsActivity.MORE_TOPICS_ACTIVITY_REQUEST_CODE
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_following_menu, container, false)
        return rootView
    }

    /**
     * Becoming visible refetches the list, subject to the throttle. Being hidden cancels pending
     * work and, after an unfollow, refreshes either the local topics or the schedule, depending on
     * the account mode.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            updateTopics()
            val event = EventBuilder("followed_topics", Config.EventType.SCREEN_VIEW, Config.EventTrigger.SCREEN_VIEW)
            event.addParam("pt", "content")
            event.send()
        } else {
            // Clearing the disposables also drops an in-flight unfollow, so its rollback or
            // needsRefresh flag is lost if the fragment is hidden first.
            disposables.clear()
            if (needsRefresh) {
                needsRefresh = false
                if (userManager.allowsLocalAccount()) {
                    followingRepo.getLocalFollowedTopicsAndRefetch()
                } else {
                    veModule.refetchSchedule()
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        updateTopics()
    }

    override fun onStop() {
        super.onStop()
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When focus enters the grid it is sent to the item at position 0, so the user starts at
        // the first tile.
        view.findViewById<VerticalGridView>(R.id.following_grid)?.apply {
            adapter = topicsAdapter
            setNumColumns(5)
            onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    findViewHolderForLayoutPosition(0)?.itemView?.requestFocus()
                }
            }
        }

        EventBuilder(
                "following_menu_created",
                Config.EventType.STANDARD,
                Config.EventTrigger.LIFECYCLE).send()
    }

    private companion object {
        /**
         * Reads rootView, so it may only run after onCreateView has set it; the lateinit property
         * throws before that. While the error view shows, the grid cannot take focus.
         */
        fun setErrorVisible(fragment: FollowingMenuFragment, isVisible: Boolean) {
            fragment.rootView.findViewById<View>(R.id.following_menu_error).visibility = if(isVisible) View.VISIBLE else View.GONE
            fragment.rootView.findViewById<View>(R.id.following_grid).isFocusable = !isVisible
            fragment.rootView.findViewById<View>(R.id.following_grid).isFocusableInTouchMode = !isVisible
        }

        private fun addUserChoices(
                fragment: FollowingMenuFragment,
                entities: Map<String, EntityGroup>,
                topicsMutableList: MutableList<BaseTopicItem>
        ) {
            // Without a "user_choices" group nothing is added, and the list keeps only the "more
            // topics" item. Each entity is marked as followed when its id is a key in the
            // repository's following topics.
            val topicEntities = entities["user_choices"]?.entities
            topicEntities?.forEach { entity ->
                topicsMutableList.add(FollowableTopicItem.fromFollowingEntity(entity, fragment.followingRepo.getFollowingTopics().containsKey(entity.id)))
            }
        }
    }

}
