/*
 * Shows a live badge and a view-count badge side by side, with the count fed by an optional
 * DataSource of Long values. setDataSource sets the live flag, hides the count badge and swaps the
 * subscription. The view is registered with a source only while attached to a window, so attaching
 * registers it and detaching unregisters it. Each onNext value reveals the count badge with either
 * a live-viewer or a total-watch string, and onError hides it again.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.yvideosdk.R;
import com.yahoo.mobile.client.android.yvideosdk.network.source.DataSource;

import androidx.core.view.ViewCompat;

public class LiveBadgeView extends LinearLayout implements DataSource.DataSourceListener<Long> {
    public TextView viewsBadge;
    public TextView liveBadge;
    public DataSource<Long> dataSource;
    public boolean isLive;

    public LiveBadgeView(Context context) {
        super(context);
        init();
    }

    public LiveBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public LiveBadgeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void init() {
        setOrientation(HORIZONTAL);

        // Inflated with attachToRoot false so each call returns the badge TextView itself for the
        // cast; addView then adds them in order, live badge first.
        liveBadge = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.yahoo_videosdk_live_badge, this, false);
        viewsBadge = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.yahoo_videosdk_view_count_badge, this, false);

        liveBadge.setVisibility(View.VISIBLE);
        // The count badge stays hidden until the first value arrives from a source.
        viewsBadge.setVisibility(View.GONE);

        addView(liveBadge);
        addView(viewsBadge);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (dataSource != null) {
            dataSource.register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (dataSource != null) {
            dataSource.unregister(this);
        }
    }

    @Override
    public void onNext(Long aLong) {
        if (this.isLive) {
            viewsBadge.setText(getResources().getString(R.string.yahoo_videosdk_live_concurrent_viewers, aLong));
        } else {
            // The int quantity picks the plural form, so for example 1 and 2 may use different
            // forms, while the Long itself fills the format argument.
            viewsBadge.setText(getResources().getQuantityString(R.plurals.yahoo_videosdk_total_watch_count, aLong.intValue(), aLong));
        }
        viewsBadge.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Exception exception) {
        viewsBadge.setVisibility(View.GONE);
    }

    public void setLive(boolean isLive) {
        // Passing a null source unregisters any current one, so the count badge stays hidden after
        // this call.
        this.setDataSource(isLive, null);
    }

    public void setDataSource(boolean isLive, DataSource<Long> dataSource) {
        this.isLive = isLive;
        liveBadge.setVisibility(isLive ? View.VISIBLE : View.GONE);
        // Hidden on every change so that a count from the old source is not shown alongside the
        // new settings.
        viewsBadge.setVisibility(View.GONE);

        if (this.dataSource != null) {
            // The old source is unregistered before the field is replaced, so it stops calling
            // onNext on this view.
            this.dataSource.unregister(this);
        }

        this.dataSource = dataSource;
        // A new source is registered right away only when the view is attached to its window; otherwise
        // onAttachedToWindow does it.
        if (dataSource != null && ViewCompat.isAttachedToWindow(this)) {
            dataSource.register(this);
        }
    }
}
