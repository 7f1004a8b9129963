/*
 * Holds the immutable settings for one ad request: the VRM response JSON, app and device
 * identifiers, the tracker and ad endpoints, flags, timeouts and a VAST redirect limit. Instances
 * come only from the package-private constructor, which callers outside the package reach through
 * from() and the VRMContextBuilder it returns. Each construction draws a fresh random
 * uniqueVideoId.
 */
package com.quatador.o2.android.vrmsdk.dto;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.aol.mobile.sdk.annotations.PublicApi;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;

@PublicApi
public class VRMContext {

    /**
     * Abstract with a package-private constructor, so code outside this package can pick STAGE or
     * PROD, or supply its own URLs through CUSTOM.
     */
    public abstract static class Environment {
        @NonNull public final String trkUrl;
        @NonNull public final String adUrl;

        Environment(@NonNull String trkUrl, @NotNull String adUrl) {
            this.trkUrl = trkUrl;
            this.adUrl = adUrl;
        }

        final static public Environment STAGE = new Environment(
                "https://tracker-dev.example", "https://ads-stage.example"
        ) {
        };

        final static public Environment PROD = new Environment(
                "https://tracker.example", "https://ads.example"
        ) {
        };

        final static public class CUSTOM extends Environment {
            public CUSTOM(@NonNull String trkUrl, @NotNull String adUrl) {
                super(trkUrl, adUrl);
            }
        }
    }

    @NonNull public final String packageName;
    @NonNull public final String spaceId;
    @NonNull public final String idfa;
    @NonNull public final String playerVersion;
    @NonNull public final Environment environment;
    @NonNull public final String uniqueVideoId;
    @NonNull public final String vrmResponseJson;

    final public boolean isAdTrackingLimited;
    final public boolean isAutoplayEnabled;
    final public boolean isDebugEnabled;

    final public long softTimeoutMs;
    final public long hardTimeoutMs;
    final public long maxAdSearchTimeMs;

    final public int maxVastRedirects;

    VRMContext(@NonNull String vrmResponseJson,
               @NonNull String packageName,
               @NonNull String spaceId,
               @NonNull String idfa,
               @NonNull String playerVersion,
               @NonNull Environment environment,
               boolean isAdTrackingLimited,
               boolean isAutoplayEnabled,
               boolean isDebugEnabled,
               long softTimeoutMs,
               long hardTimeoutMs,
               long maxAdSearchTimeMs,
               int maxVastRedirects) {
        // A new UUID is drawn on each construction. The builder constructs a new instance on every
        // step, so the id in the obtained context comes from the last step made.
        this.uniqueVideoId = UUID.randomUUID().toString();
        this.packageName = packageName;
        this.spaceId = spaceId;
        this.idfa = idfa;
        this.playerVersion = playerVersion;
        this.environment = environment;
        this.isAdTrackingLimited = isAdTrackingLimited;
        this.isAutoplayEnabled = isAutoplayEnabled;
        this.isDebugEnabled = isDebugEnabled;
        this.softTimeoutMs = softTimeoutMs;
        this.hardTimeoutMs = hardTimeoutMs;
        this.maxAdSearchTimeMs = maxAdSearchTimeMs;
        this.maxVastRedirects = maxVastRedirects;
        this.vrmResponseJson = vrmResponseJson;
    }

    /**
     * Starts a builder seeded with this JSON; the other fields keep the builder's defaults until a
     * step sets them.
     */
    @CheckResult
    @NonNull
    public static VRMContextBuilder from(@NonNull String vrmResponseJson) {
        return new VRMContextBuilder(vrmResponseJson);
    }
}
