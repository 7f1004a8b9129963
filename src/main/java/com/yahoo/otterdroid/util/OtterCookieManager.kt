package com.yahoo.otterdroid.util

import android.content.Context
import com.evnolin.mobile.acookieprovider.ACookieData
import com.evnolin.mobile.acookieprovider.ACookieProvider
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.data.bcookieprovider.BCookieProvider
import com.yahoo.data.bcookieprovider.BCookieProviderFactory
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.net.HttpCookie
import java.util.Properties
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Cookie management functionality for OtterDroid.
 */
@Singleton
class OtterCookieManager @Inject constructor(appContext: Context) {

    companion object {

        /**
         * Timeout in ms for refreshing cookies.
         */
        private const val COOKIE_REFRESH_TIMEOUT_MS = 10000L

        /**
         * Keeps only A1, A3, B, T and Y cookies, in list order, each as "name=value;". For
         * example, A1=x then Z=y gives "A1=x;". An empty list gives "".
         */
        fun formatCookiesString(cookies: List<HttpCookie>): String {
            val cookiesString = StringBuilder()
            cookies.forEach {
                when(it.name) {
                    "A1", "A3", "B", "T", "Y" -> cookiesString.append(it.name + "=" + it.value + ";")
                }
            }
            return cookiesString.toString()
        }
    }

    /**
     * The !! throws at construction if the provider returns null.
     */
    private var aCookieProvider: ACookieProvider = ACookieProvider.getInstance(appContext)!!
    @JvmField
    var bCookieProvider: BCookieProvider
    internal var bCookie: HttpCookie? = null

    @Inject
    protected lateinit var userManager: UserManager

    /** Loads the user's cookies once at start, so the first screen finds them ready; a failure is only logged. */
    fun loadProfile() {
        getUserCookies().subscribeBy(onError = { PririTraManager.logHandledException(it) })
    }

    /** Grabs all associated cookies (i.e. bootstrapped and user cookies). */
    fun getUserCookies(forceRefresh: Boolean = false): Single<List<HttpCookie>> {

        // Keyed by cookie name, so a later put replaces the saved cookie of the same name. Fresh
        // A1, A3 and B override the account's copies, while saved T and Y are kept.
        val cookiesMap = hashMapOf<String, HttpCookie>()

        // Add user's saved A1, A3, B, T and Y cookies as starting point.
        userManager.getAccount()?.cookies?.filter {
            when (it.name) {
                "A1", "A3", "B", "T", "Y" -> true
                else -> false
            }
        }?.forEach { cookiesMap.put(it.name, it) }

        // zip emits only after both sources succeed; if either fails, the whole Single fails. The
        // map is created per call, so the values are read after both puts.
        return Single.zip<ACookieData, HttpCookie, Unit>(getACookieData(),
                getBCookie(forceRefresh),
                BiFunction {
                    data, bCookie ->
                    cookiesMap.put(data.a1CookieHttpCookie.name, data.a1CookieHttpCookie)
                    cookiesMap.put(data.a3CookieHttpCookie.name, data.a3CookieHttpCookie)
                    cookiesMap.put(bCookie.name, bCookie)
                }).map {
            cookiesMap.values.toList()
        }
    }

    /** Grabs only the "A1", "A3" and "B" cookies. */
    fun getABCookies(forceRefresh: Boolean = false): Single<List<HttpCookie>> {
        // The 10000 ms timeout covers both sources together. It fails the Single if either one
        // stalls.
        return Single.zip<ACookieData, HttpCookie, List<HttpCookie>>(getACookieData(), getBCookie(forceRefresh),
                BiFunction {
                    data, bCookie -> listOf(data.a1CookieHttpCookie, data.a3CookieHttpCookie, bCookie)
                })
                .timeout(COOKIE_REFRESH_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
    }

    /**
     * Returns an instance of ACookieData, which contains the A1 and A3 cookies.
     */
    fun getACookieData(): Single<ACookieData> {
        return Single.create<ACookieData> {
            it.onSuccess(aCookieProvider.getACookie())
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Returns an instance of the b cookie (hopefully)
     */
    fun getBCookie(forceRefresh: Boolean = false): Single<HttpCookie> {
        // The cached cookie is reused unless forceRefresh is set. The first call, or a forced one,
        // goes through the provider refresh.
        bCookie?.let {
            if (!forceRefresh) {
                return Single.just(it)
            }
        }

        // The cache is updated only on success. A nonzero errorCode or a null provider yields an
        // error and leaves any earlier bCookie in place.
        return Single.create<HttpCookie> { emitter ->
            bCookieProvider.refresh { errorCode, bCookieProvider ->
                // The callback runs on the provider's queue, whose cookie data waits for this
                // refresh to finish, so the data is read from another thread.
                Schedulers.io().scheduleDirect {
                    if (errorCode == 0 && null != bCookieProvider) {
                        bCookie = bCookieProvider.cookieData.bCookie
                        emitter.onSuccess(bCookie!!)
                    } else {
                        emitter.onError(Throwable("Could not retrieve cookie data."))
                    }
                }
            }
        }.timeout(COOKIE_REFRESH_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
    }

    /**
     * bCookieProvider has no initializer, so this block must assign it before any getter runs.
     */
    init {
        val options = Properties()
        options.put("ConfigOptionTargetingOptOut", false)
        bCookieProvider = BCookieProviderFactory.getConfiguredDefault(appContext, options)
    }
}
