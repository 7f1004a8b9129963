/*
 * Request handle whose cancel() has an empty body, so calling it does nothing.
 */
package com.dratemex.mobile.client.android.uplynkMediaItemProvider;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemRequest;

public class UplynkMediaItemRequest implements MediaItemRequest {
    @Override
    public void cancel() {

    }
}
