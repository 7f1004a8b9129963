/*
 * Qualifier annotation, kept at runtime, separating injected bindings of one type.
 */
package com.yahoo.otterdroid.injection.qualifier

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(value = AnnotationRetention.RUNTIME)
annotation class OtterDebugMessageWebhook
