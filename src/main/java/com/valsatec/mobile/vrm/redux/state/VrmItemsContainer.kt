package com.valsatec.mobile.vrm.redux.state

import java.util.Collections

/**
 * VrmItemsContainer is the data model used to collect all the items returned from VRM.  This can
 * contain any number of VrmItems, or an error that occurred during parsing, in which case the
 * list of items is empty.
 *
 * @property error the Reason for the error
 * @property items the set of VrmItems that were parsed
 */
class VrmItemsContainer {
    /**
     * The set of Items that were parsed.
     */
    val items: List<VrmItemResult>

    /**
     * The error for this container.
     */
    val error: VrmItemResult.Error?

    /**
     * Designated constructor.
     *
     * @param items a list of the VrmItems that were parsed.
     */
    constructor(
        items: List<VrmItemResult>
    ) {
        // The list is wrapped read-only, so callers cannot change items through this container; a
        // successful container always has a null error.
        this.items = Collections.unmodifiableList(items)
        this.error = null
    }

    /**
     * Designated constructor.
     *
     * @param error the error that occurred while parsing.
     */
    constructor(
        error: VrmItemResult.Error
    ) {
        // An error container always has an empty, read-only item list, so callers can check error
        // alone to tell the two cases apart.
        this.items = Collections.unmodifiableList(listOf())
        this.error = error
    }
}
