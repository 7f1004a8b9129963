/*
 * Setters store under Config.EventParam keys through the inherited put and return this, so calls
 * chain after withDefaults(), which starts empty. Calling a setter twice keeps only the later
 * value.
 */
package com.quatador.mobile.analytics.helper;

import com.quatador.mobile.analytics.Config;
import com.quatador.mobile.analytics.TypeSafeMap;

/**
 * The map behind the public {@link com.quatador.mobile.analytics.EventParamMap}; written from its
 * callers.
 */
public class EventParamMap extends TypeSafeMap {

    public static EventParamMap withDefaults() {
        return new EventParamMap();
    }

    public EventParamMap userInteraction(boolean userInteraction) {
        put(Config.EventParam.USER_INTERACTION, userInteraction);
        return this;
    }

    public EventParamMap reasonCode(Config.ReasonCode reasonCode) {
        put(Config.EventParam.REASON_CODE, reasonCode);
        return this;
    }

    public EventParamMap eventSpaceId(long spaceId) {
        put(Config.EventParam.SPACE_ID, spaceId);
        return this;
    }
}
