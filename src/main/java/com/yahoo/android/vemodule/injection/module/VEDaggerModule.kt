/*
 * Provides the singleton Room database and its watch-history DAO, plus the TrustKitSdk flag that
 * NetworkModule uses to decide whether to pin certificates.
 */
package com.yahoo.android.vemodule.injection.module

import android.content.Context

import com.yahoo.android.vemodule.models.VERoomDatabase
import com.yahoo.android.vemodule.models.local.dao.WatchHistoryDao

import dagger.Module
import dagger.Provides

import javax.inject.Named
import javax.inject.Singleton

@Module
class VEDaggerModule {
    @Provides
    @Singleton
    fun provideDatabase(context: Context): VERoomDatabase = VERoomDatabase.create(context)

    @Provides
    @Singleton
    fun provideWatchHistoryDao(db: VERoomDatabase): WatchHistoryDao = db.watchHistoryDao()

    @Provides
    @Named(TRUST_KIT_KEY)
    @Singleton
    fun provideTrustKitAvailable(): Boolean {
        return try {
            // Loading by name first turns a missing library into the caught ClassNotFoundException
            // instead of an error from the direct reference below.
            Class.forName("com.datatheorem.android.trustkit.TrustKit")
            // The app leaves TrustKit uninitialised where it has no network security config
            // (Robolectric): pinning is then off, as without the library.
            com.datatheorem.android.trustkit.TrustKit.getInstance()
            true
        } catch (e: ClassNotFoundException) {
            false
        } catch (e: IllegalStateException) {
            false
        }
    }

    companion object {
        const val TRUST_KIT_KEY = "TrustKitSdk"
    }
}
