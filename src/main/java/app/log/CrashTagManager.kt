package app.log

/**
 * allows `crash tags` to be added into crash logs
 * tags can be set and cleared.
 */
interface CrashTagManager {
    /**
     * Records one tag to attach to later crash logs.
     */
    fun setCrashTag(tag: String)
    fun clearCrashTags()
}
