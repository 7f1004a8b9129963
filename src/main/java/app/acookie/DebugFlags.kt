package app.acookie

/**
 * Debugging flags
 */
object DebugFlags {
    /**
     * Whether the app is debuggable or not. This is determined by checking the app info.
     */
    var isDebuggable: Boolean = false
}
