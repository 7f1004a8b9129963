/*
 * Builds and fills full-width Leanback cards for MyChannelItem values, with one layout for items
 * where playingVlc is set and another for a video in progress. onCreateViewHolder inflates and
 * sizes the card, and onBindViewHolder shows or hides child views and fills in text, a poster
 * loaded with Glide and a seek bar. The rootView field is reassigned on every create and bind, and
 * getDescription reads the label and description views through it. Binding must therefore set
 * rootView before the description is built. requestFocus focuses whichever card view rootView held
 * last.
 */
package com.yahoo.otterdroid.ui.presenter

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
import com.yahoo.otterdroid.util.ViewUtils

import java.util.ArrayList

import javax.inject.Inject

class MyChannelPresenter @Inject constructor() : Presenter() {

    /**
     * Shared by every method here and never reset, so it refers to the card view most recently
     * created or bound; getDescription only measures the correct views if it is called during that
     * card's bind.
     */
    lateinit var rootView: View

    companion object {
        private val TAG = "MyChannelPresenter"
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val floatingWindowLayout = inflater.inflate(R.layout.my_channel_card, parent, false)
        floatingWindowLayout.isFocusable = true
        val labelLayoutParams = floatingWindowLayout.layoutParams
        // The card spans the screen minus a margin on each side; for example, a 1920 px screen
        // with a 48 px margin gives 1920 - 96 = 1824 px.
        labelLayoutParams.width = ViewUtils.getScreenWidth() -
                (context.resources.getDimensionPixelSize(R.dimen.my_channel_card_margin) * 2)
        val viewHolder = ViewHolder(floatingWindowLayout)
        // rootView is replaced each time a holder is created; binding points it at the bound
        // holder's view.
        rootView = floatingWindowLayout
        rootView.setOnFocusChangeListener({ v: View, hasFocus: Boolean -> })

        return viewHolder
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // Must come first, because every lookup below, including those inside getDescription, goes
        // through rootView.
        rootView = viewHolder.view
        // The item must be a MyChannelItem; any other type makes this cast throw.
        val channelItem: MyChannelItem = item as MyChannelItem
        if (channelItem.playingVlc) {
            rootView.findViewById<AppCompatTextView>(R.id.my_channel_continue_watching).visibility = View.GONE
            rootView.findViewById<FrameLayout>(R.id.my_channel_current_video_container).visibility = View.GONE
            rootView.findViewById<AppCompatTextView>(R.id.my_channel_section).visibility = View.GONE
            rootView.findViewById<AppCompatImageView>(R.id.my_channel_play_icon).visibility = View.VISIBLE

            // With UNSPECIFIED the size passed in is ignored, so the label is measured at its
            // natural width whatever the card's current size.
            val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(rootView.width, View.MeasureSpec.UNSPECIFIED)
            val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(rootView.height, View.MeasureSpec.UNSPECIFIED)
            rootView.findViewById<AppCompatTextView>(R.id.my_channel_label).measure(widthMeasureSpec, heightMeasureSpec)
            val labelLayoutParams = rootView.findViewById<AppCompatTextView>(R.id.my_channel_description).layoutParams
            // Makes the description box exactly as wide as the label's measured text.
            labelLayoutParams.width = rootView.findViewById<AppCompatTextView>(R.id.my_channel_label).measuredWidth
            var description = ""
            channelItem.sections?.let { sections ->
                var curSectionIndex: Int = sections.indexOf(channelItem.curSection)
                if (curSectionIndex > 0) {
                    description = getDescription(sections.subList(curSectionIndex, sections.size)) ?: ""
                } else {
                    description = getDescription(sections) ?: ""
                }
            }
            rootView.findViewById<AppCompatTextView>(R.id.my_channel_description).text = description

        } else {
            rootView.findViewById<AppCompatTextView>(R.id.my_channel_continue_watching).visibility = View.VISIBLE
            rootView.findViewById<FrameLayout>(R.id.my_channel_current_video_container).visibility = View.VISIBLE
            rootView.findViewById<AppCompatTextView>(R.id.my_channel_section).visibility = View.VISIBLE
            rootView.findViewById<AppCompatImageView>(R.id.my_channel_play_icon).visibility = View.GONE

            val labelLayoutParams = rootView.findViewById<AppCompatTextView>(R.id.my_channel_description).layoutParams
            // In this layout the description has a fixed width from a dimension resource instead
            // of following the label.
            labelLayoutParams.width = rootView.resources.getDimensionPixelSize(R.dimen.my_channel_playing_video_description_size)
            val requestManager = Glide.with(rootView.context)
            // Loads the playing video's thumbnail into the poster; a null URL or a failed load
            // shows the banner drawable instead.
            requestManager
                    .load(channelItem.playingVideoMetadata?.thumbnailUrl)
                    .error(R.drawable.otterdroid_banner_leanback)
                    .into(rootView.findViewById<AppCompatImageView>(R.id.my_channel_playing_video_poster))

            val seekBar = rootView.findViewById<AppCompatSeekBar>(R.id.my_channel_seek_bar)
            // Duration and position are milliseconds narrowed to Int, so the bar's units are
            // milliseconds; a missing value becomes 0.
            seekBar.max = channelItem.durationMs?.toInt() ?: 0
            seekBar.progress = channelItem.positionMs?.toInt() ?: 0
            // The bar is hidden only when both values are 0, for example when neither duration nor
            // position is known.
            seekBar.visibility = if (seekBar.max == 0 && seekBar.progress == 0) View.GONE else View.VISIBLE
            rootView.findViewById<AppCompatTextView>(R.id.my_channel_section).text = channelItem.curSection?.label ?: ""

            rootView.findViewById<AppCompatTextView>(R.id.my_channel_description).text = channelItem.playingVideoMetadata?.title ?: ""
        }
        // Applies to both layouts and runs after the text is set, so without sections the
        // description stays hidden even if a title was filled in.
        rootView.findViewById<AppCompatTextView>(R.id.my_channel_description).visibility =
                if (channelItem.sections != null) View.VISIBLE else View.GONE
    }

    /**
     * Joins up to four section titles into a phrase such as "A, B and C" or "A, B, C, D and 2
     * more", and stops adding titles once the text gets too wide; an empty list yields "".
     */
    private fun getDescription(sections: List<VEPlaylistSection>): String? {
        if (sections.isEmpty()) {
            return ""
        }
        val bounds = Rect()
        // The width limit is the pixel width of the label's current text, so the label's text must
        // be a plain String.
        val maxWidth = rootView.findViewById<AppCompatTextView>(R.id.my_channel_label).paint
                .getTextBounds(rootView.findViewById<AppCompatTextView>(R.id.my_channel_label).text as String, 0,
                        (rootView.findViewById<AppCompatTextView>(R.id.my_channel_label).text as String).length, bounds)
                .let { bounds.width() }
        var compiledString = ""

        // At most four titles are written out by name.
        val showUpToSecs = if (sections.size < 4) sections.size else 4
        var i: Int =0
        var measuredWidthSoFar =0
        compiledString += sections[0].displayTitle
        // A single section skips the loop, so the result is just its title.
        for (sectionCounter in 1..showUpToSecs-1) {
            // The width checked here was measured after the previous title was added; on the first
            // pass it is 0, so the second title is always added and the text can end one title
            // past the limit.
            if (measuredWidthSoFar > maxWidth - 100) {
                "exceeded maxWidth at $i of ${sections.size}"
                break
            }
            when {
                // Titles before the last shown one get ", "; the last one gets " and " if the list
                // has four or fewer entries, and ", " otherwise. With [A, B, C] this gives "A, B
                // and C".
                sectionCounter < showUpToSecs - 1 -> compiledString += ", "
                sections.size <= 4 -> compiledString += " and "
                sectionCounter == showUpToSecs - 1 && sections.size > 4 -> compiledString += ", "
            }
            compiledString += sections[sectionCounter].displayTitle
            // Records the index of the last title appended, so the count of remaining sections
            // stays right even after an early break.
            i = sectionCounter
            if (sectionCounter == 4 && sections.size > 4) {
                compiledString += ", "
            }
            // Measured with the description's paint, because that is the view that will show the
            // text.
            measuredWidthSoFar = rootView.findViewById<AppCompatTextView>(R.id.my_channel_description).paint
                    .getTextBounds(compiledString, 0, compiledString.length, bounds).let { bounds.width() }
            "i: $sectionCounter  measuredWidthSoFar: $measuredWidthSoFar  maxWidth: $maxWidth  description: $compiledString"
        }
        // For example, six sections with four shown leave i = 3, so 6 - 3 - 1 = 2 and the result
        // ends "and 2 more"; if the loop stopped after three titles, i = 2 and the suffix reads "3
        // more".
        if (sections.size > 4) compiledString += " and " + (sections.size - i - 1) + " more"
        return compiledString
    }

    /**
     * Runs the test builder on lists of one, two, three, four and six entries, which reach each
     * separator case and the "more" suffix.
     */
    private fun runDescriptionTests() {
        var sections1: ArrayList<TestSection> = ArrayList<TestSection>()
        sections1.add(TestSection("Tesla Inc."))
        getDescriptionTest(sections1)

        var sections2: ArrayList<TestSection> = ArrayList<TestSection>()
        sections2.add(TestSection("Tesla Inc."))
        sections2.add(TestSection("Google"))
        getDescriptionTest(sections2)

        var sections3: ArrayList<TestSection> = ArrayList<TestSection>()
        sections3.add(TestSection("Tesla Inc."))
        sections3.add(TestSection("Google"))
        sections3.add(TestSection("Apple"))
        getDescriptionTest(sections3)

        var sections4: ArrayList<TestSection> = ArrayList<TestSection>()
        sections4.add(TestSection("Tesla Inc."))
        sections4.add(TestSection("Google"))
        sections4.add(TestSection("Apple"))
        sections4.add(TestSection("Coesurf Inc."))
        getDescriptionTest(sections4)

        var sections5: ArrayList<TestSection> = ArrayList<TestSection>()
        sections5.add(TestSection("Tesla Inc."))
        sections5.add(TestSection("Google"))
        sections5.add(TestSection("Apple"))
        sections5.add(TestSection("Coesurf Inc."))
        sections5.add(TestSection("Netflix"))
        sections5.add(TestSection("Coca-Cola Holdings, Inc."))
        getDescriptionTest(sections5)
    }


    /**
     * Carries only the name that getDescriptionTest joins.
     */
    data class TestSection(val longName: String)
    /**
     * Follows the same joining steps as getDescription over TestSection names, except that i is
     * incremented on each pass and the suffix counts the sections beyond the first four.
     */
    private fun getDescriptionTest(sections: ArrayList<TestSection>): String? {
        /**
         * Measures the label with a width of at most 400 px; maxWidth is still taken from the
         * label's text bounds below.
         */
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        rootView.findViewById<AppCompatTextView>(R.id.my_channel_label).measure(widthMeasureSpec, heightMeasureSpec)
        var measuredWidth = rootView.findViewById<AppCompatTextView>(R.id.my_channel_label).measuredWidth

        val bounds = Rect()
        val maxWidth = rootView.findViewById<AppCompatTextView>(R.id.my_channel_label).paint
                .getTextBounds(rootView.findViewById<AppCompatTextView>(R.id.my_channel_label).text as String, 0,
                        (rootView.findViewById<AppCompatTextView>(R.id.my_channel_label).text as String).length, bounds)
                .let { bounds.width() }
        var measuredWidthSoFar =0
        var compiledString = ""


        val showUpToSecs = if (sections.size < 4) sections.size else 4
        var i =0
        compiledString += sections[0].longName
        for (sectionCounter in 1..showUpToSecs-1) {
            if (measuredWidthSoFar > maxWidth - 100) {
                var section = if (sectionCounter > 0) sections[sectionCounter - 1].longName else "--"
                "exceeded maxWidth at " + i + " , section: " + section
                break
            }
            i++
            when {
                sectionCounter < showUpToSecs - 1 -> compiledString += ", "

                //If there are not going to be 'more..' at the end, then we seperate the last section with 'and'
                sections.size <= 4 -> compiledString += " and "

                //The remaining sections are summarized at the end, so the last shown one is separated with a comma
                sectionCounter == showUpToSecs - 1 && sections.size > 4 -> compiledString += ", "
            }
            compiledString += sections.get(sectionCounter).longName

            if(sectionCounter == 4 && sections.size > 4) {
                compiledString += ", "
            }
            measuredWidthSoFar = rootView.findViewById<AppCompatTextView>(R.id.my_channel_description).paint
                    .getTextBounds(compiledString, 0, compiledString.length, bounds).let { bounds.width() }
            "i: $sectionCounter  measuredWidthSoFar: $measuredWidthSoFar  maxWidth: $maxWidth  description: $compiledString"
        }
        /**
         * The number in the suffix is the list size minus four, regardless of where the loop
         * stopped; for six entries it is 2.
         */
        if (sections.size > 4) compiledString += " and " + (sections.size - showUpToSecs) + " more"
        return compiledString
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}

    /**
     * Does nothing until a view holder has been created; after that it focuses the card view that
     * was last created or bound.
     */
    fun requestFocus() {
        if (this::rootView.isInitialized) {
            rootView.requestFocus()
        }
    }
}
