/*
 * Wraps a Leanback search bar, styling it, passing in the caller's search listener and managing
 * voice search around the view's attach state. Attaching creates a SpeechRecognizer and gives it
 * to the bar, and detaching stops recognition and destroys it. When the bar asks for audio
 * permission, lifecycle callbacks are registered and then the permission is requested; the next
 * activity resume removes the callbacks and starts recognition only if the permission was granted.
 * setup should be called after construction and only changes behaviour on Fire TV.
 */
package com.yahoo.otterdroid.following.viewholder

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.speech.SpeechRecognizer
import android.view.View
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat
import androidx.leanback.widget.SearchBar
import androidx.leanback.widget.SearchEditText
import androidx.leanback.widget.SpeechOrbView

import com.dratemex.mobile.client.android.player.ui.behaviors.BaseActivityLifecycleCallbacks
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.following.TopicSearchBar
import com.yahoo.otterdroid.injection.Injector
import com.yahoo.otterdroid.ui.view.OtterTabBar

class TopicSearchBarVH(
    private val searchBar: TopicSearchBar,
    listener: SearchBar.SearchBarListener
) : View.OnAttachStateChangeListener {
    /**
     * Can be null when no activity is found from the context, and then the permission request is
     * skipped.
     */
    private val activity = ActivityUtil.scanForActivity(searchBar.context)
    private val lifecycleCallbacks = LifecycleListener()
    /**
     * Recreated on every attach, so each attach/detach cycle owns a fresh recognizer.
     */
    private var speechRecognizer: SpeechRecognizer? = null
    private val searchEditText = searchBar.findViewById<SearchEditText>(R.id.lb_search_text_editor)
    private val speechOrbView = searchBar.findViewById<SpeechOrbView>(R.id.lb_search_bar_speech_orb)

    init {
        val res = searchBar.context.resources
        searchBar.addOnAttachStateChangeListener(this)
        searchBar.title = res.getString(R.string.following_search_hint_text)
        searchBar.setPermissionListener(object : SearchBar.SearchBarPermissionListener {
            override fun requestAudioPermission() {
                activity?.let {
                    // Registered before the request so the resume that follows the permission
                    // dialog is seen.
                    activity.application.registerActivityLifecycleCallbacks(lifecycleCallbacks)
                    // The result is checked on resume, not through a permission callback, so 104
                    // is not consumed here.
                    ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.RECORD_AUDIO), 104)
                }
            }
        })
        searchBar.setSearchBarListener(listener)
        searchEditText.compoundDrawablePadding = res.getDimensionPixelSize(R.dimen.following_search_bar_edit_text_drawable_padding)
        searchEditText.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(R.drawable.ic_otter_search, null), null, null, null)
        searchBar.findViewById<RelativeLayout>(R.id.lb_search_bar_items)
            .background = res.getDrawable(R.drawable.following_search_bar_edit_text_bg, null)
    }

    fun setup(tabs: OtterTabBar?) {
        if (isFireTv()) {
            // Stops the text field taking initial focus; the posted task then moves focus to the
            // current tab and makes the field focusable again.
            searchEditText.isFocusable = false
            speechOrbView.visibility = View.INVISIBLE
            searchBar.post {
                tabs?.currentTabView?.requestFocus()
                searchEditText.isFocusable = true
            }
        }
    }

    /**
     * blockingFirst blocks the calling thread until the profile emits its first value.
     */
    private fun isFireTv() = Injector.get().hardwareProfileManager().observeProfile().blockingFirst().fireTv

    override fun onViewDetachedFromWindow(v: View?) {
        searchBar.stopRecognition()
        // Released on detach; the field keeps pointing at it until the next attach replaces it.
        speechRecognizer?.destroy()
    }

    override fun onViewAttachedToWindow(v: View?) {
        speechRecognizer = SpeechRecognizer.createSpeechRecognizer(searchBar.context)
        searchBar.setSpeechRecognizer(speechRecognizer)
    }

    private fun hasRecordAudioPermission() =
        (ActivityCompat.checkSelfPermission(searchBar.context, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED)

    inner class LifecycleListener : BaseActivityLifecycleCallbacks() {
        override fun onActivityResumed(activity: Activity?) {
            // Removed on the first resume of any activity, so a single permission request triggers
            // at most one recognition start.
            activity?.application?.unregisterActivityLifecycleCallbacks(this)
            if (hasRecordAudioPermission()) {
                searchBar.startRecognition()
            }
        }
    }
}
