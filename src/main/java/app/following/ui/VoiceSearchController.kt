/*
 * Sets up a leanback search bar for typed and voice search: it styles the text field, wires in the
 * given search listener and owns the speech recognizer's lifecycle. The controller listens for the
 * bar's attach and detach, creating a recognizer on each attach and stopping and destroying it on
 * detach. When the bar asks for microphone access, it registers a one-shot lifecycle callback and
 * requests RECORD_AUDIO. On the next activity resume the callback removes itself and starts
 * recognition only if the permission was granted.
 */
package app.following.ui

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.speech.SpeechRecognizer
import android.view.View
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.leanback.widget.SearchBar
import androidx.leanback.widget.SearchEditText
import androidx.leanback.widget.SpeechOrbView
import com.dratemex.mobile.client.android.player.ui.behaviors.BaseActivityLifecycleCallbacks
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.following.TopicSearchBar

/**
 * Handles the search and voice search functionality required by the following page.
 */
class VoiceSearchController(
        val searchBar: TopicSearchBar,
        listener: SearchBar.SearchBarListener) : View.OnAttachStateChangeListener {

    /**
     * Null when the bar's context does not resolve to an Activity, and in that case permission
     * requests are skipped entirely.
     */
    val activity: Activity? = ActivityUtil.scanForActivity(searchBar.getContext())

    val searchEditText: SearchEditText
    val speechOrb: SpeechOrbView
    var speechRecognizer: SpeechRecognizer? = null
    /**
     * Kept as one instance, so the later register and unregister calls refer to the same callback
     * object.
     */
    val lifecycleCallbacks = PermissionResumeCallback()

    init {
        searchEditText = searchBar.findViewById(R.id.lb_search_text_editor)
        speechOrb = searchBar.findViewById(R.id.lb_search_bar_speech_orb)

        val context = searchBar.getContext()
        val resources = context.resources

        searchBar.addOnAttachStateChangeListener(this)
        searchBar.title = resources.getString(R.string.following_search_hint_text)
        searchBar.setPermissionListener(object : SearchBar.SearchBarPermissionListener {
            override fun requestAudioPermission() {
                if (activity != null) {
                    // Registered before the request, so the resume that follows the permission
                    // dialog reaches the callback.
                    activity.application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
                    ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), 104)
                }
            }
        })
        searchBar.setSearchBarListener(listener)

        searchEditText.compoundDrawablePadding =
                resources.getDimensionPixelSize(R.dimen.following_search_bar_edit_text_drawable_padding)
        searchEditText
                .setCompoundDrawablesWithIntrinsicBounds(
                        resources.getDrawable(R.drawable.ic_otter_search, null),
                        null/*top*/, null/*right*/, null/*bottom*/)
        val searchBarItemsLayout = searchBar.findViewById<RelativeLayout>(R.id.lb_search_bar_items)
        searchBarItemsLayout.background =
                resources.getDrawable(R.drawable.following_search_bar_edit_text_bg, null)

        // Posted so focus is cleared after the current UI-thread work, once the bar's setup has
        // run, rather than inside the constructor.
        searchBar.post(object : Runnable {
            override fun run() {
                searchBar.clearFocus()
            }
        })
    }

    override fun onViewAttachedToWindow(v: View?) {
        // Create the SpeechRecognizer and set the SearchBar to use it
        val speechRecognizer = SpeechRecognizer.createSpeechRecognizer(searchBar.getContext())
        searchBar.setSpeechRecognizer(speechRecognizer)
        // The field is replaced on each attach, so detach destroys the most recently created
        // recognizer.
        this.speechRecognizer = speechRecognizer
    }

    override fun onViewDetachedFromWindow(v: View?) {
        searchBar.stopRecognition()
        speechRecognizer?.destroy()
    }

    inner class PermissionResumeCallback : BaseActivityLifecycleCallbacks() {
        override fun onActivityResumed(activity: Activity) {
            // Unregisters first, so the callback handles exactly one resume, whichever activity is
            // resumed.
            activity.application?.unregisterActivityLifecycleCallbacks(this)
            if (ContextCompat.checkSelfPermission(searchBar.context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                searchBar.startRecognition()
            }
        }
    }
}
