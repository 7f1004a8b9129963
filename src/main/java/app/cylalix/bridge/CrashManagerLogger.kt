/*
 * Routes crash tags to PririTraManager: setting a tag leaves a breadcrumb.
 */
package app.cylalix.bridge

import app.log.CrashTagManager
import com.yahoo.mobile.client.share.crashmanager.PririTraManager

class CrashManagerLogger : CrashTagManager {
    override fun setCrashTag(tag: String) = PririTraManager.leaveBreadcrumb(tag)

    override fun clearCrashTags() = PririTraManager.clearTags()
}
