/*
 * Immutable holder of three Long values whose names mark them as milliseconds.
 */
package app.cyvano.data

data class StreamSyncData(

    val programDataTimeMs:Long,
    val segmentTsMs:Long,
    val extraMs:Long,

)
