/*
 * Subclasses supply type() and the dispatch method. The base class only holds four mutable fields
 * set through plain setters after construction, so a fresh event has null sessions, playingAd
 * false and playlist position 0 until a caller fills them. toString returns type(), so logging or
 * concatenating an event prints its type name.
 */
package com.dratemex.mobile.client.android.analytics.events.player;

import com.dratemex.mobile.client.android.analytics.PlayerSession;
import com.dratemex.mobile.client.android.analytics.VideoSession;

/**
 * An event of the player for the analytics: its type name, the sessions it was sent in and
 * whether an ad was playing. Each event hands itself to a collector's matching overload.
 */
public abstract class TelemetryEvent {

    private VideoSession videoSession;
    private PlayerSession playerSession;
    private boolean playingAd;
    private int currentPlaylistPosition;

    public abstract String type();

    /**
     * Implementations pass this with their concrete static type; a TelemetryEvent-typed argument
     * would match no overload in AnalyticsCollector.
     */
    public abstract void processTelemetryEvent(AnalyticsCollector analyticsCollector);

    public VideoSession getVideoSession() {
        return videoSession;
    }

    public void setVideoSession(VideoSession videoSession) {
        this.videoSession = videoSession;
    }

    public PlayerSession getPlayerSession() {
        return playerSession;
    }

    public void setPlayerSession(PlayerSession playerSession) {
        this.playerSession = playerSession;
    }

    public boolean isPlayingAd() {
        return playingAd;
    }

    public void setPlayingAd(boolean playingAd) {
        this.playingAd = playingAd;
    }

    public int getCurrentPlaylistPosition() {
        return currentPlaylistPosition;
    }

    public void setCurrentPlaylistPosition(int currentPlaylistPosition) {
        this.currentPlaylistPosition = currentPlaylistPosition;
    }

    @Override
    public String toString() {
        return type();
    }
}
