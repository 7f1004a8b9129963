/*
 * Shows the playlist sections as one Leanback row over the video player. The row slides in and out
 * from the bottom while its parent container fades. The row's SectionAdapter is built only after
 * the preview player layout finishes inflating asynchronously, so `sectionsAdapter` stays null
 * until then and every use goes through `?.`. VEModule playlist callbacks refill the row, and the
 * player's section-start events move the highlighted card. Tapping a card plays that section,
 * closes the menu with a back press and logs analytics. Subscriptions and the layout listener are
 * released in onDestroyView, and the VEModule listener is removed in onDetach.
 */
package com.yahoo.otterdroid.ui.fragment.videoplayer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.appcompat.view.ContextThemeWrapper
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import androidx.leanback.app.RowsSupportFragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.ListRowPresenter

import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.android.vemodule.VEModule
import app.scheduler.VideoEventListener
import com.yahoo.android.vemodule.networking.VEError
import app.video.schedule.ScheduleEvent
import com.yahoo.android.vemodule.models.VEAlert
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.android.vemodule.models.VEScheduledVideo
import com.yahoo.android.vemodule.models.VEVideoMetadata
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.R
import app.analytics.EventTracker
import com.yahoo.otterdroid.ui.sections.SectionAdapter
import com.yahoo.otterdroid.ui.sections.SectionPresenterItem
import com.yahoo.otterdroid.ui.sections.SectionPresenter
import com.yahoo.otterdroid.util.UserManager
import com.yahoo.otterdroid.video.OtterVideoPlayer
import com.yahoo.otterdroid.video.TvPlayerView

import dagger.android.support.AndroidSupportInjection

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

import javax.inject.Inject

class VlcSectionsMenuFragment : RowsSupportFragment(), SectionPresenter.OnSectionClickListener, VideoEventListener {

    @Inject lateinit var veModule: VEModule
    @Inject lateinit var otterVideoPlayer: OtterVideoPlayer
    @Inject lateinit var userManager: UserManager

    /**
     * Kept in a field so onDestroyView can still remove it if the layout never reached a positive
     * height.
     */
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private val disposables = CompositeDisposable()
    /**
     * Set from outside this class; it receives the menu's height as subtitle padding, so subtitles
     * sit above the menu while it is shown.
     */
    var tvPlayerView: TvPlayerView? = null
    private var sectionsAdapter: SectionAdapter? = null
    /**
     * Assigned in onCreateView; onHiddenChanged and onDestroyView assume that has already run.
     */
    private lateinit var rootView: View

    override fun onAttach(context: Context) {
        // Injection happens before super.onAttach so veModule is set when it is registered as a
        // listener below.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
        veModule.addListener(this)
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Only `enter` chooses the animation; `transit` and `nextAnim` are ignored.
        val anim = AnimationUtils.loadAnimation(activity, if (enter) R.anim.slide_in_bottom else R.anim.slide_out_bottom)
        // The container may be null if the parent has no view yet; FadeAnimationListener then only
        // runs the slide.
        val layout = parentFragment?.view?.findViewById<FrameLayout>(R.id.vlcSectionsMenuFragContainer)
        anim.setAnimationListener(FadeAnimationListener(enter, layout))
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(anim)
        return animationSet
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contextThemeWrapper = ContextThemeWrapper(activity, R.style.VlcSectionsMenu)
        rootView = inflater.inflate(R.layout.fragment_vlc_sections_menu, container, false)
        // The base class builds its rows list with an inflater themed by VlcSectionsMenu, and the
        // list is then nested inside this fragment's own layout.
        val listView = super.onCreateView(inflater.cloneInContext(contextThemeWrapper), container, savedInstanceState)
        val sectionsContainer = rootView.findViewById<FrameLayout>(R.id.sectionsRowFragmentContainer)
        sectionsContainer.addView(listView)

        val asyncInflater = AsyncLayoutInflater(requireContext())
        // Until this callback runs, the fragment has no adapter, so playlist updates, clicks and
        // reselection before it do nothing.
        asyncInflater.inflate(R.layout.preview_player_layout, rootView as ViewGroup, AsyncLayoutInflater.OnInflateFinishedListener { view, _, _ ->
            val previewPlayer = view as TvPlayerView
            val sectionPresenter = SectionPresenter(previewPlayer, this)
            val adapter = SectionAdapter(sectionPresenter)
            // Marks the section VEModule reports as current before the row is attached, so the
            // first layout already highlights it.
            adapter.setCurrentSection(veModule.currentSection)
            this.sectionsAdapter = adapter

            // The single ListRow means row 0 is always the sections row, which is why the
            // selection calls below use position 0.
            // No shadow or select-effect wrapper, whose bounds would cut off the card it scales up on focus.
            val listAdapter = ArrayObjectAdapter(ListRowPresenter(FocusHighlight.ZOOM_FACTOR_MEDIUM).apply { shadowEnabled = false; selectEffectEnabled = false })
            listAdapter.add(ListRow(adapter))
            setAdapter(listAdapter)
        })

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() rather than dispose() keeps the container reusable, because onViewCreated adds
        // new subscriptions if the view is recreated.
        disposables.clear()
        // Still non-null only when onGlobalLayout never saw a positive height.
        layoutListener?.let {
            rootView.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
    }

    override fun onDetach() {
        super.onDetach()
        veModule.listeners.remove(this)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            // Focus is requested 500 ms after showing rather than at once.
            rootView.postDelayed({
                rootView.requestFocus()
            }, 500)

            // On show, the subtitle padding becomes the view's height, or 0 if there is no view.
            tvPlayerView?.animateSubtitlePadding(
                    view?.height?.toFloat() ?: 0f
            )
        } else {
            // On hide, selection returns to the current section's card (or card 0), so the next
            // opening starts there.
            setSelectedPosition(0, false, ListRowPresenter.SelectItemViewHolderTask((sectionsAdapter?.currentSectionPos ?: 0)))

            tvPlayerView?.animateSubtitlePadding()
        }

        if (!hidden) {
            val eventName = "video_player"
            val type = Config.EventType.SCREEN_VIEW
            val trigger = Config.EventTrigger.SCREEN_VIEW
            val eventParams = HashMap<String, Any>()
            require(!eventName.isBlank()) { "Event name passed in was blank." }
            eventParams["pt"] = "minihome"
            eventParams["p_sec"] = "sections_menu"
            // A logging failure is reported as a handled exception and is not rethrown.
            try {
                val params = EventParamMap.withDefaults().userInteraction(true)
                if (eventParams.isNotEmpty()) {
                    params.customParams(eventParams)
                }
                OathAnalytics.logEvent(eventName, type, trigger, params)
            } catch (e: Exception) {
                PririTraManager.logHandledException(Error("Error while logging video_player, error: $e"))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EventTracker.EventBuilder("vlc_sections_menu_created", Config.EventType.STANDARD, Config.EventTrigger.LIFECYCLE).send()

        rootView.requestFocus()
        layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Layout passes at zero height are skipped. The listener removes itself on the
                // first positive height, so padding is set once: the height if visible, otherwise
                // 0.
                if (rootView.height > 0) {
                    layoutListener = null
                    rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    tvPlayerView?.animateSubtitlePadding(
                            if (rootView.visibility == View.VISIBLE) rootView.height.toFloat() else 0f
                    )
                }
            }
        }

        rootView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

        // Only VlcSectionStartEvent passes the filter, which makes the cast in onNext safe.
        disposables.add(otterVideoPlayer.eventStream
                .filter { it is OtterVideoPlayer.VlcSectionStartEvent }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = {},
                        onNext = {
                            it as OtterVideoPlayer.VlcSectionStartEvent
                            sectionsAdapter?.setCurrentSection(it.section)
                            if (!isVisible) {
                                setSelectedPosition(0, false, ListRowPresenter.SelectItemViewHolderTask((sectionsAdapter?.currentSectionPos
                                        ?: 0)
                                ))
                            }
                        }
                ))

        // Every sign-in request clears the adapter's current-section position.
        disposables.add(userManager.signInRequests().observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = PririTraManager::logHandledException,
                        onNext = {
                            sectionsAdapter?.clearCurrentSectionPos()
                        }
                ))
    }

    override fun onSectionClick(section: VEPlaylistSection) {
        // Playback starts first; onBackPressed then closes the menu.
        veModule.playbackManager.playSection(section)
        activity?.onBackPressed()

        EventTracker.createEvent("section_tap").apply {
            addParam("pt", "minihome")
            addParam("p_sec", "sections_menu")
            // Uses the section entity's id when present, otherwise the section label.
            addParam("p_subsec", section.entity?.id ?: section.label)
            send()
        }

        EventTracker.createEvent("vlc_start").apply {
            addParam("itc", "sections_menu")
            send()
        }
    }

    /**
     * Selects the section with [label] in the row, as the player screen asks for a newly added one.
     */
    fun scrollToSection(label: String) {
        sectionsAdapter?.run {
            // Linear scan over the row. If no label matches, the method returns without changing
            // selection. The cast assumes every item is a SectionPresenterItem, as updateSections
            // builds them.
            val pos = (0 until size()).firstOrNull { (get(it) as SectionPresenterItem).section.label == label } ?: return
            setSelectedPosition(0, false, ListRowPresenter.SelectItemViewHolderTask(pos))
        }
    }

    /**
     * Both playlist callbacks rebuild the whole row from the full sectioned playlist rather than
     * applying the change.
     */
    override fun onPlaylistChanged(payload: ScheduleEvent) {
        updateSections(veModule.getPlaylistWithSections())
    }

    override fun onVideoListUpdated(payload: ScheduleEvent) {
        updateSections(veModule.getPlaylistWithSections())
    }

    private fun updateSections(playlist: List<VEPlaylistSection>) {
        // The adapter keeps the current section marked after the refresh and finds its new row.
        sectionsAdapter?.updateSections(playlist.map { section -> SectionPresenterItem(section) })
    }

    /**
     * Runs a fade on the parent container alongside the slide animation: from 0 to 1 on enter,
     * from 1 to 0 on exit.
     */
    class FadeAnimationListener(private val enter: Boolean, private val layout: FrameLayout?) : Animation.AnimationListener {
        override fun onAnimationEnd(animation: Animation?) {
            if (!enter) {
                // Hidden only after the exit slide ends, so the container stays visible while the
                // menu slides out.
                layout?.visibility = View.GONE
            }
        }

        override fun onAnimationStart(animation: Animation) {
            // The target alpha `abs(from - 1)` gives 1 when from is 0 (enter) and 0 when from is 1
            // (exit).
            val from = if (enter) 0f else 1f

            layout?.run {
                alpha = from
                // Uses the platform's medium animation time, which is independent of the slide's
                // own duration.
                animate().setDuration(resources.getInteger(android.R.integer.config_mediumAnimTime).toLong())
                        .alpha(Math.abs(from - 1))
                        .start()
            }
        }

        override fun onAnimationRepeat(animation: Animation?) {

        }
    }

    /**
     * The remaining VideoEventListener callbacks do not affect this menu.
     */
    override fun onAlertDismissed(data: VEAlert) {}

    override fun onScheduledVideoUpdated(data: VEScheduledVideo) {}

    override fun onScheduledVideoReady(data: VEScheduledVideo) {}

    override fun onScheduledVideoEnded(data: VEScheduledVideo) {}

    override fun onVideoAddedToSection(section: VEPlaylistSection, video: VEVideoMetadata) {}
    override fun onStateChanged(error: VEError) {}
    override fun onVideoListLoaded(data: List<VEVideoMetadata>) {}
    override fun onAlertReceived(data: VEAlert) {}
}
