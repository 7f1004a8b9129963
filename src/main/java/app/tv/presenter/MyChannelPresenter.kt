/*
 * Shows one full-width card for a channel item in one of two modes, chosen by playingVlc. One mode
 * is a play prompt whose description lists the channel's sections. The other is a
 * continue-watching view with a poster, seek bar, current section and video title. Each bind first
 * points the shared rootView at that holder's card. formatSections reads the label and description
 * views through rootView, so it must only run after that assignment.
 */
package app.tv.presenter

import android.content.res.Resources
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.leanback.widget.Presenter
import com.bumptech.glide.Glide
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.model.local.MyChannelItem
import app.ui.ids.ViewIds.my_channel_continue_watching
import app.ui.ids.ViewIds.my_channel_current_video_container
import app.ui.ids.ViewIds.my_channel_description
import app.ui.ids.ViewIds.my_channel_label
import app.ui.ids.ViewIds.my_channel_play_icon
import app.ui.ids.ViewIds.my_channel_playing_video_poster
import app.ui.ids.ViewIds.my_channel_section
import app.ui.ids.ViewIds.my_channel_seek_bar

class MyChannelPresenter : Presenter() {

    /**
     * Holds the card of the holder currently being bound; each bind points it at that holder's
     * view before writing.
     */
    lateinit var rootView: View

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val myChannelCard: View = LayoutInflater.from(parent.context).inflate(R.layout.my_channel_card, parent, false)
        myChannelCard.isFocusable = true
        val layoutParams = myChannelCard.layoutParams
        // The card width is the full system display width minus the card margin on both sides,
        // e.g. 1920 - 2 × 40 = 1840 px. It does not depend on the parent's own width.
        layoutParams.width = Resources.getSystem().displayMetrics.widthPixels - (parent.context.resources.getDimensionPixelSize(R.dimen.my_channel_card_margin) * 2)
        val vh = ViewHolder(myChannelCard)
        rootView = myChannelCard
        // This replaces any focus listener with one whose body is empty, so focus changes run no
        // extra code on the card.
        myChannelCard.onFocusChangeListener = NoOpFocusListener
        return vh
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        rootView = viewHolder.view
        val myChannel = item as MyChannelItem

        // In play-prompt mode the continue-watching pieces are hidden and only the play icon is
        // shown among them.
        if (myChannel.playingVlc) {
            rootView.findViewById<AppCompatTextView>(my_channel_continue_watching).visibility = View.GONE
            rootView.findViewById<FrameLayout>(my_channel_current_video_container).visibility = View.GONE
            rootView.findViewById<AppCompatTextView>(my_channel_section).visibility = View.GONE

            rootView.findViewById<AppCompatImageView>(my_channel_play_icon).visibility = View.VISIBLE


            // Measuring the label with UNSPECIFIED specs gives its natural width. That width is
            // then copied to the description, so both lines are equally wide.
            val widthSpec = View.MeasureSpec.makeMeasureSpec(
                    rootView.width, View.MeasureSpec.UNSPECIFIED
            )
            val heightSpec = View.MeasureSpec.makeMeasureSpec(
                    rootView.height, View.MeasureSpec.UNSPECIFIED
            )
            rootView.findViewById<AppCompatTextView>(my_channel_label).measure(widthSpec, heightSpec)
            val lp = rootView.findViewById<AppCompatTextView>(my_channel_description).layoutParams

            lp.width = rootView.findViewById<AppCompatTextView>(my_channel_label).measuredWidth

            var sectionLabelText = ""

            myChannel.sections?.let {
                // indexOf returns -1 when curSection is absent. Only a positive index trims the
                // list to start at the current section, so an index of 0 or -1 formats every
                // section.
                val sectionIndex = it.indexOf(myChannel.curSection)

                sectionLabelText = if (sectionIndex > 0) {
                    formatSections(it.subList(sectionIndex, it.size))
                } else {
                    formatSections(it)
                }
            }

            rootView.findViewById<AppCompatTextView>(my_channel_description).text = sectionLabelText


        } else {
            // Continue-watching mode shows the poster container, continue-watching text and
            // section label, hides the play icon, and gives the description a fixed width from
            // resources.
            rootView.findViewById<AppCompatTextView>(my_channel_continue_watching).visibility = View.VISIBLE
            rootView.findViewById<FrameLayout>(my_channel_current_video_container).visibility = View.VISIBLE
            rootView.findViewById<AppCompatTextView>(my_channel_section).visibility = View.VISIBLE

            rootView.findViewById<AppCompatImageView>(my_channel_play_icon).visibility = View.GONE

            val lp = rootView.findViewById<AppCompatTextView>(my_channel_description).layoutParams
            lp.width = rootView.resources.getDimensionPixelSize(R.dimen.my_channel_playing_video_description_size)


            Glide.with(rootView.context)
                    .load(myChannel.playingVideoMetadata?.thumbnailUrl)
                    .placeholder(R.drawable.otterdroid_banner_leanback)
                    .into(rootView.findViewById<AppCompatImageView>(my_channel_playing_video_poster))

            // video duration progress
            rootView.findViewById<AppCompatSeekBar>(my_channel_seek_bar).max = (myChannel.durationMs  ?: 0).toInt()
            // video current play position
            rootView.findViewById<AppCompatSeekBar>(my_channel_seek_bar).progress = (myChannel.positionMs ?: 0).toInt()
            // With both max and progress at 0, e.g. when duration and position are both null, the
            // seek bar is hidden.
            if (rootView.findViewById<AppCompatSeekBar>(my_channel_seek_bar).max == 0 && rootView.findViewById<AppCompatSeekBar>(my_channel_seek_bar).progress == 0) {
                rootView.findViewById<AppCompatSeekBar>(my_channel_seek_bar).visibility = View.GONE
            } else {
                rootView.findViewById<AppCompatSeekBar>(my_channel_seek_bar).visibility = View.VISIBLE
            }

            rootView.findViewById<AppCompatTextView>(my_channel_section).text = myChannel.curSection?.label ?: ""
            // video title
            rootView.findViewById<AppCompatTextView>(my_channel_description).text = myChannel.playingVideoMetadata?.title ?: ""
        }
        // This runs in both modes. When sections is null the description is hidden, including a
        // video title set just above.
        rootView.findViewById<AppCompatTextView>(my_channel_description).visibility = if (myChannel.sections != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {

    }

    /**
     * Joins section titles as "A, B and C", using at most four titles. It stops early once the
     * text, measured with the description paint, is wider than the label's text width minus 100
     * px. When every width stays under that limit: 2 sections give "A and B", 4 give "A, B, C and
     * D", and 6 give "A, B, C, D and 2 more", where the count is sections.size minus the titles
     * used. Stopping at the third of 6 gives "A, B and 4 more". Lists of four or fewer never get a
     * count.
     */
    fun formatSections(sections: List<VEPlaylistSection>) : String {
        if (sections.isEmpty()) return ""

        val dummyRect = Rect()
        val descriptionPaint = rootView.findViewById<AppCompatTextView>(my_channel_label).paint
        // The cast requires the label's text to be a String; any other CharSequence throws
        // ClassCastException.
        val labelText = rootView.findViewById<AppCompatTextView>(my_channel_label).text as String
        descriptionPaint.getTextBounds(labelText, 0, labelText.length, dummyRect)

        val labelWidth = dummyRect.width()

        var description = String() + sections[0].displayTitle
        var boundsWidth = 0
        var sectionPos = 1
        var sectionsEnd = if (sections.size < 4) sections.size else 4

        while (sectionPos < sectionsEnd) {
            // The width is checked before each title is added. So the title that first crosses the
            // limit stays in, and the next one is left out.
            if (boundsWidth > labelWidth - 100) {
                sectionsEnd = sections.size
                break
            }

            if (sectionPos < sectionsEnd - 1) {
                description += ", "
            } else if (sections.size <= 4) {
                description += " and "
            } else if (sectionPos == sectionsEnd - 1 && sections.size > 4) {
                description += ", "
            }

            description += sections[sectionPos].displayTitle

            if (sectionPos == 4 && sections.size > 4) {
                description += ", "
            }

            rootView.findViewById<AppCompatTextView>(my_channel_description).paint.getTextBounds(description, 0, description.length, dummyRect)
            boundsWidth = dummyRect.width()

            sectionPos++
        }

        return if (sections.size > 4) {
            "$description and ${sections.size - sectionPos} more"
        } else description
    }

    object NoOpFocusListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {}
    }

}
