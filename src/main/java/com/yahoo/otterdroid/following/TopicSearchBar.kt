/*
 * Leanback search bar that sends analytics events, one when voice recognition starts and one each
 * time the text field gains focus. After inflation it wraps the field's existing focus listener,
 * so that listener still runs before the tap event is sent.
 */
package com.yahoo.otterdroid.following

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.SearchBar
import androidx.leanback.widget.SearchEditText
import app.analytics.EventTracker
import com.quatador.mobile.analytics.Config
import com.yahoo.otterdroid.R

class TopicSearchBar : SearchBar {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {}

    override fun startRecognition() {
        super.startRecognition()
        EventTracker.EventBuilder(
                "voice_recognition_activated",  Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED).send()
    }


        override fun onFinishInflate() {
        super.onFinishInflate()

        // The lookup comes after super.onFinishInflate so the bar's child views already exist.
        val editText: SearchEditText = findViewById(R.id.lb_search_text_editor) as SearchEditText

        val focusListener = editText.onFocusChangeListener

        editText.onFocusChangeListener = AnalyticsFocusListener(focusListener)
    }

    private class AnalyticsFocusListener(private val listener: OnFocusChangeListener) : OnFocusChangeListener {
        override fun onFocusChange(view: View?, isFocused: Boolean) {
            // The wrapped listener runs first, so the search bar's own focus handling is kept.
            listener.onFocusChange(view, isFocused)

            if (isFocused) {
                EventTracker.trackTap("search_topic_tap")
                        .send()
            }
        }
    }

}
