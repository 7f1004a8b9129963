/*
 * Creates and binds section cards, handing each SectionVH the shared preview player view and the
 * click listener given at construction. Binding acts only on a SectionVH paired with a
 * SectionPresenterItem, and unbinding only on a SectionVH. Any other combination is ignored
 * without logging.
 */
package com.yahoo.otterdroid.ui.sections

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.video.TvPlayerView

class SectionPresenter(private val previewPlayerView: TvPlayerView, private val listener: SectionPresenter.OnSectionClickListener) : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.section_card_layout, parent, false)
        return SectionVH(view, previewPlayerView)
    }

    override fun onBindViewHolder(viewHolder: Presenter.ViewHolder, item: Any) {
        if (viewHolder is SectionVH && item is SectionPresenterItem) {
            viewHolder.bindItem(item, listener)
        }
    }

    override fun onUnbindViewHolder(viewHolder: Presenter.ViewHolder) {
        if (viewHolder is SectionVH) {
            viewHolder.unbindItem()
        }
    }

    /**
     * Passed to SectionVH on every bind, together with the item.
     */
    interface OnSectionClickListener {
        fun onSectionClick(section: VEPlaylistSection)
    }
}
