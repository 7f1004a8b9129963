/*
 * Supplies the Cast framework's options: the receiver application id from a string resource,
 * default media notifications, resuming a saved session, stopping the receiver when a session
 * ends, and the reconnection service.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.yahoo.mobile.client.android.yvideosdk.R;

import java.util.List;

public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        // The receiver is chosen by this string resource, so changing the target receiver means
        // changing that resource.
        String applicationId = context.getString(R.string.cast_app_id);
        // Create a NotificationOptions object with the default settings.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .build();

        // Create a CastMediaOptions object to set the notification options.
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions)
                .build();
        // Stopping the receiver on session end also applies when disconnect ends the current
        // session.
        return new CastOptions.Builder()
                .setReceiverApplicationId(applicationId)
                .setResumeSavedSession(true)
                .setStopReceiverApplicationWhenEndingSession(true)
                .setCastMediaOptions(mediaOptions)
                .setEnableReconnectionService(true)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // No session providers beyond the framework's own Cast sessions are supplied.
        return null;
    }
}
