package com.yahoo.otterdroid

import android.provider.Settings.Secure
import app.account.DeviceAuthManager
import com.evnolin.mobile.acookieprovider.ACookieProvider
import com.yahoo.android.yconfig.internal.ConfigManagerImpl
import com.yahoo.data.bcookieprovider.BCookieProviderFactory

/**
 * Called from a test class's @BeforeClass, which Robolectric runs before it creates the
 * Application: what a device has before the program starts (an Android ID, the services up), and
 * a fresh process's SDK singletons, which in this JVM outlive the Application of an earlier test.
 */
object ProcessStart {
    fun prepare() {
        for ((type, field) in listOf(ConfigManagerImpl::class.java to "sConfigManager",
                BCookieProviderFactory::class.java to "sInstance", ACookieProvider::class.java to "sInstance")) {
            type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        DeviceAuthManager.instance = null
        Secure.putString(null, Secure.ANDROID_ID, "5d1e2c3b4a596877")
        StartMain.startBackends()
    }
}
