/*
 * Shows the user's section order as a horizontal row of buttons. Each click moves a section one
 * step toward the start, and the new order is saved at once. onViewCreated loads the stored
 * ranking, maps each ranked tag to its label through sectionTypes, and fills SectionAdapter. The
 * adapter's click listener edits its items list and then calls onSectionClicked. That method
 * writes the labels back to the repository, saves them, and flags a SettingsMenuFragment parent
 * that the order changed.
 */
package com.yahoo.otterdroid.ui.fragment.settings

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.leanback.widget.HorizontalGridView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.repository.SectionTypeRankingRepository
import com.yahoo.otterdroid.ui.fragment.SettingsMenuFragment

/**
 * A fragment that allows the user to reorder the sections.
 */
class SectionReorderSettingsFragment : BaseSettingsDetailFragment() {
    /**
     * Taken from the injector when the fragment is constructed; onViewCreated calls
     * loadUserRanking before it reads userRanking and sectionTypes.
     */
    private val repo: SectionTypeRankingRepository = Injector.get().sectionRankingRepository()

    inner class SectionViewHolder(v: View?) : RecyclerView.ViewHolder(v!!)

    // Create the view for the section reorder pane
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {

        rootView = inflater.inflate(R.layout.fragment_section_reorder_settings, container, false)
        return rootView
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        rootView.findViewById<AppCompatTextView>(R.id.settings_label)?.text = displayName
        val description = rootView.findViewById<AppCompatTextView>(R.id.settings_description)
        description.text = getString(R.string.settings_section_order_description)

        // Loads the stored order before the loop below reads userRanking.
        repo.loadUserRanking()

        val context = context
        val rootView = rootView as ViewGroup
        val adapter = SectionAdapter(
            context,
            rootView,
            view!!.findViewById<HorizontalGridView>(R.id.grid),
            this)

        // Tags with no entry in sectionTypes are skipped, so the adapter gets only labels, in
        // ranked order.
        for (tag in repo.userRanking) {
            repo.sectionTypes[tag]?.let { adapter.addItem(it) }
        }

        // A single horizontal row, so position 0 is the first button and positions run along the
        // row.
        view!!.findViewById<HorizontalGridView>(R.id.grid)?.apply {
            layoutManager = GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false)
        }

        view!!.findViewById<HorizontalGridView>(R.id.grid)?.adapter = adapter
    }

    /**
     * Runs after every click-driven move. The adapter's current labels become the new ranking, and
     * that ranking is saved right away, not when the screen is left.
     */
    internal fun onSectionClicked() {
        (view!!.findViewById<HorizontalGridView>(R.id.grid)?.adapter as SectionAdapter)
            .items
            .let { repo.updateUserRankingByLabels(it) }

        repo.saveUserRanking()

        val parent = parentFragment
        // Only a SettingsMenuFragment parent gets the flag; with any other parent, the change is
        // saved but not flagged.
        if (parent is SettingsMenuFragment) {
            parent.sectionsOrderChanged = true
        }
    }

    inner class SectionAdapter internal constructor(
        private val context: Context?,
        rootView: ViewGroup,
        internal val parentView: RecyclerView,
        internal val parentFrag: SectionReorderSettingsFragment
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Holds section labels, not tags, in display order; updateUserRankingByLabels takes them
         * in this form.
         */
        var items: ArrayList<String> = arrayListOf()

        fun addItem(item: String) {
            items.add(item)
        }

        /**
         * Creates a view for a section button
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(context)
                .inflate(R.layout.section_button, parentView, false)
            // The tip view inside a button is visible only while that button has focus.
            v.setOnFocusChangeListener { _, hasFocus ->
                val tip = v.findViewById<AppCompatTextView>(R.id.tip)
                tip.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
            }

            // On click moves the element one position towards the start.
            // The first element is moved to the last position.
            v.setOnClickListener {
                // Example with items [A, B, C]: clicking B at position 1 gives i = 0, and the list
                // becomes [B, A, C]. Clicking A at position 0 gives i = 2, taken from the size
                // before removal. After A is removed, adding at index 2 appends it, giving [B, C,
                // A].
                val curPos = parentView.getChildViewHolder(it).adapterPosition
                var i = curPos
                when (i) {
                    0 -> i = (view!!.findViewById<HorizontalGridView>(R.id.grid)
                        ?.adapter as SectionAdapter)
                        .items
                        .size - 1
                    else -> i--
                }

                // The item is removed before it is put back, so i indexes the shortened list.
                val item = (view!!.findViewById<HorizontalGridView>(R.id.grid)?.adapter as SectionAdapter)
                    .items
                    .removeAt(curPos)
                (view!!.findViewById<HorizontalGridView>(R.id.grid)?.adapter as SectionAdapter)
                    .items
                    .add(i, item)
                (view!!.findViewById<HorizontalGridView>(R.id.grid)?.adapter as SectionAdapter)
                    .notifyItemMoved(curPos, i)

                // Called after the list edit and notifyItemMoved, so the ranking it saves already
                // includes this move.
                parentFrag.onSectionClicked()
            }

            return SectionViewHolder(v)
        }

        override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever returns SectionViewHolder.
            val holder = baseHolder as SectionViewHolder

            holder.itemView.findViewById<AppCompatButton>(R.id.section_button).text = items[position]

            // Make sure the focus triggered "tip" is hidden on fast scroll
            holder.itemView.findViewById<AppCompatTextView>(R.id.tip).visibility =
                if (holder.itemView.isFocused) View.VISIBLE else View.INVISIBLE
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    companion object {
        private const val TAG = "SectionReorderSettingsFragment"

        fun newInstance(displayLabel: String, tag: String)
        =
            SectionReorderSettingsFragment()
                .apply {
                    arguments = Bundle().apply {
                        putString("arg_display_name", displayLabel)
                        putString("arg_tag", tag)
                    }
                }
    }
}
