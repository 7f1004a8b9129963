/*
 * Deprecated ParamBag subclass with no members of its own beyond the inherited values map.
 */
package app.telemetry.legacy;

import app.analytics2.ParamBag;

@Deprecated
public final class LegacyParamSetB extends ParamBag {
}
