package com.evnolin.mobile.acookieprovider.annotation

/**
 * Marks a class that tests subclass or mock.
 */
@Target(AnnotationTarget.CLASS)
annotation class OpenForTesting
