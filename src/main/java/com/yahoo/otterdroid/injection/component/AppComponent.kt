/*
 * Defines the application-wide Dagger graph. The builder takes the OtterDroidApplication instance,
 * the listed modules supply every binding, and inject fills the application's own fields. The
 * provision methods hand out selected objects to code that is not itself injected, such as
 * Injector.get(), which pulls them straight from the component.
 */
package com.yahoo.otterdroid.injection.component

import android.app.NotificationManager
import com.yahoo.android.vemodule.VEModule
import com.yahoo.otterdroid.OtterDroidApplication
import com.yahoo.otterdroid.webhook.OtterDebugMessageWebhookApi
import com.yahoo.otterdroid.config.RemoteConfig
import com.yahoo.otterdroid.config.Settings
import com.yahoo.otterdroid.following.FollowingRepository
import com.yahoo.otterdroid.injection.module.ActivityContributorModule
import com.yahoo.otterdroid.injection.module.AppModule
import com.yahoo.otterdroid.injection.module.FragmentContributorModule
import com.yahoo.otterdroid.injection.module.NetworkModule
import com.yahoo.otterdroid.privacy.OtterPrivacyManager
import com.yahoo.otterdroid.repository.CuratedVideosRepository
import com.yahoo.otterdroid.repository.RecentTopicsRepository
import com.yahoo.otterdroid.repository.SectionTypeRankingRepository
import com.yahoo.otterdroid.repository.WeatherRepository
import com.yahoo.otterdroid.util.HardwareProfileManager
import com.yahoo.otterdroid.util.OtterAuthManager
import com.yahoo.otterdroid.util.OtterCookieManager
import com.yahoo.otterdroid.util.ScreenReaderManager
import com.yahoo.otterdroid.util.UserManager
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjector
import dagger.android.support.AndroidSupportInjectionModule
import javax.inject.Singleton

/**
 * Scoping the component as Singleton lets each module method marked Singleton create one instance
 * per component. The provision methods below then return that same instance on every call.
 */
@Singleton
@Component(modules = [(AndroidSupportInjectionModule::class), (AppModule::class),
    (ActivityContributorModule::class), (NetworkModule::class), (FragmentContributorModule::class)])
interface AppComponent : AndroidInjector<OtterDroidApplication> {

    /**
     * Dagger generates the implementation of this builder. application must be called before
     * build, otherwise build throws because the bound instance is missing.
     */
    @Component.Builder
    interface Builder {

        /**
         * Binds the passed application into the graph. This is where AppModule.provideContext gets
         * the OtterDroidApplication it turns into a Context.
         */
        @BindsInstance
        fun application(application: OtterDroidApplication): AppComponent.Builder

        fun build(): AppComponent
    }

    override fun inject(app: OtterDroidApplication)

    // region Repositories

    fun followingRepository(): FollowingRepository

    fun weatherRepository(): WeatherRepository

    fun sectionRankingRepository(): SectionTypeRankingRepository

    fun curatedVideosRepository(): CuratedVideosRepository

    fun recentTopicsRepository(): RecentTopicsRepository

    // endregion

    // region Managers

    fun settings(): Settings

    fun remoteConfig(): RemoteConfig

    fun userManager(): UserManager

    fun screenReaderManager(): ScreenReaderManager

    fun hardwareProfileManager(): HardwareProfileManager

    fun cookieManager(): OtterCookieManager

    fun authManager(): OtterAuthManager

    fun privacyManager(): OtterPrivacyManager

    // endregion

    fun notificationManager(): NotificationManager

    fun otterDebugMessageWebHookApi(): OtterDebugMessageWebhookApi

    fun veModule(): VEModule

}
