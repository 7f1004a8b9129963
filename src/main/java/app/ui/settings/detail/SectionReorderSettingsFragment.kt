/*
 * Shows the ordered section labels from SectionRankingRepo as a single horizontal row and rewrites
 * that order whenever a button is clicked. The repo comes from the app component at construction.
 * Its ranking is loaded in onViewCreated, and the adapter is filled by looking up each entry of
 * sectionTypes in labelsByType. Each click moves the clicked label one place left, rebuilds
 * sectionTypes from the new label order and saves the ranking. When the parent is a
 * SettingsMenuFragment, the click also sets that parent's sectionOrderEnabled flag.
 */
package app.ui.settings.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.HorizontalGridView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.curated.rx.SettingsMenuFragment
import app.di.component.AppComponent
import app.repository.SectionRankingRepo
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.ui.fragment.settings.BaseSettingsDetailFragment

/**
 * Settings detail screen that shows the news sections in a horizontal grid and lets the user change their order.
 */
class SectionReorderSettingsFragment : BaseSettingsDetailFragment() {

    val sectionSettings: SectionRankingRepo

    /**
     * Runs at construction, so the application component must exist before this fragment is
     * created, or ComponentNotInitializedException is thrown.
     */
    init {
        val component: AppComponent = OtterDroidApplication.appComponent
            ?: throw OtterDroidApplication.ComponentNotInitializedException("Component accessed before it was initialized.")

        sectionSettings = component.getSettingsManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_section_reorder_settings, container, false)

        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootView.findViewById<TextView>(R.id.settings_label)?.text = displayName

        rootView.findViewById<TextView>(R.id.settings_description).text = getString(R.string.settings_section_order_description)

        // Must run before the loop below reads sectionTypes, because the grid order is taken from
        // it.
        sectionSettings.loadRanking()

        val context = this.context

        val parentLayout = rootView as ViewGroup

        val gridView: HorizontalGridView = view.findViewById(R.id.grid)

        var adapter = SectionAdapter(context, parentLayout, gridView, this)

        // Types with no entry in labelsByType are skipped, so the grid can hold fewer items than
        // sectionTypes.
        for (label in sectionSettings.sectionTypes) {
            sectionSettings.labelsByType[label]?.let { adapter.items.add(it) }
        }

        // A span count of 1 with horizontal orientation lays every section out in one row.
        gridView?.layoutManager = GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false)
        gridView?.adapter = adapter
    }

    inner class  SectionAdapter(val context: Context?,
        rootView: ViewGroup,
        val parentView: RecyclerView,
        val parentFrag: SectionReorderSettingsFragment
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Display labels in on-screen order. The click handler edits this list in place, and the
         * saved ranking is rebuilt from it.
         */
        var items = ArrayList<String>()

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, i: Int) {
            val holder = baseHolder as SectionViewHolder

            val label = holder.itemView.findViewById<TextView>(R.id.section_button)
            label.text = items[i]

            val tipView = holder.itemView.findViewById<TextView>(R.id.tip)
            // A rebound view takes its tip state from its current focus, and after that
            // SectionItemFocusListener keeps the tip in step.
            tipView.visibility = if (holder.itemView.isFocused) View.VISIBLE else View.INVISIBLE
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(context)

            val sectionButton = inflater.inflate(R.layout.section_button, parentView, false)
            sectionButton.onFocusChangeListener = SectionItemFocusListener(sectionButton)
            // Clicking a section moves it one place to the left; the first one wraps around to the end.
            sectionButton.setOnClickListener { v ->
                val adapterPosition = parentView.getChildViewHolder(v).adapterPosition
                // For items [A, B, C, D], clicking C at position 2 gives target 1, and the list
                // becomes [A, C, B, D].
                var newAdapterPosition = adapterPosition - 1

                // At position 0 the target becomes the last index. Clicking A in [A, B, C, D]
                // gives target 3.
                if (adapterPosition == 0) {
                    val sectionAdapter =
                        view?.findViewById<HorizontalGridView>(R.id.grid)?.adapter as SectionAdapter

                    newAdapterPosition = sectionAdapter.items.size - 1
                }

                val sectionAdapter =
                    view?.findViewById<HorizontalGridView>(R.id.grid)?.adapter as SectionAdapter

                // Removing first leaves [B, C, D] in the wrap case, so adding at index 3 appends A
                // and gives [B, C, D, A].
                val sectionLabel = sectionAdapter.items.removeAt(adapterPosition)
                sectionAdapter.items.add(newAdapterPosition, sectionLabel)

                sectionAdapter.notifyItemMoved(adapterPosition, newAdapterPosition)

                // Cleared and refilled so that sectionTypes follows the adapter order exactly.
                parentFrag.sectionSettings.sectionTypes.clear()

                // Map the displayed labels back to their section types in the new order
                for (title in sectionAdapter.items) {
                    // Only these four fixed titles map to a type. Any other title gets null and is
                    // left out of the saved ranking.
                    val type = when (title) {
                        "Headlines" -> parentFrag.sectionSettings.headlinesLabel
                        "Sports" -> parentFrag.sectionSettings.sportsLabel
                        "Celebrities" -> parentFrag.sectionSettings.celebritiesLabel
                        "Finance" -> parentFrag.sectionSettings.financeLabel
                        else -> null
                    }

                    if (type != null) {
                        parentFrag.sectionSettings.sectionTypes.add(type)
                    }
                }

                // Saved on every click, so each single move is stored at once.
                parentFrag.sectionSettings.saveRanking()

                val parentSettingsFragment = parentFrag.parentFragment

                // The flag is set only when this fragment is hosted inside a SettingsMenuFragment.
                if (parentSettingsFragment is SettingsMenuFragment) {
                    (parentSettingsFragment as SettingsMenuFragment).sectionOrderEnabled = true
                }
            }

            return SectionViewHolder(sectionButton)
        }

        /**
         * Bound to the button view it was created for, and shows that button's tip only while the
         * button holds focus.
         */
        inner class SectionItemFocusListener(private val sectionItemView: View) : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                val tip = sectionItemView.findViewById<TextView>(R.id.tip)
                tip.visibility = if (hasFocus) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    class SectionViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView)
}
