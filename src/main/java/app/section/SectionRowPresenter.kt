/*
 * Builds section cards and fills them from SectionItem values. d inflates section_card_layout into
 * a SectionViewHolder that shares the preview player view. c writes the header, logo or
 * placeholder, up to four video titles, dividers and listeners into that holder. e only checks the
 * holder type. Clicks reach the caller's SectionListener.
 */
package app.section

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.ids.ViewIds
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.video.TvPlayerView
import k.p.q.w0

/**
 * Binds playlist sections to section card views
 */

class SectionRowPresenter(val previewPlayerView: TvPlayerView, val listener: SectionListener) : w0() {

    interface SectionListener{
        fun onSectionClick(section: VEPlaylistSection)
    }

    /**
     * The view is inflated without being attached, and every holder gets the same
     * previewPlayerView.
     */
    override fun d(parent: ViewGroup): w0.a {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.section_card_layout, parent, false)

        return SectionViewHolder(view, previewPlayerView)
    }

    override fun c(viewHolder: w0.a, item: Any) {
        // Holders or items of other types are left unbound.
        if(viewHolder !is SectionViewHolder) return
        if(item !is SectionItem) return

        val listener = listener
        val holder = viewHolder
        val section = item.section

        // header: divider count, watching label and section title
        holder.visibleDividers = section.videos.size

        val watchingLabel = holder.itemView.findViewById<AppCompatTextView>(ViewIds.sectionWatchingLabel)
        // INVISIBLE keeps the label's space, so the card does not shift when the selection moves.
        watchingLabel.visibility = if (item.selected) View.VISIBLE else View.INVISIBLE

        val label = holder.itemView.findViewById<AppCompatTextView>(ViewIds.sectionLabel)
        label.text = section.longName

        // image handling
        // celebrity images get no padding
        var padding = holder.a_4.resources.getDimensionPixelOffset(R.dimen.vlc_section_card_image_default_padding)
        val entity = section.entity
        // Only an entity whose type is exactly "celebrity" gets zero padding.
        if(entity != null && entity.type == "celebrity") padding = 0
        holder.itemView.findViewById<ImageView>(ViewIds.sectionLogo)
                .setPadding(padding, padding, padding, padding)

        // A null or empty image list shows placeholderText. Otherwise the placeholder is hidden
        // and cleared, and the logo takes its place.
        if(!section.images.isNullOrEmpty()){
            with(holder.itemView.findViewById<AppCompatTextView>(ViewIds.section_logo_placeholder)){
                visibility = View.GONE
                text = ""
            }
        }
        else{
            with(holder.itemView.findViewById<AppCompatTextView>(ViewIds.section_logo_placeholder)){
                visibility = View.VISIBLE
                text = item.placeholderText
            }
        }

        if(section.images.isNullOrEmpty()){
            holder.itemView.findViewById<ImageView>(ViewIds.sectionLogo)
                    .visibility = View.GONE
        }
        else{
            with(holder.itemView.findViewById<ImageView>(ViewIds.sectionLogo)){
                visibility = View.VISIBLE
            }

            // Only the first image's URL is passed on, together with the logo view.
            section.images?.let {
                h.d.a.c.e(holder.itemView.context)
                        .g(it[0].imageUrl)
                        .F(holder.itemView.findViewById<ImageView>(ViewIds.sectionLogo))
            }
        }

        // Continuing on, display all videos if we have space
        for(i in 0 until holder.videoTitleViews.size) {
            // the last slot shows how many videos are left when they don't all fit
            if(i == holder.videoTitleViews.size - 1 && section.videos.size > holder.videoTitleViews.size){
                // With four slots and 6 videos, slots 0 to 2 show titles 0 to 2, and this slot
                // shows 6 - 4 + 1 = 3, the count of videos left out.
                holder.videoTitleViews[i].text = holder.itemView.context.getString(R.string.vlc_section_more, section.videos.size - holder.videoTitleViews.size + 1)
            }
            else if(i < section.videos.size) {
                // For 2 videos, slots 0 and 1 get titles and slots 2 and 3 are cleared.
                holder.videoTitleViews[i].text = section.videos[i].title

                // Set the preview title if we can
                if(i == 0){
                    // With no videos, the preview title is not written.
                    val previewTitle = holder.itemView.findViewById<AppCompatTextView>(ViewIds.sectionVideoTitle_preview)
                    previewTitle.text = section.videos[i].title
                }
            }
            else
                holder.videoTitleViews[i].text = ""
        }

        // title dividing lines
        for(i in 0 until holder.dividerViews.size) {
            // visibleDividers equals the video count, so 2 videos show dividers 0 and 1, and 3 or
            // more show all three.
            holder.dividerViews[i].visibility = if (i < holder.visibleDividers) View.VISIBLE else View.INVISIBLE
        }

        // click listeners
        with(holder.itemView){
            // Both listeners are recreated on each bind, replacing those from any earlier item.
            onFocusChangeListener = FocusScaleListener(holder)
            setOnClickListener(SectionClickListener(listener, item.section))
        }
    }

    /**
     * Nothing is cleared on unbind.
     */
    override fun e(viewHolder: w0.a) {
        if(viewHolder !is SectionViewHolder) return
    }
}
