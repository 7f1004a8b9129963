/*
 * Keeps one process-wide Dagger component plus the application context; initializeComponent must
 * run before get() or appContext, which otherwise throw, and repeat calls are ignored.
 */
package com.yahoo.android.vemodule.injection

import android.content.Context

import kotlin.jvm.JvmStatic

object Injector {

    private lateinit var component: VEComponent

    /** applicationContext */
    val appContext: Context
        get() {
            return context
        }

    private lateinit var context: Context

    @Synchronized
    fun initializeComponent(context: Context) {
        if (!::component.isInitialized) {
            component = DaggerVEComponent.builder()
                .application(context)
                .build()
            this.context = context.applicationContext
        }
    }

    @JvmStatic
    fun get() = component
}
