package app.log

/**
 * Object which wants a copy of the logs
 */
interface LogListener {
    /**
     * receives a copy of this log
     */
    fun log(tag: String, msg: String, e: Throwable)
}
