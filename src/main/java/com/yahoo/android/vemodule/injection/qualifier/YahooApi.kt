package com.yahoo.android.vemodule.injection.qualifier

import javax.inject.Qualifier

/**
 * Qualifier for Yahoo API client
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class YahooApi
