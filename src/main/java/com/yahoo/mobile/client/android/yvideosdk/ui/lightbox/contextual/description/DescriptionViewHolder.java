/*
 * Binds a video's description into an expandable text view. It applies the expand state before
 * setting the text, then registers the listener that reports later expand or collapse changes.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.description;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.data.YVideo;
import com.yahoo.mobile.client.android.yvideosdk.ui.android.ExpandableTextView;

public class DescriptionViewHolder extends RecyclerView.ViewHolder {
    public static final String NO_DESCRIPTION = "";
    public final ExpandableTextView description;

    public DescriptionViewHolder(View itemView) {
        super(itemView);

        description = itemView.findViewById(R.id.description);
        description.setExpandMaxLines(8);
    }

    @Deprecated
    public void onBind(YVideo yVideo, boolean isExpanded, ExpandableTextView.OnCustomEventListener onCustomEventListener) {

        if (isExpanded) {
            description.expand();
        } else {
            description.collapse();
        }

        // A null or empty description falls back to NO_DESCRIPTION. Otherwise the HTML is parsed
        // and only its plain text is kept, so tags such as b are dropped rather than shown
        // literally.
        String descriptionText = TextUtils.isEmpty(yVideo.getDescription()) ? NO_DESCRIPTION :
                Html.fromHtml(yVideo.getDescription()).toString();
        description.setText(descriptionText, TextView.BufferType.SPANNABLE);
        description.setCustomEventListener(onCustomEventListener);
    }
}
