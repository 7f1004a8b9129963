/*
 * Image button for choosing an audio language that starts hidden and is bound to a player through
 * a language listener and a click listener, both built around this view. The icon comes from the
 * layout attribute, then from the theme attribute, then from a built-in default. setImageResource
 * always stores the requested icon but draws it only while the view is visible. Outside the layout
 * editor, each bind resets the view to hidden.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.dratemex.mobile.client.android.player.ui.accessibility.UIAccessibilityUtil;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioLanguageListener;
import player.ui.controls.DrawableResources;
import player.ui.controls.MultiAudioClickListener;
import player.ui.controls.MultiAudioLanguageBinder;
import player.ui.controls.PlaybackEventReporter;
import player.ui.controls.PlayerBinder;
import player.ui.controls.PlayerViewHelper;

import java.util.SortedSet;
import java.util.TreeSet;

public class MultiAudioControlView extends AppCompatImageView implements PlayerBinder {
    public final MultiAudioLanguageListener listener;
    public VDMSPlayer player;
    public final PlaybackEventReporter stateHolder = new PlaybackEventReporter();
    public int drawableRes;
    public String selectedLanguage;
    /**
     * TreeSet keeps language names in their natural sorted order.
     */
    public SortedSet<String> languages = new TreeSet<>();

    public MultiAudioControlView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.MultiAudioControlView);
        try {
            TypedValue value = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.multiAudioDrawable, value, true);
            // A resource id of 0 means the theme does not define the attribute, so the built-in
            // icon is used. A layout attribute on the view still overrides both.
            int defaultDrawable = value.resourceId != 0 ? value.resourceId : DrawableResources.ic_fuji_multi_audio;
            drawableRes = arr.getResourceId(R.styleable.MultiAudioControlView_multiAudioDrawable, defaultDrawable);
        } finally {
            arr.recycle();
        }

        // The layout editor has no player, so the icon is shown there. At runtime the view stays
        // hidden.
        if (isInEditMode()) {
            setVisibility(View.VISIBLE);
            setImageResource(drawableRes);
        } else {
            setVisibility(View.GONE);
        }

        // Built after the visibility and drawable are set, since the binder receives this view.
        listener = new MultiAudioLanguageBinder(this);

        setOnClickListener(new MultiAudioClickListener(this));

        UIAccessibilityUtil.notifyUserForAction(this, UIAccessibilityUtil.ContentDescription.MULTI_AUDIO);
    }

    @Override
    public void bind(VDMSPlayer player) {
        if (this.player != null) {
            this.player.removeMultiAudioLanguageListener(listener);
        }
        // Visibility resets on every bind, including a bind to null, so nothing from the previous
        // player stays on screen.
        if(isInEditMode()) {
            setVisibility(View.VISIBLE);
        }
        else {
            setVisibility(View.GONE);
        }

        this.player = player;

        if (this.player == null) {
            return;
        }

        this.player.addMultiAudioLanguageListener(listener);

    }

    /**
     * A drawable requested while the view is hidden is only stored in drawableRes. It is not drawn
     * until setImageResource is called again while the view is visible.
     */
    @Override
    public void setImageResource(int resId) {
        drawableRes = resId;
        int updatedViewVisibility = getVisibility();
        if(updatedViewVisibility == VISIBLE) {
            super.setImageResource(drawableRes);
        }
    }

    @Override
    public boolean isValidPlayer(VDMSPlayer player) {
        return PlayerViewHelper.isValidPlayerState(this, player);
    }

    @Override
    public PlayerView parentPlayerView() {
        return PlayerViewHelper.findParentPlayerView(this);
    }
}
