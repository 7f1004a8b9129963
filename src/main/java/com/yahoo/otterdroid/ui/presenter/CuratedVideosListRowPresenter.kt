/*
 * A list-row presenter that zooms focused items strongly, with shadows and select dimming turned
 * off. Each row's grid gets an item alignment offset based on the parent width. Headers use an
 * extra-bold font and keep the same look at every select level.
 */
package com.yahoo.otterdroid.ui.presenter

import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowHeaderPresenter
import androidx.leanback.widget.RowPresenter
import com.yahoo.otterdroid.R

class CuratedVideosListRowPresenter : ListRowPresenter(FocusHighlight.ZOOM_FACTOR_LARGE) {

    init {
        shadowEnabled = false
        selectEffectEnabled = false

        headerPresenter = CuratedVideosListRowHeaderPresenter()
    }

    final override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val viewHolder = super.createRowViewHolder(parent)
        val thumbnailWidth = parent.resources.getDimensionPixelSize(R.dimen.curated_video_thumbnail_width)
        val gridView = (viewHolder as ListRowPresenter.ViewHolder).gridView

        gridView.setItemAlignmentOffsetPercent(50.0f)
        // Uses parent.width at creation time; with width 1920, thumbnail 400 and padding 48, the
        // offset is 960 - 200 - 48 = 712. An unmeasured parent gives width 0 and a negative
        // offset.
        gridView.setItemAlignmentOffset((parent.width / 2) - (thumbnailWidth / 2) - gridView.paddingLeft)

        // Falls back to zero spacing if any part of the resource lookup is null.
        val horizontalMargin = gridView?.context?.resources?.getDimensionPixelOffset(R.dimen.curated_video_hor_space) ?: 0
        gridView?.setHorizontalSpacing(horizontalMargin)

        return viewHolder
    }

    inner class CuratedVideosListRowHeaderPresenter : RowHeaderPresenter() {
        final override fun onCreateViewHolder(parent: ViewGroup?): Presenter.ViewHolder {
            val viewHolder = super.onCreateViewHolder(parent) as RowHeaderPresenter.ViewHolder
            // Expects the header layout to contain a TextView with the row_header id.
            val titleView = viewHolder.view.findViewById<TextView>(R.id.row_header)
            val extraBoldFont = ResourcesCompat.getFont(viewHolder.view.context, R.font.yahoo_sans_extrabold)
            titleView.typeface = extraBoldFont
            return viewHolder
        }

        // Left empty so the header keeps its look regardless of the selection level
        final override fun onSelectLevelChanged(holder: RowHeaderPresenter.ViewHolder?): Unit {

        }
    }
}
