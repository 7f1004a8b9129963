package com.yahoo.android.vemodule.injection.qualifier

import javax.inject.Qualifier

/**
 * Qualifier for logger API client
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class LoggerApi
