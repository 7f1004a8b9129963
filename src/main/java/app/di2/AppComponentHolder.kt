/*
 * Process-wide holder whose lateinit context and component must be assigned before any read.
 */
package app.di2

import android.content.Context

object AppComponentHolder {

    lateinit var context: Context

    lateinit var component: AppComponent


}
