/*
 * Binds one section card in a Leanback row. bindItem fills in the watching label, the title, a
 * logo or placeholder text, up to four video title slots and the dividers between them, then sets
 * the focus and click handlers. A TvPlayerView passed in from outside plays a muted, looping
 * preview. When videoPrepareListener reports the player is prepared, animatePlayerTransition
 * slides the preview container into place and hides the headline list. hideVideoPreview reverses
 * all of this: it cancels the animation, stops and clears the player, removes the listener and the
 * player view, and restores the headline layout.
 */
package com.yahoo.otterdroid.ui.sections

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.leanback.widget.Presenter

import com.bumptech.glide.Glide
import com.dratemex.mobile.client.android.player.VDMSPlayer
import com.dratemex.mobile.client.android.player.ui.PlayerViewEventListener
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.video.TvPlayerView

class SectionVH constructor(private val itemView: View, private val previewPlayerView: TvPlayerView) : Presenter.ViewHolder(itemView) {
    /**
     * Title slots in layout order. When the section has more videos than slots, the last slot
     * shows the "+ more" line instead of a title.
     */
    private val videoTitleViews: ArrayList<TextView> = arrayListOf(
            itemView.findViewById(R.id.sectionVideoTitle0),
            itemView.findViewById(R.id.sectionVideoTitle1),
            itemView.findViewById(R.id.sectionVideoTitle2),
            itemView.findViewById(R.id.sectionVideoTitle3))
    // if we have 4 items we show 4 videos. if more than that, we show 3 + text
    private val dividerViews: ArrayList<View> = arrayListOf(
            itemView.findViewById(R.id.sectionVideoDivider0),
            itemView.findViewById(R.id.sectionVideoDivider1),
            itemView.findViewById(R.id.sectionVideoDivider2))

    /**
     * Video count from the most recent bindItem call, used to decide which dividers are visible.
     */
    private var numVideos: Int = 0

    fun bindItem(sectionItem: SectionPresenterItem, listener: SectionPresenter.OnSectionClickListener) {
        val section = sectionItem.section

        numVideos = section.videos.size

        // INVISIBLE keeps the label's space, so cards line up whether or not they are the current
        // section.
        itemView.findViewById<AppCompatTextView>(R.id.sectionWatchingLabel).visibility = if (sectionItem.isCurrentSection) View.VISIBLE else View.INVISIBLE
        itemView.findViewById<AppCompatTextView>(R.id.sectionLabel).text = section.displayTitle

        // Celebrity sections show their logo without padding
        var padding = view.resources.getDimensionPixelOffset(R.dimen.vlc_section_card_image_default_padding)
        if (SectionPresenterItem.isCelebritySection(section)) {
            padding = 0
        }
        itemView.findViewById<ImageView>(R.id.sectionLogo).setPadding(padding, padding, padding, padding)

        // This test is true when images is null and when it is empty, so both cases show the
        // placeholder text.
        if (section.images?.isEmpty() != false) {
            itemView.findViewById<AppCompatTextView>(R.id.section_logo_placeholder).visibility = View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.section_logo_placeholder).text = sectionItem.placeholderText
        } else {
            itemView.findViewById<AppCompatTextView>(R.id.section_logo_placeholder).visibility = View.GONE
            // The text is cleared so a recycled card does not keep an old placeholder behind the
            // logo.
            itemView.findViewById<AppCompatTextView>(R.id.section_logo_placeholder).text = ""
        }
        // This uses the same null-or-empty test as above, so the logo and the placeholder are
        // always in opposite visibility states.
        if (section.images?.isEmpty() != false) {
            itemView.findViewById<ImageView>(R.id.sectionLogo).visibility = View.GONE
        } else {
            itemView.findViewById<ImageView>(R.id.sectionLogo).visibility = View.VISIBLE
            // Load first image only
            Glide.with(itemView.context)
                    .load(section.images!![0].imageUrl)
                    .into(itemView.findViewById<ImageView>(R.id.sectionLogo))
        }

        // necessary if the view has been reused
        for (i in videoTitleViews.indices) {
            // if the user has > 4 videos, display the 1st 3 and then "+ more"
            // otherwise show all videos
            if (i == videoTitleViews.size - 1 && section.videos.size > videoTitleViews.size) {
                // Example: with 6 videos, slots 0 to 2 show the first three titles and slot 3 gets
                // 6 - 4 + 1 = 3, the number of videos not listed by title. With exactly 4 videos
                // this branch is skipped and all four titles are shown.
                videoTitleViews[i].text = itemView.context.getString(R.string.vlc_section_more, section.videos.size - videoTitleViews.size + 1)
            } else if (i < section.videos.size) { // do not show more videos than seen on card!
                videoTitleViews[i].text = section.videos[i].title
                if (i == 0) {
                    // The preview area's title is set to the first video's title.
                    itemView.findViewById<AppCompatTextView>(R.id.sectionVideoTitle_preview).text = section.videos[i].title
                }
            } else {
                // Unused slots are blanked so a recycled card does not show titles from its
                // previous section.
                videoTitleViews[i].text = ""
            }
        }

        for (i in dividerViews.indices) {
            // Example: 2 videos makes dividers 0 and 1 visible and divider 2 invisible. With 3 or
            // more videos, all three dividers are visible.
            dividerViews[i].visibility = if (i < numVideos) View.VISIBLE else View.INVISIBLE
        }

        // set focus effects. focused card grows and becomes full opacity
        itemView.setOnFocusChangeListener { focusedView, hasFocus ->
            if (hasFocus) {
                itemView.alpha = CARD_FOCUSED_ALPHA
            } else {
                itemView.alpha = CARD_DEFAULT_ALPHA
            }

            // Both axes get the same factor so the card grows evenly around its pivot.
            focusedView.animate()
                    .scaleX(if (hasFocus) VIDEO_FOCUSED_SCALE else VIDEO_DEFAULT_SCALE)
                    .scaleY(if (hasFocus) VIDEO_FOCUSED_SCALE else VIDEO_DEFAULT_SCALE)
                    .setDuration(CARD_SCALE_DURATION_MS)
                    .start()
        }

        // The lambda captures this bind's section, and each rebind replaces the listener.
        itemView.setOnClickListener { listener.onSectionClick(section) }
    }

    private fun removePreviewPlayerListener() {
        previewPlayerView.removePlayerViewEventListener(videoPrepareListener)
    }

    /**
     * Start time for animatePlayerTransition. Subtracting it from elapsedRealtime gives how long
     * the preview took to load.
     */
    private var videoLoadStartMs: Long = 0

    /**
     * Attached to the shared previewPlayerView. removePreviewPlayerListener detaches it so that
     * later prepares of that player no longer animate this card.
     */
    private val videoPrepareListener = object : PlayerViewEventListener {
        override fun bind(player: VDMSPlayer?) {}

        override fun onPrepared() {
            previewPlayerView.player?.let {
                it.setAudioLevel(0f) // ensure preview player is always muted
                it.setRepeat(true) // make the player loop
            }
            animatePlayerTransition()
        }
    }

    private fun animatePlayerTransition() {
        val elapsedTime = SystemClock.elapsedRealtime() - videoLoadStartMs
        // only wait for the part of the start delay that has not already passed while loading
        val startDelay = VIDEO_PREVIEW_START_DELAY_MS - elapsedTime
        // Example: if loading took 1200 ms, the slide waits 1800 ms. If it took 3500 ms, the
        // negative delay becomes NO_DELAY and the slide starts at once, lasting
        // VIDEO_PREVIEW_ANIM_DURATION_MS.
        itemView.findViewById<LinearLayout>(R.id.sectionPreviewVideoContainer).animate().translationY(0f).setDuration(VIDEO_PREVIEW_ANIM_DURATION_MS).setStartDelay(
                if (startDelay <= 0) NO_DELAY else startDelay).withStartAction {
            // The headline list is hidden only when the slide actually starts, so it stays visible
            // during the start delay.
            itemView.findViewById<LinearLayout>(R.id.section_card_headline_list).visibility = View.INVISIBLE
        }.setUpdateListener {
            // This runs on every animation frame. play() is called only when the engine reports a
            // non-playing state; a null engine state makes the comparison false and skips the
            // call.
            previewPlayerView.player?.let {
                if (it.engineState?.inPlayingState() == false) {
                    it.play()
                }
            }
        }.start()
    }

    private fun showVideoPreview() {
    }

    private fun hideVideoPreview() {
        if (Log.sLogLevel <= android.util.Log.DEBUG) {
            Log.d(TAG, "hiding card ${itemView.findViewById<AppCompatTextView>(R.id.sectionVideoTitle0).text}")
        }
        // prevent player transition animation that was in-flight from completing
        itemView.findViewById<LinearLayout>(R.id.sectionPreviewVideoContainer).animate().cancel()
        // The player is stopped before its media source is cleared and before the listener is
        // removed, so nothing is playing when the view is detached.
        previewPlayerView.player?.stop()
        previewPlayerView.clearMediaSource()
        removePreviewPlayerListener()
        (previewPlayerView.parent as? ViewGroup)?.removeView(previewPlayerView)
        itemView.findViewById<LinearLayout>(R.id.section_card_headline_list).visibility = View.VISIBLE
        // The first divider is shown again along with the headline list, whatever the video count.
        itemView.findViewById<View>(R.id.sectionVideoDivider0).visibility = View.VISIBLE
        itemView.findViewById<LinearLayout>(R.id.sectionPreviewVideoContainer).visibility = View.INVISIBLE
        // translationY is reset because cancel() stops the slide wherever it was.
        itemView.findViewById<LinearLayout>(R.id.sectionPreviewVideoContainer).translationY = 0f
    }

    fun unbindItem() {
    }

    companion object {
        private const val TAG = "SectionVH"
        private const val VIDEO_FOCUSED_SCALE = 1.2f
        private const val VIDEO_DEFAULT_SCALE = 1f

        /**
         * Unfocused cards are drawn at 60% opacity, and focus raises them to full opacity.
         */
        private const val CARD_DEFAULT_ALPHA = 0.6f
        private const val CARD_FOCUSED_ALPHA = 1f

        // Time to wait after loading the streams before showing them.
        private val VIDEO_PREVIEW_START_DELAY_MS = 3000L // ms
        private val VIDEO_PREVIEW_ANIM_DURATION_MS = 250L

        private const val DEBUG_SHOW_PLACEHOLDER_TEXT = false

        private const val NO_DELAY : Long = 0L
        private val CARD_SCALE_DURATION_MS = 200L
    }
}
