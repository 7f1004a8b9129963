/*
 * Entry point of the lightbox graph. inject fills a LightboxActivity's fields with bindings that
 * live as long as the component.
 */
package com.yahoo.mobile.client.android.yvideosdk.component;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxActivity;

/**
 * The lightbox activity's graph: LightboxModule and LightboxToolbarModule on top of the SDK's
 * YVideoSdkComponent. Written from its caller, LightboxActivity.injectActivity.
 */
@LightboxActivityScope
public interface LightboxComponent {

    void inject(LightboxActivity lightboxActivity);
}
