/*
 * Declares the singleton Dagger graph assembled from the Android support injection, database and
 * network modules, with the Context from its builder as the one bound instance. Injector builds it
 * once and hands it out. Its accessors let non-injected code reach the database, the watch-history
 * objects, the remote config manager and the API clients, and inject fills VEModule's injected
 * members.
 */
package com.yahoo.android.vemodule.injection

import android.content.Context

import com.yahoo.android.vemodule.PreEventValidationManager
import com.yahoo.android.vemodule.VEModule
import com.yahoo.android.vemodule.config.VERemoteConfigManager
import com.yahoo.android.vemodule.injection.module.NetworkModule
import com.yahoo.android.vemodule.injection.module.VEDaggerModule
import com.yahoo.android.vemodule.models.VERoomDatabase
import com.yahoo.android.vemodule.models.local.dao.WatchHistoryDao
import com.yahoo.android.vemodule.networking.VELoggerApi
import com.yahoo.android.vemodule.networking.yahoo.VEScheduleApi
import com.yahoo.android.vemodule.repository.WatchHistoryRepository
import com.yahoo.android.vemodule.utils.WatchHistoryManager

import dagger.BindsInstance
import dagger.Component
import dagger.android.support.AndroidSupportInjectionModule

import javax.inject.Singleton

@Singleton
@Component(
    modules = [
        AndroidSupportInjectionModule::class,
        VEDaggerModule::class,
        NetworkModule::class
    ]
)
interface VEComponent {

    /** inject instance */
    fun inject(veModule: VEModule)

    val database: VERoomDatabase

    val watchHistoryDao: WatchHistoryDao

    val watchHistoryRepository: WatchHistoryRepository

    val watchHistoryManager: WatchHistoryManager

    /**
     * NetworkModule reads this manager's config through Injector.get() when it creates the
     * schedule and logger Retrofit instances.
     */
    fun getVERemoteConfigManager(): VERemoteConfigManager

    fun getVEYahooApi(): VEScheduleApi

    fun getVELoggerApi(): VELoggerApi

    val preEventValidationManager: PreEventValidationManager

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun application(application: Context): Builder

        fun build(): VEComponent
    }
}
