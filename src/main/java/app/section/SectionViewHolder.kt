/*
 * Holds a section card's view, the shared preview player view, and fixed lists of its title and
 * divider views for the presenter to fill.
 */
package app.section

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.ids.ViewIds
import com.yahoo.otterdroid.video.TvPlayerView
import k.p.q.w0

/**
 * View holder for a section card
 */
class SectionViewHolder(val itemView: View, val previewPlayerView : TvPlayerView) : w0.a(itemView) {

    var visibleDividers = 0
    /**
     * There are four slots in display order, and the presenter uses the last one for the
     * remaining-count text when the videos overflow.
     */
    val videoTitleViews = arrayListOf<TextView>(itemView.findViewById<AppCompatTextView>(ViewIds.sectionVideoTitle0),
            itemView.findViewById<AppCompatTextView>(ViewIds.sectionVideoTitle1),
            itemView.findViewById<AppCompatTextView>(ViewIds.sectionVideoTitle2),
            itemView.findViewById<AppCompatTextView>(ViewIds.sectionVideoTitle3)
            )

    val dividerViews = arrayListOf(itemView.findViewById<View>(ViewIds.sectionVideoDivider0),
            itemView.findViewById(ViewIds.sectionVideoDivider1),
            itemView.findViewById(ViewIds.sectionVideoDivider2))

}
