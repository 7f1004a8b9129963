/*
 * Forwards a click on the view it is attached to as onSectionClick, with the section captured at
 * construction.
 */
package app.section

import android.view.View
import com.yahoo.android.vemodule.models.VEPlaylistSection

class SectionClickListener(val listener : SectionRowPresenter.SectionListener, val section : VEPlaylistSection) : View.OnClickListener {

    override fun onClick(view: View?) {
        listener.onSectionClick(section)
    }
}
