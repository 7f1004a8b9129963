package app.privacy2

/**
 * Debug global flags
 */
object DebugFlags {
    /**
     * Process-wide switch, off by default.
     */
    @JvmField var enabled = false
}
