/*
 * Sets up how curated video rows are drawn: cards zoom on focus with factor 3, and the row has no
 * select dimming or shadow. The header uses an extra-bold font and does not react to selection
 * level. Each row's grid is given an item alignment offset from the parent and thumbnail widths,
 * plus spacing between cards from a dimension resource.
 */
package app.tv.presenter

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.RowHeaderPresenter
import androidx.leanback.widget.RowPresenter
import com.yahoo.otterdroid.R

class CuratedRowPresenter : ListRowPresenter(3) {

    init {
        selectEffectEnabled = false
        shadowEnabled = false
        headerPresenter = HeaderPresenter()
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val rowViewHolder: ListRowPresenter.ViewHolder = super.createRowViewHolder(parent) as ListRowPresenter.ViewHolder
        val width = parent.resources.getDimensionPixelSize(R.dimen.curated_video_thumbnail_width)

        val gridView = rowViewHolder.gridView
        gridView.setItemAlignmentOffsetPercent(50f)
        // The offset is half the parent width minus half the thumbnail width minus the grid's left
        // padding. For example, a 1920 px parent, a 400 px thumbnail and 48 px padding give 960 -
        // 200 - 48 = 712.
        gridView.setItemAlignmentOffset(((parent.width / 2) - (width / 2) - gridView.paddingLeft))
        // Spacing falls back to 0 when the grid has no context.
        val horizontalSpacing = gridView.context?.resources?.getDimensionPixelOffset(R.dimen.curated_video_hor_space) ?: 0
        gridView.setHorizontalSpacing(horizontalSpacing)


        return rowViewHolder
    }

    inner class HeaderPresenter : RowHeaderPresenter() {

        override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
            val vh = super.onCreateViewHolder(parent) as ViewHolder
            val headerTextView = vh.view.findViewById<TextView>(R.id.row_header)
            headerTextView.typeface = ResourcesCompat.getFont(vh.view.context, R.font.yahoo_sans_extrabold)
            return vh
        }

        /**
         * The empty body stops the base presenter from changing the header's look as the row's
         * selection level changes.
         */
        override fun onSelectLevelChanged(vh: RowHeaderPresenter.ViewHolder) {
            return
        }

    }

}
