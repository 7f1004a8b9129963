/*
 * Base for toolbar icons shown as a single padded image. Subclasses supply the drawable, gravity
 * and optional id, and create builds the view from them. The shown subclasses call super.create
 * and then attach their own listeners to the returned view.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.toolbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

public abstract class AbstractToolbarIconController implements LightboxToolbar.IconController {
    public abstract int getDrawable();

    public abstract int getGravity();

    public abstract Integer getId();

    @Override
    public View create(Context context, SapiMediaItem mediaItem, VideoPresentation videoPresentation) {
        int paddingPx = context.getResources().getDimensionPixelSize(R.dimen.yahoo_videosdk_lightbox_icon_padding);
        int drawable = getDrawable();

        AppCompatImageView imageView = new AppCompatImageView(context);
        // A null id maps to View.NO_ID, leaving the image without an id.
        imageView.setId(getId() == null ? View.NO_ID : getId());
        // Width wraps the icon and height fills the toolbar, while the subclass gravity places it,
        // for example at the end side.
        imageView.setLayoutParams(new Toolbar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                getGravity()));

        imageView.setImageResource(drawable);
        imageView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);

        return imageView;
    }
}
