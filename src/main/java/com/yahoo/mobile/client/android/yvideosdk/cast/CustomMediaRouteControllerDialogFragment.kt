/*
 * Swaps in CustomMediaRouteControllerDialog for the default controller dialog; the context must be
 * non-null or !! throws.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast

import android.content.Context
import android.os.Bundle
import androidx.mediarouter.app.MediaRouteControllerDialog
import androidx.mediarouter.app.MediaRouteControllerDialogFragment

class CustomMediaRouteControllerDialogFragment : MediaRouteControllerDialogFragment() {
    override fun onCreateControllerDialog(context: Context?, savedInstanceState: Bundle?): MediaRouteControllerDialog {
        return CustomMediaRouteControllerDialog(context!!)
    }
}
