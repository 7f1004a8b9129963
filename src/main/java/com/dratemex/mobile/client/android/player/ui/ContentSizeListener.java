/*
 * Receives content size reports from child views, each tagged with a priority value.
 */
package com.dratemex.mobile.client.android.player.ui;

/**
 * Told the size of the content drawn by a child view; a higher priority report wins.
 */
public interface ContentSizeListener {
    void onSizeChange(int contentWidth, int contentHeight, int priority);
}
