/*
 * Base class whose appContext must be assigned before first read, or lateinit throws.
 */
package app.repository

import android.content.Context

abstract class ContextHolder {
    lateinit var appContext : Context
}
