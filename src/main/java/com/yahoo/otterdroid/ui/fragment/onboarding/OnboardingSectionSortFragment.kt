/*
 * Lets the user reorder sections, where each row is a GuidedAction whose id is its 1-based rank.
 * Clicking a row moves it up one place, and clicking the top row moves it to the bottom. Each
 * click edits actions in place, notifies the adapter of the moves and pushes the new order to the
 * ranking repository. The custom item animator then rebinds the affected rows after the move
 * animations end. The ranking is saved on the CTA click, when the fragment is hidden and when it
 * is destroyed, and the CTA also opens the recent-topics step.
 */
package com.yahoo.otterdroid.ui.fragment.onboarding

import android.os.Bundle
import android.view.View
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction
import androidx.leanback.widget.GuidedActionsStylist
import androidx.leanback.widget.VerticalGridView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import app.analytics.EventTracker
import com.quatador.mobile.analytics.Config.EventTrigger
import com.quatador.mobile.analytics.Config.EventType
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.onboarding.SectionSortActionsStylist

/**
 * Second step of the onboarding flow to sort sections into the desired order.
 */
class OnboardingSectionSortFragment : BaseOnboardingFragment() {
    /**
     * Receives the order of actions after every move. Only saveSections also calls
     * saveUserRanking.
     */
    private val sectionStore = Injector.get().sectionRankingRepository()
    /**
     * Assigned in onViewCreated. Until then the ?. calls skip adapter notifications.
     */
    private var guidedActionsList: VerticalGridView? = null

    /**
     * Positions of the last single-step move, read by the item animator to pick the two rows to
     * rebind.
     */
    private var oldSectionPos = 0
    private var newSectionPos = 0
    /**
     * Read from a resource, not from actions.size. The rotation branch and the rebind count assume
     * the two are equal.
     */
    private var sectionCount = 0
    /**
     * True after a single-step move, false after a rotation. It selects the rebind path in
     * onMoveFinished.
     */
    private var sectionMoved = false
    /**
     * Counts finished row animations during a rotation.
     */
    private var animationCount = 0

    private fun refreshSectionAt(fragment: OnboardingSectionSortFragment, pos: Int) {
        with(fragment) {
            (guidedActionsList?.findViewHolderForLayoutPosition(pos) as GuidedActionsStylist.ViewHolder).let {
                // Rebinds the row with the current action at pos, because notifyItemMoved moves
                // views without rebinding their content.
                guidedActionsStylist?.onBindViewHolder(it, actions[pos])
            }
        }
    }

    override fun onProvideTheme(): Int {
        return R.style.OtterDroid_Onboarding_SectionSort
    }

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {
        with(requireContext()) {
            return GuidanceStylist.Guidance(
                    resources.getString(R.string.onboarding_rank_sections_title),
                    resources.getString(R.string.onboarding_rank_sections_description),
                    resources.getString(R.string.onboarding_rank_sections_breadcrumb),
                    null)
        }
    }

    override fun onCreateActionsStylist(): GuidedActionsStylist {
        return SectionSortActionsStylist()
    }

    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        // Loads the stored ranking first, since userRanking is read right after.
        sectionStore.loadUserRanking()

        sectionStore.userRanking.onEachIndexed { index, type ->
            sectionStore.sectionTypes[type]?.let {
                // The id is the 1-based rank and the description carries the section type key.
                // Types with no title in sectionTypes add no row.
                actions.add(createAction(index.toLong() + 1, it, type))
            }
        }
    }

    override fun onCreateButtonActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {
        addStringAction(actions, R.string.onboarding_rank_sections_cta)
    }

    override fun onGuidedActionClicked(action: GuidedAction) {
        with (fragmentManager) {
            if (action.id == -1L) {
                // Saving comes before the super call, so trackCta reads the ranking that was just
                // updated.
                saveSections()

                add(this, OnboardingRecentTopicsFrag().apply {
                    arguments = Bundle().apply {
                        putString("KEY_TOPIC_TYPE", "TOPIC_TYPE_RECENT")
                    }
                })
            } else {
                with (guidedActionsStylist) {
                    // selectedPosition is the clicked row. Any row below the first moves up one,
                    // and the first wraps to the bottom.
                    if (actionsGridView.selectedPosition > 0) {
                        sectionMoved = true
                        oldSectionPos = actionsGridView.selectedPosition
                        // Example: clicking position 3 moves that row to 2 with id 3, and the row
                        // it displaces shifts to 3 with id 4, keeping id equal to position plus
                        // one.
                        newSectionPos = oldSectionPos - 1

                        actions.removeAt(oldSectionPos).apply {
                            this.id = newSectionPos.toLong() + 1
                            actions.add(newSectionPos, this)
                        }

                        // Update the section we're moving out of previous position
                        actions[oldSectionPos].apply {
                            this.id = oldSectionPos.toLong() + 1
                        }

                        // Only the moved row is notified; the displaced row is rebound later by
                        // the item animator.
                        guidedActionsList?.adapter?.notifyItemMoved(oldSectionPos, newSectionPos)
                        sectionStore.updateUserRanking(actions)
                    } else {
                        sectionMoved = false

                        // A copy, so actions can be overwritten by index while the old order is
                        // still read from sections.
                        val sections = ArrayList<GuidedAction>().apply {
                            addAll(actions)
                        }

                        // The first section goes to the bottom and the others move up by one
                        sections.removeAt(0).apply {
                            // Example with sectionCount 5: the old first row goes to index 4 with
                            // id 5, and old rows 1 to 4 fill indices 0 to 3 with ids 1 to 4.
                            this.id = sectionCount.toLong()
                            actions[sectionCount - 1] = this
                        }

                        sections.onEachIndexed { index, section ->
                            section.id = index.toLong() + 1
                            actions[index] = section
                        }

                        sections.clear()

                        // Each notification moves the next row up past the former first row, which
                        // ends at the bottom. This makes sectionCount rows animate.
                        for (row in 1 until sectionCount) {
                            guidedActionsList?.adapter?.notifyItemMoved(row, row - 1)
                        }

                        sectionStore.updateUserRanking(actions)
                    }
                }
            }
        }

        // Runs for every click, but the base class reacts only to the CTA id -1.
        super.onGuidedActionClicked(action)
    }

    override fun trackCta() {
        EventTracker.trackTap("ob_sections_cta")
                .addParam("p_sec", sectionStore.convertUserRankingToSectionTypeOrder().joinToString())
                .send()
    }

    /**
     * Called from the CTA click, onHiddenChanged and onDestroy, so the order is stored on each of
     * these paths.
     */
    fun saveSections() {
        sectionStore.updateUserRanking(actions)
        sectionStore.saveUserRanking()
    }

    override fun onDestroy() {
        saveSections()
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        // Only hiding triggers a save; showing the fragment again does not.
        if (hidden) {
            saveSections()
        }
    }

    override fun onResume() {
        super.onResume()

        EventTracker.EventBuilder("onbooarding_sections", EventType.SCREEN_VIEW, EventTrigger.SCREEN_VIEW)
                .addParam("pt", "utility")
                .send()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Read here, before any click can reach the rotation branch that depends on it.
        sectionCount = resources.getInteger(R.integer.onboarding_section_count)
        guidedActionsList = view.findViewById<VerticalGridView>(R.id.guidedactions_list)

        // Replaces the animator so rows are rebound only after their move animations finish.
        guidedActionsList?.itemAnimator = object: DefaultItemAnimator() {
            override fun onMoveFinished(viewHolder: RecyclerView.ViewHolder) {
                with(this@OnboardingSectionSortFragment) {
                    if (sectionMoved) {
                        // Rebinds both rows of a single-step move.
                        refreshSectionAt(this, oldSectionPos)
                        refreshSectionAt(this, this.newSectionPos)
                    } else {
                        // After a rotation every row moves: wait until all have finished, then
                        // rebind all rows at once.
                        ++animationCount
                        if (animationCount >= sectionCount) {
                            repeat (sectionCount) { index ->
                                refreshSectionAt(this, index)
                            }

                            // Reset, so the next rotation counts from zero.
                            animationCount = 0
                        }
                    }
                }
            }
        }
    }
}
