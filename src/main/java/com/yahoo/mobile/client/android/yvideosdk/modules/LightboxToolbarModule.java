/*
 * Holds the toolbar icon controller list given to the constructor and returns that same reference
 * from provideToolbarControllers, so later edits to the list are seen by every consumer.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.yahoo.mobile.client.android.yvideosdk.component.LightboxActivityScope;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;

import java.util.List;

public class LightboxToolbarModule {
    public List<LightboxToolbar.IconController> iconControllers;

    public LightboxToolbarModule(List<LightboxToolbar.IconController> list) {
        this.iconControllers = list;
    }

    @LightboxActivityScope
    public List<LightboxToolbar.IconController> provideToolbarControllers() {
        return this.iconControllers;
    }
}
