/*
 * Makes media route buttons open CustomMediaRouteControllerDialogFragment in place of the default
 * controller dialog.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast

import androidx.mediarouter.app.MediaRouteControllerDialogFragment
import androidx.mediarouter.app.MediaRouteDialogFactory

class CustomMediaRouteDialogFactory : MediaRouteDialogFactory() {
    override fun onCreateControllerDialogFragment(): MediaRouteControllerDialogFragment {
        return CustomMediaRouteControllerDialogFragment()
    }
}
