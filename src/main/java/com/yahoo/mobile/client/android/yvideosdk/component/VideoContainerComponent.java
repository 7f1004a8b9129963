/*
 * Two inject overloads, one per target type, each filling that object's injected fields from this
 * graph.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import com.yahoo.mobile.client.android.yvideosdk.VideoController;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

/**
 * Per-container child graph of the video SDK (YVideoSdkComponent.plus); fills the fields of a
 * player controller from the SDK's shared bindings.
 */
public interface VideoContainerComponent {

    void inject(VideoController videoController);

    void inject(YVideoToolbox yVideoToolbox);
}
