/*
 * Holds settings shared by the player code through one static instance with public mutable fields.
 * Other code reads contextHolder from it, for example to load properties, so contextHolder must be
 * set before those calls.
 */
package app.player.config;

import android.os.Build;

import com.dratemex.mobile.client.android.mediaitemprovider.utils.BucketGroup;
import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.sapiMediaItemResponseItems.SapiMediaItemResponse;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;

public class PlayerConfig {

    public static final PlayerConfig INSTANCE = new PlayerConfig();

    public String                                       sessionKey;
    public final String                                 deviceManufacturer = Build.MANUFACTURER;
    public final String                                 deviceModel        = Build.MODEL;
    public BucketGroup                                  bucketGroup        = BucketGroup.PROD;
    /**
     * The value -1 here and in preferredHeight means no preferred size has been set.
     */
    public int                                          preferredWidth     = -1;
    public int                                          preferredHeight    = -1;
    public boolean                                      debugEnabled;
    public OathVideoConfig contextHolder;
    public SapiMediaItemResponse.SkyhighAdsDelegateResolverListener adsResolverListener;
    public FeatureManager sessionManager;
    /**
     * Three seconds, written in milliseconds.
     */
    public long timeoutDurationMs = 3_000L;

    /**
     * Returns the cookie header from contextHolder; if contextHolder is null, this throws
     * NullPointerException.
     */
    public String getScreenDimension () {
        return contextHolder.getCookieHeader();
    }
}
