/*
 * Adds a share icon that, when tapped, sends the media item's title and article URL as plain text
 * through the system share intent.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.toolbar;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;

public class ShareToolbarIconController extends AbstractToolbarIconController {

    public static final String TEXT_MIME_TYPE = "text/plain";

    @Override
    public Integer getId() {
        return R.id.yahoo_videosdk_toolbar_share;
    }

    @Override
    public int getDrawable() {
        return R.drawable.yahoo_videosdk_ic_share;
    }

    @Override
    public int getGravity() {
        return Gravity.END;
    }

    @Override
    public View create(final Context context, final SapiMediaItem mediaItem, VideoPresentation videoPresentation) {
        View view = super.create(context, mediaItem, videoPresentation);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                // Without a media item or its metadata, the intent carries no text but is still
                // sent. With metadata such as title T and URL U, the text is T, a newline, then U.
                // A null part appears as the word null.
                if (mediaItem != null && mediaItem.getMetaData() != null) {
                    intent.putExtra(Intent.EXTRA_TEXT, mediaItem.getMetaData().getTitle() + "\n" + mediaItem.getMetaData().getArticleUrl());
                }
                intent.setType(TEXT_MIME_TYPE);

                // A context with no activity behind it cannot start an activity in the current
                // task, so NEW_TASK is added in that case.
                if (ActivityUtil.scanForActivity(v.getContext()) == null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                v.getContext().startActivity(intent);

            }
        });

        return view;
    }


}
