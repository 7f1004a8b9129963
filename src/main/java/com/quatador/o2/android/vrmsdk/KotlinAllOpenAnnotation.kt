/*
 * Marker annotation with runtime retention, so it stays visible to reflection.
 */
package com.quatador.o2.android.vrmsdk

@Retention(AnnotationRetention.RUNTIME)
annotation class KotlinAllOpenAnnotation
