/*
 * Builds a VRMContext step by step by keeping one current instance. Each with or at call replaces
 * it with a fresh copy that differs in a single field. Every such method changes this builder and
 * returns it for chaining, so ignoring the returned value still applies the change. obtain() then
 * checks that the required values were supplied and hands back the current instance. Because each
 * step constructs a new VRMContext, each step also draws a new uniqueVideoId, and instances
 * returned earlier by obtain() are not altered by later steps.
 */
package com.quatador.o2.android.vrmsdk.dto;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.aol.mobile.sdk.annotations.PublicApi;

@PublicApi
public class VRMContextBuilder {

    /**
     * The current snapshot, never null: the constructor sets it and every step only swaps in a
     * newly built instance.
     */
    @NonNull
    private VRMContext context;

    /**
     * The context always carries an environment, STAGE from the start, so obtain() cannot tell
     * from that field whether the caller chose one; this flag records an explicit atEnvironment
     * call.
     */
    private boolean isEnvironmentSet;

    /**
     * Seeds the context with these defaults: empty packageName, idfa and playerVersion, a preset
     * spaceId and the STAGE environment. Ad tracking starts limited, autoplay and debug start off,
     * the soft timeout is 500, the hard timeout 2500, the ad search limit 10000 and the VAST
     * redirect limit 5. The three empty strings are what obtain() treats as unset.
     */
    VRMContextBuilder(@NonNull String vrmResponseJson) {
        this.context = new VRMContext(
                vrmResponseJson,
                "",
                "SPACE_ID_PLACEHOLDER",
                "",
                "",
                VRMContext.Environment.STAGE,
                true,
                false,
                false,
                500,
                2500,
                10000,
                5);
    }

    @CheckResult
    @NonNull
    public VRMContextBuilder withPackageName(@NonNull String packageName) {
        this.context =  new VRMContext(
                this.context.vrmResponseJson,
                packageName,
                this.context.spaceId,
                this.context.idfa,
                this.context.playerVersion,
                this.context.environment,
                this.context.isAdTrackingLimited,
                this.context.isAutoplayEnabled,
                this.context.isDebugEnabled,
                this.context.softTimeoutMs,
                this.context.hardTimeoutMs,
                this.context.maxAdSearchTimeMs,
                this.context.maxVastRedirects);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMContextBuilder withIdfa(@NonNull String idfa) {
        this.context =  new VRMContext(
                this.context.vrmResponseJson,
                this.context.packageName,
                this.context.spaceId,
                idfa,
                this.context.playerVersion,
                this.context.environment,
                this.context.isAdTrackingLimited,
                this.context.isAutoplayEnabled,
                this.context.isDebugEnabled,
                this.context.softTimeoutMs,
                this.context.hardTimeoutMs,
                this.context.maxAdSearchTimeMs,
                this.context.maxVastRedirects);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMContextBuilder withPlayerVersion(@NonNull String playerVersion) {
        this.context =  new VRMContext(
                this.context.vrmResponseJson,
                this.context.packageName,
                this.context.spaceId,
                this.context.idfa,
                playerVersion,
                this.context.environment,
                this.context.isAdTrackingLimited,
                this.context.isAutoplayEnabled,
                this.context.isDebugEnabled,
                this.context.softTimeoutMs,
                this.context.hardTimeoutMs,
                this.context.maxAdSearchTimeMs,
                this.context.maxVastRedirects);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMContextBuilder withLimitAdTrackingSetTo(boolean isAdTrackingLimited) {
        this.context =  new VRMContext(
                this.context.vrmResponseJson,
                this.context.packageName,
                this.context.spaceId,
                this.context.idfa,
                this.context.playerVersion,
                this.context.environment,
                isAdTrackingLimited,
                this.context.isAutoplayEnabled,
                this.context.isDebugEnabled,
                this.context.softTimeoutMs,
                this.context.hardTimeoutMs,
                this.context.maxAdSearchTimeMs,
                this.context.maxVastRedirects);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMContextBuilder withAutoplaySetTo(boolean isAutoplayEnabled) {
        this.context =  new VRMContext(
                this.context.vrmResponseJson,
                this.context.packageName,
                this.context.spaceId,
                this.context.idfa,
                this.context.playerVersion,
                this.context.environment,
                this.context.isAdTrackingLimited,
                isAutoplayEnabled,
                this.context.isDebugEnabled,
                this.context.softTimeoutMs,
                this.context.hardTimeoutMs,
                this.context.maxAdSearchTimeMs,
                this.context.maxVastRedirects);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMContextBuilder withEnabledDebug() {
        this.context =  new VRMContext(
                this.context.vrmResponseJson,
                this.context.packageName,
                this.context.spaceId,
                this.context.idfa,
                this.context.playerVersion,
                this.context.environment,
                this.context.isAdTrackingLimited,
                this.context.isAutoplayEnabled,
                true,
                this.context.softTimeoutMs,
                this.context.hardTimeoutMs,
                this.context.maxAdSearchTimeMs,
                this.context.maxVastRedirects);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMContextBuilder withSoftTimeoutMs(long softTimeoutMs) {
        this.context =  new VRMContext(
                this.context.vrmResponseJson,
                this.context.packageName,
                this.context.spaceId,
                this.context.idfa,
                this.context.playerVersion,
                this.context.environment,
                this.context.isAdTrackingLimited,
                this.context.isAutoplayEnabled,
                this.context.isDebugEnabled,
                softTimeoutMs,
                this.context.hardTimeoutMs,
                this.context.maxAdSearchTimeMs,
                this.context.maxVastRedirects);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMContextBuilder withHardTimeoutMs(long hardTimeoutMs) {
        this.context =  new VRMContext(
                this.context.vrmResponseJson,
                this.context.packageName,
                this.context.spaceId,
                this.context.idfa,
                this.context.playerVersion,
                this.context.environment,
                this.context.isAdTrackingLimited,
                this.context.isAutoplayEnabled,
                this.context.isDebugEnabled,
                this.context.softTimeoutMs,
                hardTimeoutMs,
                this.context.maxAdSearchTimeMs,
                this.context.maxVastRedirects);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMContextBuilder withMaxVastRedirects(int maxVastRedirects) {
        this.context =  new VRMContext(
                this.context.vrmResponseJson,
                this.context.packageName,
                this.context.spaceId,
                this.context.idfa,
                this.context.playerVersion,
                this.context.environment,
                this.context.isAdTrackingLimited,
                this.context.isAutoplayEnabled,
                this.context.isDebugEnabled,
                this.context.softTimeoutMs,
                this.context.hardTimeoutMs,
                this.context.maxAdSearchTimeMs,
                maxVastRedirects);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMContextBuilder atEnvironment(@NonNull VRMContext.Environment environment) {
        this.isEnvironmentSet = true;
        this.context =  new VRMContext(
                this.context.vrmResponseJson,
                this.context.packageName,
                this.context.spaceId,
                this.context.idfa,
                this.context.playerVersion,
                environment,
                this.context.isAdTrackingLimited,
                this.context.isAutoplayEnabled,
                this.context.isDebugEnabled,
                this.context.softTimeoutMs,
                this.context.hardTimeoutMs,
                this.context.maxAdSearchTimeMs,
                this.context.maxVastRedirects);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMContextBuilder withSpaceId(@NonNull String spaceId) {
        this.context =  new VRMContext(
                this.context.vrmResponseJson,
                this.context.packageName,
                spaceId,
                this.context.idfa,
                this.context.playerVersion,
                this.context.environment,
                this.context.isAdTrackingLimited,
                this.context.isAutoplayEnabled,
                this.context.isDebugEnabled,
                this.context.softTimeoutMs,
                this.context.hardTimeoutMs,
                this.context.maxAdSearchTimeMs,
                this.context.maxVastRedirects);
        return this;
    }

    @CheckResult
    @NonNull
    public VRMContext obtain() {
        if (this.context.idfa.isEmpty())
            throw new IllegalStateException("idfa is not set");

        if (this.context.packageName.isEmpty())
            throw new IllegalStateException("packageName is not set");

        if (this.context.playerVersion.isEmpty())
            throw new IllegalStateException("playerVersion is not set");

        if (!this.isEnvironmentSet)
            throw new IllegalStateException("environment is not set");

        return this.context;
    }
}
