/*
 * Wraps a ParamSet in a ParamBag subclass: the constructor stores the given set as is, and
 * createDefault builds a new set that starts with networkType "unknown" and ignoreSampling false.
 */
package app.analytics2;

import app.analytics2.model.ParamSet;

public final class DefaultParameters extends ParamBag {
    public ParamSet parameters;

    public DefaultParameters(ParamSet _parameters) {
        this.parameters = _parameters;
    }

    public static DefaultParameters createDefault() {
        ParamSet parameters = new ParamSet();
        parameters.values.put(EventParamKeys.networkType.name, "unknown");
        parameters.values.put(EventParamKeys.ignoreSampling.name, Boolean.FALSE);
        parameters.values.put(EventParamKeys.networkType.name, "unknown");
        parameters.values.put(EventParamKeys.ignoreSampling.name, Boolean.FALSE);

        DefaultParameters paramSet = new DefaultParameters(parameters);

        return paramSet;
    }
}
