package app.log

/**
 * no op implementation of any crash tag manager, use this as a placeholder when setting up a [TinyLoggerHub]
 */
class NoOpCrashTagManager : CrashTagManager {
    /**
     * Intentionally discards the tag so a hub can run without crash reporting.
     */
    override fun setCrashTag(tag: String) {
    }

    override fun clearCrashTags() {
    }
}
