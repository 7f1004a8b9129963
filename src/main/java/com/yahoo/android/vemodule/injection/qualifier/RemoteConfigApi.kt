package com.yahoo.android.vemodule.injection.qualifier

import javax.inject.Qualifier

/**
 * Qualifier for remote config API client
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class RemoteConfigApi
