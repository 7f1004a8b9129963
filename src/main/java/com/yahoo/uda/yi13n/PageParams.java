/*
 * The pairs live in the map inherited from KeyValueContainer; validate checks each value with
 * Utils.isValidULTValue and removes the entry when the check fails.
 */
package com.yahoo.uda.yi13n;

import com.yahoo.uda.yi13n.internal.KeyValueContainer;
import com.yahoo.uda.yi13n.internal.Utils;

import java.util.Map;

/**
 * Key-value parameters sent with an event.
 */
public class PageParams extends KeyValueContainer {

    /**
     * Drops the pairs whose value is not a valid ULT value (control characters).
     */
    public void validate() {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Only values are checked; keys are kept whatever they hold.
            if (!Utils.isValidULTValue(entry.getValue())) {
                map.remove(entry.getKey());
            }
        }
    }
}
