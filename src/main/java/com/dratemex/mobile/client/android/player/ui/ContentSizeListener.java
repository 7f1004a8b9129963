package com.dratemex.mobile.client.android.player.ui;

/**
 * Told the size of the content a surface shows; a report of a lower priority than one already
 * taken may be ignored.
 */
public interface ContentSizeListener {
    void onSizeChange(int contentWidth, int contentHeight, int priority);
}
