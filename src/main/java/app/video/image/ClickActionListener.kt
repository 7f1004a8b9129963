/*
 * Runs the given action on every click, whatever view is passed.
 */
package app.video.image

import android.view.View

class ClickActionListener(clickablePart: CharSequence, val action: () -> Unit) : View.OnClickListener {


    override fun onClick(v: View?) {
        action()
    }
}
