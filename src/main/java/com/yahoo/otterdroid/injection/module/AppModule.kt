/*
 * Provides application-level bindings that are built from the application Context. Each is scoped
 * Singleton, so one instance lives for the whole component.
 */
package com.yahoo.otterdroid.injection.module

import android.app.NotificationManager
import android.content.Context
import com.yahoo.android.vemodule.VEModule
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.config.Settings
import com.yahoo.otterdroid.db.OtterDatabase
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import okhttp3.logging.HttpLoggingInterceptor

@Module
class AppModule {

    @Provides
    @Singleton
    fun provideContext(application: OtterDroidApplication): Context {
        return application.applicationContext
    }

    @Provides
    @Singleton
    fun provideSettings(context: Context): Settings {
        return Settings(context)
    }

    @Provides
    @Singleton
    fun provideHttpLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor()
    }

    @Provides
    @Singleton
    fun provideNotificationManager(context: Context): NotificationManager {
        // The cast assumes the system service lookup returns a NotificationManager; a null result
        // makes the cast throw.
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    @Provides
    @Singleton
    fun provideRoomDatabase(context: Context): OtterDatabase {
        // Creation is left to OtterDatabase.getInstance; Singleton here only stops Dagger from
        // calling it more than once.
        return OtterDatabase.getInstance(context)
    }

    @Provides
    @Singleton
    fun provideVEModule(context: Context): VEModule {
        return VEModule(context, "android-ott", "feed-content")
    }

    companion object {
        private const val TAG = "AppModule"
    }
}
