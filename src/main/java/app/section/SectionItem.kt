/*
 * Wraps a playlist section with a selected flag and placeholder text taken from label, else
 * longName, else empty.
 */
package app.section

import com.yahoo.android.vemodule.models.VEPlaylistSection

class SectionItem(val section : VEPlaylistSection,
                  var selected : Boolean = false,
                  val placeholderText : String = if(section.label.length > 0) section.label else if(section.longName.length > 0) section.longName else ""){

}
