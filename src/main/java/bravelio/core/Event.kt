package bravelio.core

/**
 * A single event processing cycle.
 * @param sequence The sequence id for the event.
 * @param timestamp The time of the event.
 * @param impulse An optional name for what started the event.
 */
class Event(
    val sequence: Long,
    val timestamp: Long,
    val impulse: String?
) {
    companion object {
        val INITIAL_EVENT = Event(0L, 0L, "InitialEvent")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Event) return false

        val event = other as Event?

        if (sequence != event!!.sequence) return false
        if (timestamp != event.timestamp) return false
        // Two null impulses are equal, and non-null impulses compare by string value.
        return if (impulse != null) impulse == event.impulse else event.impulse == null
    }

    /**
     * Hashes the same three fields that equals compares, with a null impulse counted as 0, so
     * equal events always get equal hashes.
     */
    override fun hashCode(): Int {
        var result = sequence.hashCode()
        result = 31 * result + timestamp.hashCode()
        result = 31 * result + if (impulse != null) impulse.hashCode() else 0
        return result
    }

    override fun toString(): String {
        return "Event(sequence=$sequence, timestamp=$timestamp, impulse=$impulse)"
    }
}
