/*
 * Five states used as keys of YCustomOverlayManager's EnumMap, which visits them in the order
 * declared here.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

/**
 * The video states that a custom overlay can be set for, written from its callers.
 */
public enum YCustomOverlayType {
    PRE_PLAY,
    PLAYING,
    PAUSED,
    COMPLETED,
    ERROR
}
