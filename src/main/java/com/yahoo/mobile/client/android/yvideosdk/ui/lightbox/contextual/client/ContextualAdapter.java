/*
 * Contract for a contextual section that supplies its own row count, view types, view holders and
 * binding, with binding also given the current VideoPresentation.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

public interface ContextualAdapter<T extends RecyclerView.ViewHolder> {
    int getItemViewType(int position);

    int getItemCount();

    void onBindViewHolder(T holder, VideoPresentation videoPresentation, int position);

    T onCreateViewHolder(ViewGroup parent, int viewType);
}
