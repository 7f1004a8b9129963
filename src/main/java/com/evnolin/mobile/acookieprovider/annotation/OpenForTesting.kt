package com.evnolin.mobile.acookieprovider.annotation

/**
 * Marks a class that tests may open for mocking.
 */
@Target(AnnotationTarget.CLASS)
annotation class OpenForTesting
