/*
 * Deprecated ParamBag subclass adding nothing; TelemetryDefaults fills its inherited values map
 * with defaults.
 */
package app.telemetry.legacy;

import app.analytics2.ParamBag;

@Deprecated
public final class LegacyParamSetC extends ParamBag {
}
