/*
 * Shows a media item's description as the control's text, falling back to an empty string when the
 * item, its metadata or the description itself is null.
 */
package com.yahoo.otterdroid.video

import android.content.Context
import android.util.AttributeSet
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source
import com.yahoo.mobile.client.android.yvideosdk.ui.android.VideoDescriptionControlView

class OtterVideoDescriptionControlView constructor(context: Context, attrs: AttributeSet?) : VideoDescriptionControlView(context, attrs, 0) {

    override fun updateText(item: MediaItem<out Break<*>, out Source<*>, *, out MediaItemDelegate<*, *, *>, *, out AdsDelegate<*>>?) {
        // The safe call sends a null item and null metadata down the same empty-text branch.
        if (item?.metaData == null) {
            this.text = ""
        } else {
            this.text = item.metaData.description ?: ""
        }
    }
}
