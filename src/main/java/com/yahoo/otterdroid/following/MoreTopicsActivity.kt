/*
 * Hosts a stack of MoreTopicsFragment screens for browsing topic groups, using fade transitions
 * between them. The first launch shows the root "topics" fragment, and each tapped topic group
 * replaces it with a deeper fragment that is added to the back stack. While the activity is
 * started, it listens to sign-in requests. A successful sign-in finishes the activity with
 * RESULT_OK, and an error finishes it with RESULT_CANCELED.
 */
package com.yahoo.otterdroid.following

import android.os.Bundle
import android.transition.Fade
import android.view.View
import android.view.Window
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import dagger.android.AndroidInjection
import com.quatador.mobile.analytics.Config
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.util.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Inject
import app.analytics.EventTracker.EventBuilder
import com.yahoo.otterdroid.following.model.BaseTopicItem
import com.yahoo.otterdroid.following.model.TopicGroupItem

class MoreTopicsActivity : FragmentActivity() {

    @Inject
    lateinit var userManager: UserManager
    private var signInDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection happens before super.onCreate, so userManager is set before any attached
        // fragment can use the activity.
        AndroidInjection.inject(this)

        // A window feature has to be requested before content is added, so this runs before
        // setContentView.
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS)

        window.enterTransition = Fade()
        window.exitTransition = Fade()

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_topics)
        // After recreation the fragment manager restores the previous fragments itself, and adding
        // the root fragment again would create a duplicate.
        if (savedInstanceState == null) {
            showFragment(MoreTopicsFragment.newInstance("topics", null), "MoreTopicsFragment.topics", false)
        }
    }

    override fun onStart() {
        super.onStart()
        val event = EventBuilder("more_topics", Config.EventType.SCREEN_VIEW, Config.EventTrigger.SCREEN_VIEW)
        event.addParam("pt", "content")
        event.addParam("p_sec", "more_topics")
        event.send()
        // The subscription is made in onStart and disposed in onStop, so sign-in results only
        // finish the activity while it is visible. A false value is ignored.
        signInDisposable = userManager.signInRequests()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = {
                    PririTraManager.logHandledException(it)
                    setResult(RESULT_CANCELED)
                    finish()
                }, onNext = { signIn ->
                    if (signIn) {
                        setResult(RESULT_OK)
                        finish()
                    }
                })
    }

    override fun onStop() {
        super.onStop()
        signInDisposable?.dispose()
    }

    /**
     * This also runs for fragments restored after recreation, so restored MoreTopicsFragment
     * instances get their listener back. Taps on anything other than a TopicGroupItem do nothing.
     */
    override fun onAttachFragment(fragment: Fragment) {
        super.onAttachFragment(fragment)
        if (fragment is MoreTopicsFragment) {
            fragment.topicListener = object : OnTopicItemClickListener {
                override fun onTopicItemClick(topicItem: BaseTopicItem, position: Int, view: View?) {
                    if (topicItem is TopicGroupItem) {
                        openMoreTopic(topicItem)
                    }
                }
            }
        }
    }

    /**
     * Replacing the fragment means only one screen is in the container at a time. When it is added
     * to the back stack, the Back key returns to the previous screen using the reverse fade
     * animations.
     */
    fun showFragment(fragment: Fragment, tag: String, addToBackStack: Boolean) {
        supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out)
            replace(R.id.more_topics_fragment_container, fragment, tag)
            if (addToBackStack) {
                addToBackStack(tag)
            }
            commit()
        }
    }

    /**
     * The tag contains the group's containerId, so each group level gets a different fragment tag.
     */
    private fun openMoreTopic(topicGroupItem: TopicGroupItem) {
        val fragment = MoreTopicsFragment.newInstance(topicGroupItem.containerId, topicGroupItem.id)
        showFragment(fragment, "MoreTopicsFragment.${topicGroupItem.containerId}", true)
    }

    companion object {
        /**
         * FollowingMenuFragment starts this activity with this code, so the result returns to its
         * host activity under the same value.
         */
        const val MORE_TOPICS_ACTIVITY_REQUEST_CODE = 103
    }
}
