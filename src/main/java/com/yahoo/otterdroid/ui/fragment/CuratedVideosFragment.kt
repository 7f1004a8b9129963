/*
 * Builds a Leanback rows screen that holds an optional update-notice row, a My Channel row showing
 * the player's current state, then a featured row and one row per category of curated videos.
 * onCreate runs setupRows, after the preview player layout is inflated when that setting is on.
 * loadContent's live-video stream meets setupRows through rowsReady and curatedSetupPending, so
 * setupCuratedVideos only runs once the rows adapter is in place. Player events from
 * otterVideoPlayer highlight the playing card and refresh the My Channel item. test and the
 * selection listener keep the on-screen column when moving up or down between rows, using sizes
 * measured on the first card selection. Every subscription goes into compositeDisposable, which
 * onDestroy disposes.
 */
package com.yahoo.otterdroid.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.view.ContextThemeWrapper
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.HorizontalGridView
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.OnItemViewSelectedListener
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter

import dagger.android.support.AndroidSupportInjection
import com.quatador.mobile.analytics.Config
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.yahoo.android.vemodule.VEModule
import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.config.RemoteConfig
import com.yahoo.otterdroid.model.local.CVPresenterItem
import com.yahoo.otterdroid.model.local.MyChannelItem
import com.yahoo.otterdroid.model.local.UpdateNoticeItem
import com.yahoo.otterdroid.util.UserManager
import com.yahoo.otterdroid.video.OtterVideoPlayer
import com.yahoo.otterdroid.video.TvPlayerView

import app.curated.rx.LoadingFlagConsumer
import app.curated.rx.LiveVideosConsumer
import app.curated.rx.MediaItemGrouper
import app.curated.rx.FeaturedMergeConsumer
import app.curated.rx.PositionPredicate
import app.curated.rx.RowItemsSingle
import com.yahoo.otterdroid.injection.Injector
import app.tv.presenter.VideoCardPresenter
import app.tv.presenter.CuratedRowPresenter
import com.yahoo.otterdroid.ui.presenter.MyChannelListRowPresenter
import com.yahoo.otterdroid.ui.presenter.MyChannelPresenter
import com.yahoo.otterdroid.ui.presenter.UpdateNoticePresenter
import app.analytics.EventTracker
import app.analytics.EventTracker.EventBuilder
import com.yahoo.android.vemodule.player.VESaveState

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.Locale

import kotlin.math.floor
import kotlin.math.min

/**
 * Row ids are kept equal to adapter positions, so row.id and selectedRowIndex can be used as
 * indexes into rowsAdapter.
 */
class CuratedVideosFragment : RowsSupportFragment(), PositionPredicate {

    /**
     * Helpers that take the fragment as an explicit argument and work on its private state.
     */
    companion object {

        /**
         * Looks for the card whose uuid matches the started item and shifts the selection holders.
         * For example, with the old card at (3,2) and the item found at row 4, column 0, the
         * previous pair becomes (3,2) and the selected pair (4,0), and both cards are redrawn. If
         * no card matches, only playingMetadata and the My Channel item are refreshed.
         */
        private fun highlightMediaItem(fragment: CuratedVideosFragment, mediaItem: MediaItem<*, *, *, *, *, *>) {
            if (Log.sLogLevel <= Log.DEBUG) {
                mediaItem.mediaItemIdentifier?.id
            }
            fragment.apply {
                // This is set before the notify calls below so that rebound cards compare against
                // the new id.
                previewPresenter?.currentMediaItemId = mediaItem.mediaItemIdentifier?.id
                var isVodItem = false
                // The update notice and My Channel rows (up to headerRowCount) are skipped: only
                // the rows after them hold CVPresenterItem cards.
                row@ for (i in headerRowCount + 1 until rowsAdapter.size()) {
                    val row = rowsAdapter.get(i) as ListRow
                    for (x in 0 until row.adapter.size()) {
                        val cardItem = row.adapter.get(x) as CVPresenterItem
                        if (cardItem.uuid == mediaItem.mediaItemIdentifier?.id) {
                            // The current selection becomes the previous one before being
                            // replaced.
                            previousRowIndex = selectedRowIndexHolder
                            previousColumnIndex = selectedColumnIndex
                            selectedRowIndexHolder = i
                            selectedColumnIndex = x
                            // On the first highlight there is no earlier card, so the previous
                            // pair points at the new card, and that card is refreshed twice.
                            if (previousRowIndex == -1) {
                                previousRowIndex = selectedRowIndexHolder
                                previousColumnIndex = selectedColumnIndex
                            }
                            mediaItem.metaData.title
                            isVodItem = true
                            break@row
                        }
                    }
                }
                // Refresh the previously highlighted card
                if (previousRowIndex != -1 && previousColumnIndex != -1) {
                    (rowsAdapter.get(previousRowIndex) as ListRow).adapter
                            .notifyItemRangeChanged(previousColumnIndex, 1)
                }
                // The early return only happens when a card was found; otherwise the code falls
                // through to read metadata from veModule.
                if (isVodItem && selectedRowIndexHolder != -1) {
                    // Refresh the newly highlighted card
                    (rowsAdapter.get(selectedRowIndexHolder) as ListRow).adapter
                            .notifyItemRangeChanged(selectedColumnIndex, 1)
                    updateMyChannelItem()
                    return
                }
                if (Log.sLogLevel <= Log.DEBUG) {
                    mediaItem.mediaItemIdentifier?.id
                }
                // A null result leaves the last known playingMetadata unchanged.
                val metadata = veModule.getCurrentVideo()
                metadata?.let { playingMetadata = it }
                updateMyChannelItem()
            }
        }

        /**
         * Removes the items whose live flag equals live from the featured row at nextRowId,
         * treating them as one run that starts at the first match. For example, flags [F,F,T,T,F]
         * with live=true give start 2 and count 2, which removes indices 2–3. When nothing
         * matches, the start equals the size and the count is 0, so nothing is removed.
         */
        fun removeItemsByLive(fragment: CuratedVideosFragment, live: Boolean) {
            // Returns when the featured row has not been added yet.
            if (fragment.nextRowId >= fragment.rowsAdapter.size()) return

            val row = fragment.rowsAdapter.get(fragment.nextRowId) as ListRow
            val adapter = row.adapter as ArrayObjectAdapter

            // Find correct range
            var startLiveIndex = 0
            for (i in 0 until adapter.size()) {
                val currentItem = adapter.get(i) as CVPresenterItem
                if (currentItem.live == live) break
                startLiveIndex++
            }

            var numItems = 0
            for (j in 0 until adapter.size()) {
                val currentItem = adapter.get(j) as CVPresenterItem
                if (currentItem.live == live) numItems++
            }

            // The count is capped so that the removal range never passes the end of the adapter.
            val effectiveNumItems = min(numItems, adapter.size() - startLiveIndex)
            // Calling removeItems with a zero count is avoided.
            if (effectiveNumItems > 0) {
                adapter.removeItems(startLiveIndex, effectiveNumItems)
            }

            // The featured entry is refreshed so that categoryItems follows the trimmed row.
            fragment.categoryItems["Featured".lowercase(Locale.ROOT)] = adapter.unmodifiableList()
        }


        /**
         * Builds a card presenter around previewPlayerView, which is null when previews are off.
         * It then fetches and groups the videos and rebuilds every row from nextRowId onward.
         */
        fun setupCuratedVideos(fragment: CuratedVideosFragment) {
            fragment.previewPresenter = VideoCardPresenter(fragment.previewPlayerView)

            // The threads change on purpose: LoadingFlagConsumer runs on the main thread,
            // FeaturedMergeConsumer on io, and row building on the main thread again, because
            // rowsAdapter is a UI adapter.
            Injector.get()
                    .curatedVideosRepository()
                    .fetchVideos()
                    .map(MediaItemGrouper)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(LoadingFlagConsumer(fragment))
                    .observeOn(Schedulers.io())
                    .doOnSuccess(FeaturedMergeConsumer(fragment))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(onError = {
                        // On fetch error only report it
                        PririTraManager.logHandledException(Throwable("Error in fetching curated videos.", it))
                    }, onSuccess = { categories ->
                        // The featured row comes first
                        val featuredAdapter = ArrayObjectAdapter(fragment.previewPresenter)
                        val featured = categories.get("Featured") as? MutableList<CVPresenterItem>
                        featuredAdapter.addAll(0, featured)
                        fragment.categoryItems["Featured".lowercase(Locale.ROOT)] = featured!!.toList()
                        val featuredRowId = fragment.nextRowId
                        // A later list (each schedule update brings one) replaces the rows of the last
                        fragment.rowsAdapter.removeItems(featuredRowId, fragment.rowsAdapter.size() - featuredRowId)
                        val featuredRow = ListRow(featuredRowId.toLong(),
                                HeaderItem(featuredRowId.toLong(), "Featured"), featuredAdapter)
                        fragment.rowsAdapter.add(featuredRowId, featuredRow)

                        val categoryNames = categories.keySet()
                        categoryNames.remove("Featured")
                        categoryNames.forEach { category ->
                            val rowItemsAdapter = ArrayObjectAdapter(fragment.previewPresenter)
                            // Each category list is kept in categoryItems as the same list given
                            // to the adapter.
                            val presenters = categories.get(category) as? MutableList<CVPresenterItem>
                            rowItemsAdapter.addAll(0, presenters)

                            // Save items in map by category for downstream updates
                            fragment.categoryItems[category.lowercase(Locale.ROOT)] = presenters!!

                            // Create row within rowsAdapter
                            val rowId = fragment.rowsAdapter.size().toLong()
                            val rowHeader = HeaderItem(rowId, category)
                            val row = ListRow(rowId, rowHeader, rowItemsAdapter)
                            fragment.rowsAdapter.add(row)
                        }
                    }).apply { fragment.compositeDisposable.add(this) }
        }

        /**
         * Used for start and ready events, where only the My Channel item needs redrawing.
         */
        private fun refreshMyChannel(fragment: CuratedVideosFragment) {
            fragment.updateMyChannelItem()
        }
    }

    /**
     * Positions in order: update notice (optional), My Channel at headerRowCount, featured at
     * nextRowId, then one row per category.
     */
    private val rowsAdapter = ArrayObjectAdapter()
    lateinit var userManager: UserManager
    lateinit var remoteConfig: RemoteConfig
    lateinit var veModule: VEModule
    lateinit var otterVideoPlayer: OtterVideoPlayer
    /**
     * Holds the update-notice adapter at first and is then reassigned to the My Channel adapter,
     * which is the one updateMyChannelItem reads at index 0.
     */
    private var channelRowAdapter: ArrayObjectAdapter? = null
    /**
     * Stays null when previews are off, and also until async inflation finishes.
     */
    private var previewPlayerView: TvPlayerView? = null
    private var playingMetadata: VEVideoMetadata? = null
    /**
     * Either 0 or 1: the number of rows before My Channel, which is also My Channel's position and
     * row id.
     */
    var headerRowCount = 0
    /**
     * Position of the featured row; it goes up together with headerRowCount.
     */
    private var nextRowId = 1
    /**
     * Set once setupRows has installed the adapter; before that, curated setup is deferred through
     * curatedSetupPending.
     */
    private var rowsReady = false
    private var curatedSetupPending = false

    /**
     * Keys are lowercase category names.
     */
    val categoryItems: MutableMap<String, List<CVPresenterItem>> = mutableMapOf()
    /**
     * Each emission of liveVideos is appended here, with no clearing.
     */
    val liveItems = mutableListOf<CVPresenterItem>()
    private var previewPresenter: VideoCardPresenter? = null

    /**
     * The value -1 means no card has been highlighted yet.
     */
    private var previousRowIndex = -1
    private var previousColumnIndex = -1
    var selectedColumnIndex = -1
    var selectedRowIndexHolder = -1
    val compositeDisposable = CompositeDisposable()


    /**
     * Injection happens in onAttach, before this method runs, so veModule, otterVideoPlayer and
     * remoteConfig can be used here.
     */
    @SuppressLint("InflateParams", "CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With previews on, setupRows waits for the inflated player view. Since rowsReady is only
        // set inside setupRows, curated rows are never built without that view.
        if (Injector.get().settings().videoPreviewPlayerEnabled) {
            AsyncLayoutInflater(requireContext())
                    .inflate(R.layout.preview_player_layout, null) { view, _, _ ->
                        previewPlayerView = view as TvPlayerView
                        setupRows()
                    }
        } else {
            setupRows()
        }

        with(ItemViewClickedListener()) {
            this@CuratedVideosFragment.onItemViewClickedListener = this
        }

        with(ItemViewSelectedListener()) {
            this@CuratedVideosFragment.onItemViewSelectedListener = this
        }

        // Get metadata and keep updated
        veModule.getCurrentVideo()?.let { playingMetadata = it }

        // Player events are handled on whatever thread eventStream emits on.
        compositeDisposable.add(otterVideoPlayer.eventStream.subscribeBy(onError = {
            val message = "OtterVideoPlayer event error: $it"
            PririTraManager.logHandledException(it)
        }, onNext = {
            if (it is OtterVideoPlayer.PlaybackCompleteEvent) {
                // Reset highlight and preview
                if (previewPresenter != null) {
                    // An empty currentMediaItemId matches no card, so redrawing the selected card
                    // removes its highlight.
                    if (selectedRowIndexHolder != -1 && selectedColumnIndex != -1) {
                        previewPresenter?.currentMediaItemId = ""
                        (rowsAdapter.get(selectedRowIndexHolder) as ListRow).adapter
                                .notifyItemRangeChanged(selectedColumnIndex, 1)
                    }
                    veModule.getCurrentVideo()?.let { playingMetadata = it }
                    updateMyChannelItem()
                }
                // The selection is cleared even when previewPresenter is null.
                selectedRowIndexHolder = -1
                selectedColumnIndex = -1
            } else if (it is OtterVideoPlayer.VlcVideoStartEvent) {
                playingMetadata = it.info
                updateMyChannelItem()
            } else if (it is OtterVideoPlayer.PlaybackStartEvent) {
                refreshMyChannel(this@CuratedVideosFragment)
            } else if (it is OtterVideoPlayer.VodVideoStartEvent) {
                highlightMediaItem(this@CuratedVideosFragment, it.item)
                updateMyChannelItem()
            } else if (it is OtterVideoPlayer.VlcReadyEvent) {
                refreshMyChannel(this@CuratedVideosFragment)
            }
        }))
    }

    /**
     * A themed clone of the inflater makes the rows inflate with R.style.CuratedVideos.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater.cloneInContext(ContextThemeWrapper(activity, R.style.CuratedVideos)),
                container, savedInstanceState)
    }

    /**
     * Once disposed, the CompositeDisposable disposes anything added later, so late subscriptions
     * do not outlive the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
    }

    /**
     * Showing the fragment again counts as a new home screen view.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            trackScreenView()
        }
    }

    fun trackScreenView() {
        val event = EventBuilder("home", Config.EventType.SCREEN_VIEW, Config.EventTrigger.SCREEN_VIEW)
        event.addParam("pt", "home")
        event.send()
    }

    /**
     * Starts loading the live and curated videos into the rows. MainActivity calls it once, when it
     * first adds this fragment (before the fragment is attached), so it reads nothing injected; the
     * fixed rows that the videos follow are set up in onCreate.
     */
    fun loadContent() {
        // Each live emission, and an error too, leads to setupCuratedVideosWhenReady. So every
        // emission re-fetches the curated videos and rebuilds those rows, and curated rows still
        // appear when live videos fail.
        Injector.get()
                .curatedVideosRepository()
                .liveVideos
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(LiveVideosConsumer(this))
                .subscribeBy(onError = {
                    PririTraManager.logHandledException(it)
                    setupCuratedVideosWhenReady()
                }, onNext = {
                    liveItems.addAll(it)
                    setupCuratedVideosWhenReady()
                }).apply { compositeDisposable.add(this) }
    }

    /**
     * Builds the fixed rows that come before the curated ones, installs the adapter, then runs any
     * curated setup that was deferred.
     */
    private fun setupRows() {

        rowsAdapter.presenterSelector = VideoPresenterSelector()

        // The notice row is added only under the kill-switch nag, and it shifts My Channel and the
        // featured row down by one.
        if (remoteConfig.isKillSwitchNag) {
            // Update notice row
            channelRowAdapter = ArrayObjectAdapter(UpdateNoticePresenter())
            with(channelRowAdapter!!) {
                add(UpdateNoticeItem.fromKillSwitchInfo(context, remoteConfig.killSwitchInfo))
            }
            // A ListRow built from a HeaderItem takes the header's id as its row id, so the notice
            // row has id 0.
            val channelHeader = HeaderItem(0L, "")
            val channelRow = ListRow(channelHeader, channelRowAdapter)
            rowsAdapter.add(0, channelRow)
            headerRowCount++
            nextRowId++
        }

        // The My Channel item is seeded with the same player and veModule values that
        // updateMyChannelItem refreshes later.
        channelRowAdapter = ArrayObjectAdapter(MyChannelPresenter())
        with(channelRowAdapter!!) {
            val playingVlc = otterVideoPlayer.playingVlc
            val sections = veModule.getPlaylistWithSections()
            val currentSection = veModule.currentSection
            val metadata = veModule.getCurrentVideo()
            val position = (veModule.getPlaybackState() as? VESaveState.VEPlayerViewState)?.position
            val duration = (veModule.getPlaybackState() as? VESaveState.VEPlayerViewState)?.duration

            add(MyChannelItem(playingVlc, sections, currentSection, metadata, position, duration))
        }

        val position = (veModule.getPlaybackState() as? VESaveState.VEPlayerViewState)
        val channelHeader = HeaderItem(headerRowCount.toLong(), "")
        val myChannel = ListRow(channelHeader, channelRowAdapter)
        // The row goes at headerRowCount, and its id also comes from that header.
        rowsAdapter.add(headerRowCount, myChannel)

        adapter = rowsAdapter
        rowsReady = true
        // Runs the setup that loadContent asked for before the rows existed, and clears the flag
        // so it runs only once.
        if (curatedSetupPending) {
            curatedSetupPending = false
            setupCuratedVideos(this)
        }
    }

    /**
     * Either starts curated setup now or marks it to run at the end of setupRows.
     */
    private fun setupCuratedVideosWhenReady() {
        if (rowsReady) setupCuratedVideos(this) else curatedSetupPending = true
    }

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach, so the lateinit fields are set before onCreate.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    /**
     * Updates the My Channel item in place, then notifies position 0 so the row rebinds. The
     * method does nothing until setupRows has added the item.
     */
    private fun updateMyChannelItem() {
        (channelRowAdapter?.get(0) as? MyChannelItem)?.apply {
            playingVlc = otterVideoPlayer.playingVlc
            sections = veModule.getPlaylistWithSections()
            curSection = veModule.currentSection
            playingVideoMetadata = veModule.getCurrentVideo()
            positionMs = (veModule.getPlaybackState() as? VESaveState.VEPlayerViewState)?.position
            durationMs = (veModule.getPlaybackState() as? VESaveState.VEPlayerViewState)?.duration
            channelRowAdapter?.notifyItemRangeChanged(0, 1)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventBuilder("main_menu_created", Config.EventType.STANDARD, Config.EventTrigger.LIFECYCLE).send()

        (view.layoutParams as ViewGroup.MarginLayoutParams).topMargin = resources.getDimensionPixelOffset(R.dimen.navbar_height)
        view.setBackgroundResource(R.color.menu_background)
        view.requestFocus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Scroll state is a Triple of (the neighbour row's selected position, its on-screen column,
     * its item count).
     */
    private var itemWidth = 0
    private var paddingLeft = 0
    private var upScrollState = Triple(0, 0, 0)
    private var downScrollState = Triple(0, 0, 0)
    private var upGrid: HorizontalGridView? = null
    private var downGrid: HorizontalGridView? = null

    /**
     * Called with a key code. For up or down moves into a curated row, it scrolls that row so the
     * card under the current column gets selected. For example, with selectedColumnOffset 3 and an
     * upper row that has position 5 at column 2 and 10 items, the target is min(5+(3−2), 9) = 6.
     * The method always returns false.
     */
    override fun test(position: Int): Boolean {
        if (position == KeyEvent.KEYCODE_DPAD_UP) {
            // User is requesting up movement
            val upPosition = selectedRowIndex - 1
            // Rows at or above headerRowCount (the notice and My Channel rows) get no column
            // alignment.
            if (upPosition <= headerRowCount) {
                upGrid = null
            } else {
                val upDVh = findRowViewHolderByPosition(upPosition) as? ListRowPresenter.ViewHolder
                val upRow = upDVh?.row as? ListRow
                if (upDVh != null && upRow != null) {
                    upGrid = upDVh.gridView
                    val selectedPosition = upGrid?.selectedPosition ?: 0
                    upScrollState = Triple(selectedPosition, computeTargetColumn(selectedPosition, upRow), upRow.adapter.size())
                }
            }
            // Capping at count − 1 keeps the target inside the row.
            upGrid?.setSelectedPositionSmooth(min(upScrollState.first + (selectedColumnOffset - upScrollState.second), upScrollState.third - 1))
        } else if (position == KeyEvent.KEYCODE_DPAD_DOWN) {
            // User is requesting down movement
            val downPosition = selectedRowIndex + 1
            // The row below must be a curated row that exists.
            if (downPosition > headerRowCount && downPosition < rowsAdapter.size()) {
                val downDVh = findRowViewHolderByPosition(downPosition) as? ListRowPresenter.ViewHolder
                val downRow = downDVh?.row as? ListRow
                if (downDVh != null && downRow != null) {
                    downGrid = downDVh.gridView
                    val selectedPosition = downGrid?.selectedPosition ?: 0
                    downScrollState = Triple(selectedPosition, computeTargetColumn(selectedPosition, downRow), downRow.adapter.size())
                }
            } else {
                downGrid = null
            }
            downGrid?.setSelectedPositionSmooth(min(downScrollState.first + (selectedColumnOffset - downScrollState.second), downScrollState.third - 1))
        }
        return false
    }

    /**
     * These are measured once, on the first curated card selection, by ItemViewSelectedListener.
     */
    private var itemAlignmentOffset = 0
    private var itemAlignmentOffsetPercent: Float = 0F
    private var itemsPerPage = 0
    private var pivotColumn = 0
    private var selectedRowIndex = 0
    private var selectedColumnOffset = 0

    /**
     * Returns the 1-based column on screen where position appears. For example, with itemsPerPage
     * 5, pivotColumn 2 and 10 items: position 1 gives 2, position 6 gives 3 (held at the pivot),
     * position 7 gives 3, and position 9 gives 5. When a row has at most 5 items, the result is
     * position + 1.
     */
    fun computeTargetColumn(position: Int, row: ListRow): Int {
        if (itemWidth <= 0) return 1 // HGV.setSelectedPositionSmooth shouldn't be called unless we have successfully computed itemWidth, but just in case...

        val itemCount = row.adapter.size()
        val positionRelativeToEnd = itemCount - position - 1
        var targetColumn = position + 1 // column when the row hasn't scrolled at all
        // Rows that fit on one page never scroll, so position + 1 stays.
        if (itemCount > itemsPerPage) {
            // The row can scroll: the on-screen column depends on the position relative to the pivot column
            if (positionRelativeToEnd == pivotColumn) {
                targetColumn = itemsPerPage - pivotColumn
            } else if (positionRelativeToEnd < pivotColumn) { // near the end of the row
                targetColumn = itemsPerPage - positionRelativeToEnd
            } else { // positionRelativeToEnd > pivotColumn
                targetColumn = if (position < itemsPerPage - pivotColumn) {
                    position + 1 // row has not scrolled yet
                } else {
                    // held at the pivot column
                    itemsPerPage - pivotColumn
                }
            }
        }
        return targetColumn
    }

    /**
     * Picks the row presenter from the row id, since ids match positions.
     */
    inner class VideoPresenterSelector : PresenterSelector() {
        private val featuredPresenter = CuratedRowPresenter()
        private val defaultPresenter = MyChannelListRowPresenter()

        override fun getPresenter(item: Any?): Presenter {
            // Any item that is not a ListRow makes this throw.
            if (item !is ListRow) throw Exception("Item added to CuratedVideosFragment is not of type ListRow")
            return when (item.id.toInt()) {
                // Row id 0 and the My Channel row (id headerRowCount) get the plain row presenter,
                // and the featured and category rows get CuratedRowPresenter. When there is no
                // update notice, both cases are id 0.
                0, headerRowCount -> defaultPresenter
                else -> featuredPresenter
            }
        }
    }

    /**
     * Handles three kinds of card: opening the update link, starting My Channel, or playing a
     * curated card together with the rest of its row.
     */
    inner class ItemViewClickedListener : OnItemViewClickedListener {
        val fragment: CuratedVideosFragment get() = this@CuratedVideosFragment

        override fun onItemClicked(itemViewHolder: Presenter.ViewHolder, item: Any, rowViewHolder: RowPresenter.ViewHolder, row: Row) {
            if (row is ListRow) {
                if (item is UpdateNoticeItem) {
                    // Opens the app store deeplink with ACTION_VIEW from the card view's context.
                    if (activity != null && remoteConfig.isKillSwitchNag && remoteConfig.killSwitchInfo != null) {
                        with(Intent()) {
                            data = Uri.parse(remoteConfig.appStoreDeeplink)
                            action = Intent.ACTION_VIEW
                            itemViewHolder.view.context.startActivity(this)
                        }
                    } else {
                        PririTraManager.logHandledException(Throwable("Update but no KillSwitchInfo"))
                    }
                    with(EventTracker.createEvent("update_notice_tap")) {
                        addParam("pt", "home")
                        addParam("signedin", userManager.isSignedIn())
                        send()
                    }
                } else if (item is MyChannelItem) {
                    otterVideoPlayer.playVlc("my_ch_banner")
                    with(EventTracker.createEvent("my_channel_tap")) {
                        addParam("pt", "home")
                        addParam("signedin", userManager.isSignedIn())
                        send()
                    }
                } else if (item is CVPresenterItem && row.adapter is ArrayObjectAdapter) {
                    // RowItemsSingle builds the (playlist, current position) pair on io, and
                    // playback starts on the main thread.
                    compositeDisposable.add(Single.create(RowItemsSingle(this, row, item))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeBy(onError = {
                                PririTraManager.logHandledException(it)
                            }, onSuccess = { (playlist, currentVideoPosition) ->
                                otterVideoPlayer.playUuids(playlist, currentVideoPosition)
                                with(EventTracker.createEvent("vod_tap")) {
                                    addParam("pt", "home")
                                    // The analytics event reports the row's header name and id as
                                    // well as the card uuid.
                                    addParam("p_subsec", row.headerItem.name)
                                    addParam("elm", row.headerItem.id)
                                    addParam("pstaid", item.uuid)
                                    addParam("signedin", userManager.isSignedIn())
                                    send()
                                }
                            }))
                }
            }
        }
    }

    /**
     * Records the selected row and the card's on-screen column for test. On the first curated
     * selection it measures the layout. For example, a 1920px screen with 48px padding and 300px
     * cards gives itemsPerPage 1920/348 = 5, and with 50% alignment and offset 0 the pivot is
     * floor(2.5) = 2.
     */
    inner class ItemViewSelectedListener : OnItemViewSelectedListener {
        override fun onItemSelected(itemViewHolder: Presenter.ViewHolder?, item: Any?, rowViewHolder: RowPresenter.ViewHolder?, row: Row?) {
            if (row is ListRow) {
                if (item is CVPresenterItem && rowViewHolder is ListRowPresenter.ViewHolder) {
                    if (itemWidth <= 0) {
                        itemWidth = itemViewHolder?.view?.width ?: 0
                        // paddingLeft is read only when the vertical grid has margin layout
                        // params, and until then it stays 0.
                        if (verticalGridView?.layoutParams as? ViewGroup.MarginLayoutParams != null) {
                            verticalGridView?.let {
                                paddingLeft = it.context.resources.getDimensionPixelSize(R.dimen.lb_browse_padding_left)
                            }
                        }
                        itemAlignmentOffset = rowViewHolder.gridView?.itemAlignmentOffset ?: 0
                        itemAlignmentOffsetPercent = rowViewHolder.gridView?.itemAlignmentOffsetPercent ?: 50F
                        // The screen width comes from system display metrics, not from this view's
                        // width.
                        itemsPerPage = Resources.getSystem().displayMetrics.widthPixels / (paddingLeft + itemWidth)
                        pivotColumn = floor(
                                itemsPerPage.toDouble() * (itemAlignmentOffsetPercent / 100F)
                                        + itemAlignmentOffset.toFloat() / itemWidth
                        ).toInt()
                    }
                    // Until both values are known, selections are not recorded, and measuring is
                    // tried again on the next selection.
                    if (itemWidth == 0 || paddingLeft == 0) {
                        return
                    }
                    // The row id serves as the row index because ids match adapter positions.
                    selectedRowIndex = row.id.toInt()
                    val selectedIndex = rowViewHolder.gridView.selectedPosition
                    selectedColumnOffset = computeTargetColumn(selectedIndex, row)
                }
            }
        }
    }
}
