/*
 * Shows followable topics in a five-column grid under a tab bar, with a search bar only when the
 * entity group id is "topics". Tab changes call populateTopicGrid, and search results call
 * replaceItems; both rebuild the TopicsAdapter list from FollowingRepository data. Search text
 * goes through a PublishProcessor that is subscribed only between onStart and onStop and throttled
 * to 500 ms, and each new query disposes the previous search. Tapping a topic flips its following
 * flag, rebinds the row, then calls the repository and sets needsRefresh so onPause refetches
 * followed topics. blockGridFocus and unblockGridFocus reroute D-pad focus between the search bar,
 * tab bar and grid depending on whether there are results.
 */
package com.yahoo.otterdroid.following

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.leanback.widget.SearchBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.EventTracker
import com.quatador.mobile.analytics.Config
import com.yahoo.android.vemodule.VEModule
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.config.Settings
import com.yahoo.otterdroid.following.model.BaseTopicItem
import com.yahoo.otterdroid.following.model.FollowableTopicItem
import com.yahoo.otterdroid.following.model.NoSearchResultsItem
import com.yahoo.otterdroid.following.model.TopicGroupItem
import com.yahoo.otterdroid.following.viewholder.TopicSearchBarVH
import com.yahoo.otterdroid.model.remote.Entity
import com.yahoo.otterdroid.model.remote.EntityGroup
import com.yahoo.otterdroid.ui.view.OtterTabBar
import com.yahoo.otterdroid.util.HardwareProfileManager
import com.yahoo.otterdroid.util.UserManager
import dagger.android.support.DaggerFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * The fragment is its own topic-click and search-bar listener. Followable topics are toggled here,
 * while group tiles are passed on to topicListener.
 */
class MoreTopicsFragment : DaggerFragment(), OnTopicItemClickListener, SearchBar.SearchBarListener {

  /**
   * Each of these getters calls findViewById on every access and returns null before onCreateView
   * or after the view is destroyed, so every use goes through a safe call.
   */
  private val more_topics_grid: RecyclerView? get() = view?.findViewById(R.id.more_topics_grid)
  private val more_topics_search_bar: TopicSearchBar? get() = view?.findViewById(R.id.more_topics_search_bar)
  private val more_topics_tab_bar: OtterTabBar? get() = view?.findViewById(R.id.more_topics_tab_bar)
  private val more_following_content: View? get() = view?.findViewById(R.id.more_following_content)
  private val following_menu_error: View? get() = view?.findViewById(R.id.following_menu_error)

  @Inject
  lateinit var userManager: UserManager
  @Inject lateinit var settings: Settings
  @Inject lateinit var followingRepo: FollowingRepository
  @Inject
  lateinit var veModule: VEModule

  /**
   * The adapter is created once per fragment and so outlives view recreation. It gets this
   * fragment as its click listener.
   */
  private val adapter = TopicsAdapter(this)
  /**
   * This is cleared in onDestroyView, not disposed, so later subscriptions can still be added
   * after the view is recreated.
   */
  private val disposables = CompositeDisposable()
  /**
   * A PublishProcessor keeps nothing, so queries sent while queryDisposable is not subscribed
   * (before onStart or after onStop) are dropped.
   */
  private val searchQueryUpdateProcessor = PublishProcessor.create<String>()
  /**
   * Holds the running repository search so the next query can cancel it. It is not part of
   * disposables.
   */
  private var searchDisposable: Disposable? = null
  private var queryDisposable: Disposable? = null
  /**
   * Starts from the fragment arguments and then follows tab changes. Analytics compare it to
   * "search".
   */
  private var selectedGroupId: String? = null
  private var entityGroupId: String? = null
  var topicListener: OnTopicItemClickListener? = null
  private var tabBar: OtterTabBar? = null
  /**
   * Holds the last completed query and its entities, or null after the query is cleared.
   * onSearchQueryChange uses it to skip repeats, and populateTopicGrid uses it for the "search"
   * group. It is written on the io thread.
   */
  private var searchResult: Pair<String, List<Entity>>? = null
  /**
   * This is set from follow and unfollow completion callbacks and read and reset in onPause, hence
   * Volatile.
   */
  @Volatile
  private var needsRefresh = false

  private val tabSelectedListener =
      object : OtterTabBar.TabChangeListener {
        // Records the tab as the selected group and reloads the grid from that group's entity
        // data.
        override fun onTabChanged(entityGroupId: String) {
          selectedGroupId = entityGroupId
          populateTopicGrid(entityGroupId)
        }
      }

  private val tabViewProvider =
      object : MoreTopicsGridLayoutManager.FocusTargetProvider {
        // The grid layout manager asks for this view as a focus target, here the currently
        // selected tab view, or null when there is no tab bar.
        override fun getFocusTarget(): View? {
          return tabBar?.currentTabView
        }
      }

  override fun onSearchQuerySubmit(query: String) {
    // isRecognizing marks a voice result, which is logged with its query before the search runs.
    if (more_topics_search_bar?.isRecognizing == true) {
      EventTracker.EventBuilder("voice_recognition_result", Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED).apply {
        addParam("query", query)
        send()
      }
    }
    // A voice result reaches the listener only as a submit (the bar ignores text changes while it
    // recognizes), so the query goes to the search stream from here too.
    onSearchQueryChange(query)
    // The view holder for position 0 can be null if that row is not laid out yet, and then no
    // focus request is made.
    more_topics_grid?.scrollToPosition(0)
    more_topics_grid?.findViewHolderForLayoutPosition(0)?.itemView?.requestFocus()
  }

  override fun onKeyboardDismiss(query: String) {
    // While the no-results placeholder is the first item, grid focus is blocked, so focus is left
    // where it is.
    if (adapter.getTopics().isNotEmpty() && adapter.getTopics()[0] is NoSearchResultsItem) return
    // The focus request is posted so it runs after the pending layout, and only on Fire TV
    // hardware.
    more_topics_grid?.post {
      if (HardwareProfileManager.isFireTv(requireContext())) {
        more_topics_grid?.findViewHolderForLayoutPosition(0)?.itemView?.requestFocus()
      }
    }
  }

  override fun onSearchQueryChange(query: String?) {
    // A query equal to the last completed search is dropped; for example, "nba" again after
    // results for "nba" sends nothing. A query that is still being throttled or searched is not
    // compared.
    if (query == null) return else if (searchResult?.first == query) return
    searchQueryUpdateProcessor.onNext(query)
    // Every forwarded query also selects the tab at index 0.
    tabBar?.selectTabAt(0)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Both values come from newInstance. KEY_SELECTED_GROUP_ID is absent when no selection was
    // passed, giving null here.
    selectedGroupId = arguments?.getString(KEY_SELECTED_GROUP_ID)
    entityGroupId = arguments?.getString(KEY_ENTITY_GROUP_ID)
  }

  override fun onCreateView(
    layoutInflater: LayoutInflater,
    viewGroup: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return layoutInflater.inflate(R.layout.fragment_more_topics, viewGroup, false)
  }

  /**
   * Clearing disposables stops pending repository callbacks from touching the destroyed view. The
   * search subscription is held separately, so it needs its own dispose.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    tabBar?.currentTabView?.clearFocus()
    disposables.clear()
    searchDisposable?.dispose()
  }

  override fun onPause() {
    super.onPause()
    // The flag is reset first, so several toggles in one visit cause a single refetch.
    // Local-account users refetch through the repository; others refetch the schedule through
    // VEModule.
    if (needsRefresh) {
      needsRefresh = false
      if (userManager.allowsLocalAccount()) {
        followingRepo.getLocalFollowedTopicsAndRefetch()
      } else {
        veModule.refetchSchedule()
      }
    }
  }

  override fun onStart() {
    super.onStart()
    // Outside the "topics" group there is no search bar, so the keyboard is hidden. The call is
    // posted to the search bar's message queue.
    if (this.entityGroupId != "topics") {
      more_topics_search_bar?.post { hideKeyboard(this@MoreTopicsFragment, context, view) }
    }
    // throttleLast emits the newest query once per 500 ms window, and onBackpressureLatest keeps
    // only the newest when downstream lags. Typing "a", "ab", "abc" within one window gives one
    // search for "abc". This subscription lives from onStart to onStop.
    queryDisposable = searchQueryUpdateProcessor
            .onBackpressureLatest()
            .throttleLast(FOLLOWING_SEARCH_THROTTLE_MILLIS, TimeUnit.MILLISECONDS)
            .subscribeBy(
                    onNext = { query ->
                      searchDisposable?.dispose()
                      if (query.isEmpty()) {
                        // An empty query clears the stored result and reloads the current tab.
                        // With no current tab, the empty id makes populateTopicGrid log and
                        // return.
                        searchResult = null
                        populateTopicGrid(tabBar?.currentTabId ?: "")
                        return@subscribeBy
                      } else if (query == UUID) {
                        // Hidden query that turns on the extras menu and closes the screen.
                        settings.extrasMenuEnabled = true
                        // Called with no items, replaceItems shows the no-results placeholder
                        // and blocks grid focus before the activity finishes.
                        activity?.runOnUiThread { replaceItems() }
                        activity?.finish()
                        return@subscribeBy
                      }
                      EventTracker.EventBuilder("search_topic_complete", Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED).apply {
                        // The analytics event carries the current tab id as the subsection and the
                        // raw query as slk.
                        addParam("p_sec", "more_topics")
                        addParam("p_subsec", tabBar?.currentTabId ?: "")
                        addParam("slk", query)
                        send()
                      }
                      searchDisposable = followingRepo
                              .searchEntity(query)
                              .subscribeOn(Schedulers.io())
                              .map { result ->
                                searchResult = result
                                // Runs on the io scheduler after storing the result, so
                                // onSearchQueryChange will skip the same query later. Each
                                // entity's following flag is whether its id is in the repository's
                                // followed map at this moment. On error a toast is shown, the
                                // failure is logged, and the placeholder is shown.
                                result.second.map { entity ->
                                  FollowableTopicItem.fromFollowingEntity(entity,
                                      followingRepo.getFollowingTopics().containsKey(entity.id))
                                }
                              }
                              .observeOn(AndroidSchedulers.mainThread())
                              .subscribeBy(
                                      onSuccess = { items -> replaceItems(items) },
                                      onError = { error ->
                                        Toast.makeText(
                                                context,
                                                R.string.following_search_error,
                                                Toast.LENGTH_SHORT)
                                                .show()
                                        PririTraManager.logHandledException(
                                                Throwable("Error in entity search.", error))
                                        replaceItems()
                                      })
                    },
                    onError = { PririTraManager.logHandledException(it) })
  }

  /**
   * Disposing here detaches the search stream, so queries typed while stopped are lost. A search
   * already started keeps running until the next query or onDestroyView.
   */
  override fun onStop() {
    super.onStop()
    queryDisposable?.dispose()
    tabBar?.currentTabView?.clearFocus()
    more_topics_search_bar?.post { hideKeyboard(this@MoreTopicsFragment, context, view) }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    tabBar = view.findViewById(R.id.more_topics_tab_bar)
    // With no item animator, notifyItemChanged after a follow toggle rebinds the row without a
    // change animation.
    more_topics_grid?.itemAnimator = null
    // A normal tile takes one of the five spans, and the header and no-results rows span all five.
    val spanCount = 5
    val layoutManager =
      MoreTopicsGridLayoutManager(view.context, spanCount, GridLayoutManager.VERTICAL, false, tabViewProvider)
    layoutManager.spanSizeLookup =
      object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
          // View types 1 and 3 take the whole row.
          val viewType = this@MoreTopicsFragment.adapter.getItemViewType(position)
          return if (viewType == TopicsAdapter.ITEM_TYPE_HEADER || viewType == TopicsAdapter.ITEM_TYPE_NO_SEARCH_RESULTS) {
            spanCount
          } else {
            1
          }
        }
      }
    // In nested mode (any group id other than "topics") the search bar is hidden and unfocusable.
    // Up and right from the grid go to the tab bar, and the tab bar and grid get extra top
    // padding.
    if (this.entityGroupId != "topics") {
      more_topics_grid?.nextFocusUpId = R.id.more_topics_tab_bar
      tabBar?.nextFocusUpId = R.id.more_topics_tab_bar
      more_topics_search_bar?.visibility = View.GONE
      more_topics_search_bar?.isFocusable = false
      more_topics_search_bar?.isEnabled = false
      more_topics_grid?.nextFocusRightId = R.id.more_topics_tab_bar
      more_topics_tab_bar?.setPadding(
              0,
              resources.getDimensionPixelSize(R.dimen.more_topics_nested_menu_padding_top),
              0,
              0)
      more_topics_grid?.setPadding(
              0,
              resources.getDimensionPixelSize(R.dimen.more_topics_nested_grid_padding_top),
              0,
              0)
    }
    // The nullable property is copied into a local val so it can be smart-cast inside the
    // callback.
    val requiredGroupId = entityGroupId
    if (requiredGroupId != null) {
      // Tabs come from the map entry keyed by entityGroupId. Success hides the error view even
      // when that entry is missing, and then no tabs are set.
      disposables.add(followingRepo.getEntityGroups(false)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeBy(
          onSuccess = {
            val tabGroup = it[requiredGroupId]
            if (tabGroup != null) {
              populateTabs(tabGroup)
            }
            showErrorState(false)
          },
          onError = {
            showErrorState(true)
            PririTraManager.logHandledException(Throwable("Error in fetching entities in MoreTopics onViewCreated.", it))
          })
        )
    }
    more_topics_grid?.adapter = adapter
    more_topics_grid?.layoutManager = layoutManager
    // The search bar holder is set up only in "topics" mode. The non-null assertion throws if the
    // layout has no search bar.
    if (this.entityGroupId == "topics") {
      // On Fire TV the text field is not focusable and the speech orb is hidden until the search
      // bar is laid out.
      TopicSearchBarVH(more_topics_search_bar!!, this).setup(tabBar)
    }
  }

  override fun onTopicItemClick(topicItem: BaseTopicItem, position: Int, v: View?) {
    if (topicItem is FollowableTopicItem) {
      if (userManager.isSignedIn()) {
        with(topicItem) {
          // The flag is flipped and the row rebound before the repository call finishes. So after
          // this line, a false value means the user just unfollowed.
          following = !following
          if (!following) {
            adapter.notifyItemChanged(position)
            disposables.add(followingRepo.unfollowTopic(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onComplete = {
                      needsRefresh = true
                      this@MoreTopicsFragment.view?.let {
                        // The announcement is chosen from the flag as it stands at completion and
                        // is formatted with the topic name, and only while the view still exists.
                        val announcementStringRes =
                            if (following) R.string.following_topic_toggle_announcement_follow
                            else R.string.following_topic_toggle_announcement_unfollow
                        it.announceForAccessibility(
                            it.context.getString(announcementStringRes, name))
                      }
                    },
                    onError = { adapter.notifyItemChanged(position) }))
            EventTracker.createEvent("topic_unfollow").apply {
              addParam("pt", "content")
              // The section is "search_result" only when the selected group id is "search" and a
              // non-empty query has stored results; otherwise it is "more_topics".
              addParam("p_sec",
                  if (selectedGroupId == "search" && !searchResult?.first.isNullOrEmpty()) "search_result"
                  else "more_topics")
              addParam("slk", name)
              addParam("sec", type)
              addParam("subsec", namespace)
              send()
            }
          } else {
            adapter.notifyItemChanged(position)
            disposables.add(followingRepo.followTopic(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onComplete = {
                      needsRefresh = true
                      this@MoreTopicsFragment.view?.let {
                        val announcementStringRes =
                            if (following) R.string.following_topic_toggle_announcement_follow
                            else R.string.following_topic_toggle_announcement_unfollow
                        it.announceForAccessibility(
                            it.context.getString(announcementStringRes, name))
                      }
                    },
                    onError = { adapter.notifyItemChanged(position) }))
            EventTracker.EventBuilder("topic_follow", Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED).apply {
              addParam("pt", "content")
              addParam("p_sec",
                  if (selectedGroupId == "search" && !searchResult?.first.isNullOrEmpty()) "search_result"
                  else "more_topics")
              addParam("slk", name)
              addParam("sec", type)
              addParam("subsec", namespace)
              send()
            }
          }
        }
      } else {
        // Signed-out users get a sign-in prompt naming the topic, and the flag is left unchanged.
        val topicName = topicItem.name
        // fragmentManager is null when the fragment is detached, and then no prompt is shown.
        val manager = fragmentManager ?: return
        TopicsAdapter.showSignInPromptDialog(manager, null, "more_topics", topicName)
      }
    } else if (topicItem is TopicGroupItem) {
      tabBar?.currentTabView?.clearFocus()
      more_topics_search_bar?.clearFocus()
      topicListener?.onTopicItemClick(topicItem, -1)
    }
  }

  private fun populateTabs(tabGroup: EntityGroup) {
    // Each child group becomes a tab, labeled with its name or, when that is null, its id. Nothing
    // happens when the group has no children.
    tabGroup.groups?.let { innerGroup ->
      val tabs = innerGroup.map {
        OtterTabBar.TabItem(
          id = it.id,
          displayText = it.name ?: it.id
        )
      }
      tabBar?.setTabs(tabSelectedListener, tabs.toMutableList())
      // Up from the first tab goes to the search bar in "topics" mode. Otherwise it points back at
      // the tab bar itself.
      if (this.entityGroupId == "topics") {
        tabBar?.getChildAt(0)?.nextFocusUpId = R.id.more_topics_search_bar
      } else {
        tabBar?.getChildAt(0)?.nextFocusUpId = R.id.more_topics_tab_bar
      }
      // The group passed in the arguments or chosen by a tab click is restored when present;
      // otherwise the first tab is selected.
      if (selectedGroupId != null && tabBar != null) {
        tabBar?.selectTabById(selectedGroupId!!)

      } else {
        tabBar?.selectTabAt(0)
      }

      "more_topics_grid selected tab index is ${tabBar?.selectedTabIndex ?: "null"}"

      // Grid focus is blocked 500 ms after the tabs are set up, whatever items have loaded by
      // then.
      more_topics_grid?.postDelayed({ blockGridFocus() }, DELAY_MILLIS)
    }
  }

  /**
   * Items are built on the io thread in this order: sub-group tiles and entities from each child
   * group, then search results or the group's own entities. A child "sports" with sub-groups [nba,
   * nfl] and entities [x] gives [nba tile, nfl tile, x].
   */
  fun populateTopicGrid(entityGroupId: String) {
    if (entityGroupId.isEmpty()) {
      PririTraManager
              .logHandledException(Throwable("Couldn't populate topics due to " +
                      "empty topLevelGroupId."))
      return
    }
    disposables.add(followingRepo
            .getEntityGroups(false)
            .subscribeOn(Schedulers.io())
            .map { groupMap ->
              val entityGroup = groupMap[entityGroupId]

              val items = mutableListOf<BaseTopicItem>()

              // A missing group id leaves the list empty, and the adapter is then given an empty
              // list rather than the no-results placeholder.
              if (entityGroup != null) {
                entityGroup.groups?.forEach { group ->
                  group.groups?.let { innerGroups ->
                    items += innerGroups.map { subGroup ->
                      TopicGroupItem(
                              id = subGroup.id,
                              imageUrl = if (subGroup.images.isNullOrEmpty()) "" else subGroup
                                      .images!![0].url.orEmpty(),
                              name = (subGroup.name ?: ""),
                              containerId = group.id)
                    }
                  }
                  // map is used here only for its side effect of appending each entity.
                  group.entities?.map { entity ->
                    items += FollowableTopicItem.fromFollowingEntity(entity,
                        followingRepo.getFollowingTopics().containsKey(entity.id))
                  }
                }
                // For the "search" group with a stored result, the placeholder or the results are
                // appended, and the group's own entities are skipped. Focus changes are posted to
                // the UI thread because this runs on io.
                if (entityGroupId == "search") {
                  val sr = searchResult
                  if (sr != null) {
                    if (sr.second.isEmpty()) {
                      items += NoSearchResultsItem()
                      activity?.runOnUiThread { blockGridFocus() }
                    } else {
                      activity?.runOnUiThread { unblockGridFocus() }
                      items += sr.second.map { entity ->
                        FollowableTopicItem.fromFollowingEntity(entity, followingRepo.getFollowingTopics().containsKey(entity.id))
                      }
                    }
                    return@map items
                  }
                }
                // The top-level group's direct entities come after the tiles from its child
                // groups.
                val entities = entityGroup.entities
                if (!entities.isNullOrEmpty()) {
                  items += entities.map { entity ->
                    FollowableTopicItem.fromFollowingEntity(entity,
                        followingRepo.getFollowingTopics().containsKey(entity.id))
                  }
                }
              }
              return@map items
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = {
                  adapter.setItems(it)
                  more_topics_grid?.smoothScrollToPosition(0)
                },
                onError = {
                  replaceItems()
                  PririTraManager.logHandledException(
                    Throwable("Error in fetching entities in MoreTopics populateTopicGrid.", it))
                }))
  }

  /**
   * While the grid is unfocusable, down from the search bar goes to the tab bar, and right from
   * the tab bar goes to the search bar.
   */
  fun blockGridFocus() {
    more_topics_grid?.isFocusable = false
    more_topics_search_bar?.nextFocusDownId = R.id.more_topics_tab_bar
    more_topics_tab_bar?.nextFocusRightId = R.id.more_topics_search_bar
  }

  /**
   * This is the reverse of blockGridFocus: the search bar and tab bar route down and right into
   * the grid again.
   */
  fun unblockGridFocus() {
    more_topics_grid?.isFocusable = true
    more_topics_search_bar?.nextFocusDownId = R.id.more_topics_grid
    more_topics_tab_bar?.nextFocusRightId = R.id.more_topics_grid
  }

  /**
   * While the error view shows, the content is gone and cannot take focus in either touch or key
   * mode.
   */
  private fun showErrorState(isEnabled: Boolean) {
    val contentLayout = more_following_content
    contentLayout?.visibility = if (isEnabled) View.GONE else View.VISIBLE
    contentLayout?.isFocusable = !isEnabled
    contentLayout?.isFocusableInTouchMode = !isEnabled
    val errorLayout = following_menu_error
    errorLayout?.visibility = if (isEnabled) View.VISIBLE else View.GONE
  }

  // An empty list, which is the default, shows the single no-results placeholder and blocks
  // grid focus. Otherwise the given items replace the whole list and grid focus is restored.
  fun replaceItems(items: List<BaseTopicItem> = listOf()) {
    val topicList = adapter.getTopics().toMutableList()
    topicList.clear()

    if (items.isEmpty()) {
      topicList += NoSearchResultsItem()
      blockGridFocus()
    } else {
      topicList += items
      unblockGridFocus()
    }
    adapter.setItems(topicList)
    // Both branches scroll back to the top after the list is replaced.
    more_topics_grid?.smoothScrollToPosition(0)
  }

  companion object {
    private const val KEY_SELECTED_GROUP_ID = "KEY_SELECTED_GROUP_ID"
    private const val KEY_ENTITY_GROUP_ID = "KEY_ENTITY_GROUP_ID"
    /**
     * This is the delay before populateTabs blocks grid focus.
     */
    private const val DELAY_MILLIS = 500L
    /**
     * This is the window for throttleLast on the search stream; only the last query in each window
     * is searched.
     */
    private const val FOLLOWING_SEARCH_THROTTLE_MILLIS = 500L
    private const val UUID = "1.618"

    /**
     * This does nothing when the context is null or is not an input method service. Otherwise it
     * hides the keyboard using the given view's window token.
     */
    private fun hideKeyboard(fragment: MoreTopicsFragment, context: Context?, view: View?) {
      val manager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
      manager?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * The selected group is stored only when it is non-null, so onCreate reads null for it
     * otherwise.
     */
    fun newInstance(topLevelGroupId: String, selectedGroupId: String?): MoreTopicsFragment {
      val fragment = MoreTopicsFragment()
      val args = Bundle()
      args.putString(KEY_ENTITY_GROUP_ID, topLevelGroupId)
      selectedGroupId?.let { args.putString(KEY_SELECTED_GROUP_ID, it) }
      fragment.arguments = args
      return fragment
    }
  }
}
