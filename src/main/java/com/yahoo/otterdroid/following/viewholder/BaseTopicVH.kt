package com.yahoo.otterdroid.following.viewholder

import android.content.Context
import android.content.res.Resources
import android.view.View
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.otterdroid.following.OnTopicItemClickListener
import com.yahoo.otterdroid.following.model.BaseTopicItem

/**
 * Base view holder class for all dynamic topics.
 */
abstract class BaseTopicVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Taken once from the item view so subclasses read resources during their own construction.
     */
    protected val context: Context = itemView.context
    protected val res: Resources = itemView.resources

    /**
     * Set topic data and listener.
     */
    abstract fun bind(topic: BaseTopicItem, listener: OnTopicItemClickListener?)

    /**
     * Called when child view holder instance is recycled.
     */
    @CallSuper
    open fun onViewRecycled() {
        // no op
    }
}
