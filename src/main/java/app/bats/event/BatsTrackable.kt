package app.bats.event

/**
 * Contract for events that can be sent to BATS as a flat key/value map under a beacon name.
 */
interface BatsTrackable {

    /**
     * Represents if this event is caused due to user interaction
     */
    val isFromUserInteraction: Boolean

    /**
     * Builds the payload sent for this event; values may be null.
     */
    fun transformForBats(): Map<String, Any?>

    // Retrieve the name of the beacon for this event
    val beaconName: String
}
