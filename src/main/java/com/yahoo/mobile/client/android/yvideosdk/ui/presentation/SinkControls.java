/*
 * The control surface a presentation uses on its sink. It can show or hide the whole sink or only
 * its chrome, enable the controls, choose whether a touch toggles the chrome, inset the chrome,
 * and get or set control options per window state. Only the contract is here; what each call draws
 * is left to implementers.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.graphics.Rect;

import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayer;
import com.yahoo.mobile.client.android.yvideosdk.YVideoPlayerControlOptions;

/**
 * The playback controls (chrome) of a sink, as its presentation drives them.
 */
public interface SinkControls {

    YVideoPlayerControlOptions getPlayerControlOptions(YVideoPlayer.WindowState windowState);

    void hide();

    void hideChrome();

    void setChromeInsets(Rect insets);

    void setChromeToggleOnTouch(boolean toggleOnTouch);

    void setControlsEnabled(boolean enabled);

    void setPlayerControlOptions(YVideoPlayerControlOptions playerControlOptions);

    void setWindowState(YVideoPlayer.WindowState windowState);

    void show();

    void showChrome();
}
