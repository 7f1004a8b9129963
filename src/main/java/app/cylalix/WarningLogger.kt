/*
 * Reports a warning for a site id with a reason and an error code.
 */
package app.cylalix

interface WarningLogger {
    fun log(affectedSiteId: String, reason: String, errorCode: String)
}
