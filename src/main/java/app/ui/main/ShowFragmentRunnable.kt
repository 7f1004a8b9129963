/*
 * Holds a fragment and its transaction options so that a call to the activity's replaceFragment
 * can be posted and run later with the same arguments.
 */
package app.ui.main

import androidx.fragment.app.Fragment
import com.yahoo.otterdroid.ui.activity.MainActivity

class ShowFragmentRunnable(activity: MainActivity, fragment: Fragment, animated: Boolean, addToBackStack: Boolean, allowStateLoss: Boolean) : Runnable {
    private val activity: MainActivity
    private val fragment: Fragment
    private val animated: Boolean
    private val addToBackStack: Boolean
    private val allowStateLoss: Boolean

    init {
        this.activity = activity
        this.fragment = fragment
        this.animated = animated
        this.addToBackStack = addToBackStack
        this.allowStateLoss = allowStateLoss
    }

    /**
     * The options are passed on unchanged, and the activity decides how to apply them.
     */
    override fun run() {
        activity.replaceFragment(fragment, animated, addToBackStack, allowStateLoss)
    }
}
