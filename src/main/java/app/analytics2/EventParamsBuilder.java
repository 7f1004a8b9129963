/*
 * Builds event parameters in a LegacyParamSetB: createDefault seeds app state true, reason code
 * USER_ANALYTICS and space id 0, and the fluent with methods overwrite entries keyed by ParamKeys
 * names and return this for chaining.
 */
package app.analytics2;

import com.quatador.mobile.analytics.Config$ReasonCode;

import app.telemetry.legacy.LegacyParamSetB;

import java.util.Map;

public final class EventParamsBuilder extends ParamBag {
    public LegacyParamSetB params;

    public EventParamsBuilder(LegacyParamSetB legacyParamSetB) {
        this.params = legacyParamSetB;
    }

    public static EventParamsBuilder createDefault() {
        LegacyParamSetB legacyParamSetB = new LegacyParamSetB();
        legacyParamSetB.values.put(ParamKeys.appState.name, Boolean.TRUE);
        legacyParamSetB.values.put(ParamKeys.reasonCode.name, Config$ReasonCode.USER_ANALYTICS);
        legacyParamSetB.values.put(ParamKeys.spaceId.name, 0L);
        legacyParamSetB.values.put(ParamKeys.appState.name, Boolean.TRUE);
        legacyParamSetB.values.put(ParamKeys.reasonCode.name, Config$ReasonCode.USER_ANALYTICS);
        legacyParamSetB.values.put(ParamKeys.spaceId.name, 0L);
        return new EventParamsBuilder(legacyParamSetB);
    }

    public EventParamsBuilder withCustomParams(Map<String, ?> map) {
        // The map reference is stored, not copied, so later changes by the caller show in the
        // parameters.
        this.params.values.put(ParamKeys.customParams.name, map);
        return this;
    }

    public EventParamsBuilder withAppState(boolean appState) {
        // Replaces the default true set by createDefault; the last call wins.
        this.params.values.put(ParamKeys.appState.name, Boolean.valueOf(appState));
        return this;
    }
}
