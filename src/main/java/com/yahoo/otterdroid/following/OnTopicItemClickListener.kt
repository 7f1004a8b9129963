/*
 * Callback for a tapped topic item, giving the item, its position and optionally its view.
 */
package com.yahoo.otterdroid.following

import android.view.View
import com.yahoo.otterdroid.following.model.BaseTopicItem

interface OnTopicItemClickListener {

    fun onTopicItemClick(item: BaseTopicItem, pos: Int, view: View? = null)
}
