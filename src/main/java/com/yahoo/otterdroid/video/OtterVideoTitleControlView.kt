/*
 * Shows a media item's title as the control's text, clearing it to an empty string when there is
 * no item or the item has no metadata.
 */
package com.yahoo.otterdroid.video

import android.content.Context
import android.util.AttributeSet
import com.dratemex.mobile.client.android.mediaitemprovider.api.AdsDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source
import com.yahoo.mobile.client.android.yvideosdk.ui.android.VideoTitleControlView

class OtterVideoTitleControlView constructor(context: Context, attrs: AttributeSet?) : VideoTitleControlView(context, attrs, 0) {

    override fun updateText(item: MediaItem<out Break<*>, out Source<*>, *, out MediaItemDelegate<*, *, *>, *, out AdsDelegate<*>>?) {
        // A null item makes the safe-call chain yield null, so it clears the text just as missing
        // metadata does.
        if (item?.metaData == null) {
            this.text = ""
        } else {
            this.text = item.metaData.title
        }
    }
}
