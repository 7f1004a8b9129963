package com.yahoo.mobile.client.android.yvideosdk.ads;

/**
 * The state of an ad break, written from its only caller: VideoAdCallResponseContainer takes one
 * in its constructor and does not use it, so it has no members.
 */
public class AdBreakState {
}
