package app.acookie

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import app.privacy2.PrivacyEvents
import com.evnolin.mobile.acookieprovider.ACookieData
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * A cookie provider for A Cookie. This class is a singleton pattern.
 */
class ACookieProvider private constructor(context: Context) {
    /**
     * Holds the application context weakly. Preference access returns null once it is cleared.
     */
    private var contextRef: WeakReference<Context?>? = null

    private val tag = "ACookieProvider"

    /**
     * Key for the default preferences for this class.
     */
    private val COOKIE_PROVIDER_DEFAULTS = "acookie_provider_default"
    /**
     * Preference key for an override of defaultTopLevelDomains, written by setTopLevelDomains.
     */
    private val COOKIE_DATA_TOP_LEVEL_DOMAINS = "acookie_provider_top_level_domains"
    private val CURRENT_ACCOUNT_GUID = "acookie_provider_current_account"

    /**
     * Key used for storing the cookie without BID in the cookie storage.
     * This is stored in the same cookie storage space as the cookies of the accounts.
     */
    private val DEFAULT_GUID_KEY = "acookie_without_bid"

    /**
     * Local cookie caches.
     **/
    private var cookieCache =
        ConcurrentHashMap<String?, ACookieData?>()
    /**
     * Maps a requested domain to its domain-scoped A1/A3 pair. Entries persist until clearCaches.
     */
    private var domainCookieCache =
        ConcurrentHashMap<String?, ACookieData?>()
    /**
     * One A1/A3 pair per top-level domain for the current account. An empty set means it must be
     * rebuilt.
     */
    private var cachedCookies =
        HashSet<ACookieData?>()

    // Cookie change listeners.
    private var listeners =
        CopyOnWriteArrayList<CookieChangeListener>()

    /**
     * Read once at construction and defaulting to "device". It is compared with normalized GUIDs
     * in storeCookies.
     */
    private var currentAccountGuid: String? = null

    private var topLevelDomains: Set<String>? = null

    companion object {
        init {
            // The result is discarded; the call has no effect on state.
            TimeUnit.DAYS.toSeconds(365)
        }

        @Volatile
        private var instance: ACookieProvider? = null

        /**
         * A single thread, so listener notifications run in the order notifyCookieChanged was
         * called.
         */
        private val notifyExecutor =
            Executors.newSingleThreadExecutor()
        /**
         * A single thread, so cookie fetches run one at a time in submission order.
         */
        private val fetchExecutor =
            Executors.newSingleThreadExecutor()

        // Thread pool for callback threads.
        private val callbackExecutor: ExecutorService =
            Executors.newFixedThreadPool(5) as ExecutorService

        /**
         * Default top level domains for domain cookies.
         */
        private val defaultTopLevelDomains = setOf(
            "yahoo.com",
            "flickr.com",
            "yahoo.net",
            "yahoo.com.tw",
            "yahoo.com.hk",
            "aol.com",
            "leaguetv.com",
            "advertising.com",
            "247.vacations",
            "anyprice.com",
            "aol.ca",
            "aol.co.uk",
            "aol.de",
            "aol.fr",
            "aol.jp",
            "aolcdn.com",
            "aollistens.com",
            "aolsearch.com",
            "autos.parts",
            "autos24-7.com",
            "baby.guide",
            "cambio.com",
            "chowist.com",
            "citypedia.com",
            "compuserve.com",
            "couponbear.com",
            "dailyfinance.com",
            "diylife.com",
            "enow.com",
            "fashion.life",
            "fast.rentals",
            "find.furniture",
            "foodbegood.com",
            "furniture.deals",
            "gamer.site",
            "getnetscape.com",
            "glamorbank.com",
            "going.com",
            "golocal.guru",
            "greendaily.com",
            "health.zone",
            "health247.com",
            "homesessive.com",
            "housingwatch.com",
            "insurance24-7.com",
            "intoautos.com",
            "job-sift.com",
            "jsyk.com",
            "kitchepedia.com",
            "know-legal.com",
            "learn-247.com",
            "luxist.com",
            "money-a2z.com",
            "mydaily.com",
            "netdeals.com",
            "netfind.com",
            "netscape.com",
            "onebyaol.com",
            "pets.world",
            "see-it.live",
            "shopfone.com",
            "sport-king.com",
            "tech24.deals",
            "tech247.co",
            "thegifts.co",
            "think24-7.com",
            "viral.site",
            "when.com",
            "wow.com",
            "talktalk.co.uk",
            "tiscali.co.uk",
            "huffingtonpost.ca",
            "huffingtonpost.com",
            "huffpost.com",
            "huffingtonpost.com.au",
            "huffingtonpost.in",
            "huffingtonpost.co.uk",
            "huffpostbrasil.com",
            "ryot.com",
            "fearuswomen.com",
            "ryotlab.com",
            "ryotstudio.co.uk",
            "autoblog.com",
            "buildseries.com",
            "builtbygirls.com",
            "engadget.com",
            "makers.com",
            "mapquest.com",
            "rivals.com",
            "techcrunch.com",
            "quatador.com"
        )

        /**
         * Get the instance of ACookieProvider.
         * @param context The context used for retrieving SharedPreferences.
         * @return The instance of the singleton.
         */
        @JvmStatic
        fun getInstance(context: Context): ACookieProvider? {
            // Double-checked locking; instance is @Volatile so a fully constructed object is
            // published.
            if (instance == null) {
                synchronized(ACookieProvider::class.java) {
                    // The debug flag is refreshed on every call that reaches the lock, but the
                    // context is used only for the first construction.
                    DebugFlags.isDebuggable =
                        (context.applicationInfo != null && (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                    if (instance == null) {
                        instance = ACookieProvider(context)
                    }
                }
            }
            return instance
        }
    }

    init {
        // The application context is kept instead of the caller's, so an Activity passed in is not
        // the one referenced.
        contextRef = WeakReference(context.applicationContext)

        listeners = CopyOnWriteArrayList()

        currentAccountGuid =
            getDefaultPreferences()?.getString(CURRENT_ACCOUNT_GUID, "device")
        cookieCache =
            ConcurrentHashMap()
        domainCookieCache =
            ConcurrentHashMap()
        cachedCookies = HashSet()
        // If preferences are unavailable, getDefaultPreferences returns null and the !! throws
        // during construction.
        topLevelDomains =
            getDefaultPreferences()?.getStringSet(
                COOKIE_DATA_TOP_LEVEL_DOMAINS,
                defaultTopLevelDomains
            )!!
    }

    /**
     * Clear all cached cookies and domain cookies cache
     */
    fun clearCaches() {
        // cookieCache is not cleared, so account root cookies survive. Only derived domain cookies
        // are rebuilt.
        cachedCookies = HashSet()
        domainCookieCache.clear()
    }

    /**
     * Creates a Set-Cookie response header cookie string.
     * @param cookieName Name of the cookie.
     * @param bCookie The B cookie
     * @return The string to be placed into a Set-Cookie header.
     */
    fun buildCookieString(cookieName: String?, bCookie: LegacyBCookie): String {
        val result = StringBuilder()
        // The value has the form "<name>=d=<base64>", followed by fixed attributes.
        result.append("$cookieName=")
        val bCookieString = bCookie.toSetCookieString()
        result.append("d=$bCookieString")
        result.append("; Path=/")
        result.append("; Domain=yahoo.com")
        result.append("; Secure")
        result.append("; HttpOnly")

        var sameSiteValue: String? = null
        // Only A1 and A3 get a SameSite attribute, Lax and None respectively. Other names get
        // none.
        if ("A1" == cookieName) {
            sameSiteValue = "Lax"
        } else if ("A3" == cookieName) {
            sameSiteValue = "None"
        }

        if (sameSiteValue != null) {
            result.append("; SameSite=$sameSiteValue")
        }

        return result.toString()
    }

    /**
     * Builds a set of domain cookies based on the provided cookie data,
     * one A1/A3 cookie pair for each top level domain.
     *
     * @param cookieData The root cookie for generate top level domain cookies
     * @return A HashSet of ACookieData objects.
     */
    @Synchronized
    fun buildDomainCookies(cookieData: ACookieData?): HashSet<ACookieData?> {
        val newAcookies =
            HashSet<ACookieData?>()
        // A null root yields an empty set, which getCookiesAsync treats as "not yet available".
        if (cookieData != null) {
            val a1CookiePairs = parseCookieList(cookieData.a1CookieString)
            val a3CookiePairs = parseCookieList(cookieData.a3CookieString)
            // One pair per top-level domain, differing only in the Domain attribute.
            for (domain in topLevelDomains!!) {
                val a1CookieString = ACookieData.withAttribute(a1CookiePairs, "Domain", domain)
                val a3CookieString = ACookieData.withAttribute(a3CookiePairs, "Domain", domain)
                val acookieData = ACookieData(a1CookieString, a3CookieString)
                newAcookies.add(acookieData)
            }
        }
        return newAcookies
    }

    /**
     * Generate V0 A1/A3 cookie pair.
     */
    fun generateCookie(withBid: Boolean): ACookieData {
        // Only A1 may carry the device-ID crumb; A3 is always built without it.
        val a1BCookie: LegacyBCookie = if (withBid)
            LegacyBCookie(contextRef!!.get(), true)
        else
            LegacyBCookie(null, false)
        val a3BCookie =
            LegacyBCookie(null, false)
        val str = ACookieData(
            buildCookieString("A1", a1BCookie),
            buildCookieString("A3", a3BCookie)
        )
        var msg = "New V0 A Cookie with BID $withBid generated: ${str.a1CookieString}; ${str.a3CookieString}"

        return str
    }

    /**
     * Get a copy of the A1/A3 cookie for the current active account.
     * @return The copy of A1 / A3 cookie pair
     */
    @Synchronized
    fun getCookie(): ACookieData {
        @Suppress("NAME_SHADOWING") var log =
            "Getting A Cookie for current account: $currentAccountGuid"

        // The current account's cookie comes from memory, then preferences. If both miss, the
        // shared no-BID default is used.
        var cookieData = getCachedCookie(normalizeGuid(currentAccountGuid))
        if (cookieData == null) {
            cookieData = defaultCookie
        }
        // A fresh object is returned so callers never hold the cached instance.
        return ACookieData(
            cookieData.a1CookieString,
            cookieData.a3CookieString
        )
    }

    /**
     * Gets a copy of the A1/A3 cookie for the current active account with callback.
     * @param callback Callback to accept the cookie result.
     */
    fun getCookie(callback: CookieCallback) {
        @Suppress("NAME_SHADOWING") var log =
            "Getting A Cookie for current account with callback: $currentAccountGuid"
        fetchCookie(currentAccountGuid, callback)
    }

    /**
     * Gets a domain cookie for the specified domain with callback. This method will check cached domain cookie first,
     * if there is no cached cookie, it will build one.
     * @param domain   Domain of the requested cookie.
     * @param callback Callback to accept domain cookie result
     */
    fun getDomainCookie(domain: String, callback: DomainCallback?) {
        var domainCookie: ACookieData? = null

        // The lookup and any fill of domainCookieCache happen under the provider lock. The
        // callback runs outside it.
        synchronized(this) {
            domainCookie =
                domainCookieCache[domain]
            if (domainCookie == null) {
                val rootAcookie = getCachedCookie(
                    normalizeGuid(currentAccountGuid)
                )
                if (rootAcookie != null) {
                    domainCookie = findDomainCookie(rootAcookie, domain)
                    if (domainCookie != null) {
                        // Only a match is cached; a domain matching no top-level domain is looked
                        // up again next time.
                        domainCookieCache[domain] = domainCookie
                    }
                }
            }
        }

        if (domainCookie != null) {
            val finalDomainCookie = domainCookie
            // The callback runs on the pool, never on the caller's thread.
            callbackExecutor.execute(Runnable { callback?.onCookieFetched(finalDomainCookie) })
        } else {
            getCookie(object : CookieCallback {
                override fun onCookie(cookieData: ACookieData) {
                    // This path does not populate domainCookieCache, and callback may receive null
                    // when no top-level domain matches.
                    domainCookie = findDomainCookie(cookieData, domain)

                    callback?.onCookieFetched(domainCookie)
                }
            })
        }
    }

    /**
     * Fetch the cookie data.
     * @param guid     Account guid. Specified `"device"` if not signed in.
     * @param callback Callback to accept the cookie result.
     */
    private fun fetchCookie(
        guid: String?,
        callback: CookieCallback?
    ) {
        // A cache hit calls back on the pool. A miss queues a fetch on the single fetch thread.
        val cachedData = getCachedCookie(guid)
        if (cachedData == null) {
            fetchExecutor.execute(FetchCookieRunnable(this, callback))
        } else {
            callbackExecutor.execute(CookieCallbackRunnable(callback, cachedData))
        }
    }

    // Checks SharedPreferences for cookie data. If not found, returns whatever is in the device account.
    // If the device account is used, but the requested one is not found, populates it with the shared data.
    fun loadCookieForAccount(accountGuid: String): ACookieData? {
        // A non-device account falls back to the device cookie and persists that copy under its
        // own key, so later loads hit directly.
        if ("device" == accountGuid) {
            return loadStoredCookie(
                "device"
            )
        } else {
            val cookieData =
                loadStoredCookie(accountGuid)
            return cookieData ?: loadStoredCookie("device")?.also { saveCookie(accountGuid, it) }
        }
    }

    /**
     * Get the cookie for the current active account asynchronously.
     * @param callback The callback to handle when cookie is obtained.
     */
    fun getCookiesAsync(callback: CookiesCallback?) {
        val cookies = synchronized(this)
        {
            // The set is built lazily and reused until clearCaches empties it.
            var current = cachedCookies
            if (current.isEmpty()) {
                current =
                    buildDomainCookies(
                        getCachedCookie(normalizeGuid(currentAccountGuid))
                    )
                cachedCookies = current
            }
            current
        }

        // The set and the snapshot reference are both delivered; cachedCookies may later be
        // reassigned but this set is not mutated here.
        if (cookies.isNotEmpty()) {
            callbackExecutor.execute(
                CookieSetCallbackRunnable(
                    callback,
                    cookies
                )
            )
        } else {
            getCookie(object : CookieCallback {
                override fun onCookie(cookieData: ACookieData) {
                    // The fallback result is not stored in cachedCookies, so the next call
                    // rebuilds it.
                    var newAcookies = buildDomainCookies(cookieData)
                    callback?.onCookies(newAcookies.toList())
                }
            })
        }
    }

    /**
     * Get the default preferences for this class.
     * @return The default preferences for this class.
     */
    private fun getDefaultPreferences(): SharedPreferences? {
        val context = contextRef!!.get()
        return context?.getSharedPreferences(
            COOKIE_PROVIDER_DEFAULTS,
            Context.MODE_PRIVATE
        )
    }

    /**
     * Get cached cookie. If the cookie is not in the cache, check the SharedPreferences, otherwise return null.
     * Add or update the cached cookie in the local cache storage.
     * @param guid Account guid.
     * @return The AcookieData.
     */
    @Synchronized
    private fun getCachedCookie(guid: String?): ACookieData? {
        // A null GUID maps to "device", so callers may pass currentAccountGuid directly.
        val normalizedGuid = normalizeGuid(guid)
        var cookieData =
            cookieCache[normalizedGuid]
        if (cookieData == null) {
            cookieData = loadCookieForAccount(normalizedGuid)
        }
        // Whatever was found, including a device fallback, is cached under the requested GUID.
        if (cookieData != null) {
            cookieCache[normalizedGuid] = cookieData
        }
        return cookieData
    }

    /**
     * Get the shared preferences for cookies.
     * @return The cookie preferences.
     */
    private fun getCookiePreferences(): SharedPreferences? {
        val context = contextRef!!.get()
        return context?.getSharedPreferences(
            "acookie_provider_cookie_data",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Get the key for the shared preferences for cookies for a given account.
     * @param guid Account guid.
     * @return The key for the cookie.
     */
    private fun getPrefsKey(guid: String?): String {
        // One preference entry per account, for example "ACookieProvider_CookieData_device".
        return "ACookieProvider_CookieData_$guid"
    }

    /**
     * Find the top level domain cookie matching the given domain.
     * @param rootAcookie The root cookie for generate top level domain cookies
     * @param domain The requested domain.
     */
    private fun findDomainCookie(
        rootAcookie: ACookieData,
        domain: String?
    ): ACookieData? {
        val a1CookiePairs = parseCookieList(rootAcookie.a1CookieString)
        val a3CookiePairs = parseCookieList(rootAcookie.a3CookieString)
        topLevelDomains!!.forEach {
            // Exact match or a subdomain, so "news.example.com" matches "example.com" but
            // "badexample.com" does not. The first matching top-level domain in set order wins.
            if (domain == it || domain!!.endsWith(".$it")) {
                return a1CookiePairs.let { it1 ->
                    a3CookiePairs.let { it2 ->
                        ACookieData.withAttribute(it1, "Domain", it) to ACookieData.withAttribute(
                            it2,
                            "Domain",
                            it
                        )
                    }
                }.let {
                    var (a1CookieString, a3CookieString) = it
                    ACookieData(a1CookieString, a3CookieString)
                }
            }
        }
        return null
    }

    /**
     * Get the default cookie (without BID) from the cache.
     * If there is no cookie, constructs a new one and puts it in the cache and shared preferences.
     * @return The default cookie.
     */
    private val defaultCookie: ACookieData
        @Synchronized
        get() {
            var cookie =
                cookieCache[DEFAULT_GUID_KEY] ?: loadStoredCookie(DEFAULT_GUID_KEY)?.also { cookieCache[DEFAULT_GUID_KEY] = it }
            if (cookie == null) {
                // Neither the cache nor preferences hold a default, so a new one is generated.
                cookie = generateCookie(false)
                // Save the default cookie.
                saveCookie(DEFAULT_GUID_KEY, cookie)
                PrivacyEvents.newEventBuilder()
                    .logEvent(
                        contextRef!!.get(),
                        PrivacyEvents.EVENT_V0_ACOOKIE_WITHOUT_BID
                    )
                // Put in the cache.
                cookieCache[DEFAULT_GUID_KEY] = cookie
            }
            return cookie
        }

    // Notifies all change listeners that the cookie has changed.
    fun notifyCookieChanged(newCookieData: ACookieData) {
        var msg: String =
            "Trying to notify cookie change. New A1 Cookie: " + newCookieData.a1CookieString +
                ". New A3 Cookie: " + newCookieData.a3CookieString +
                ". New A1S Cookie: " + newCookieData.buildA1sCookieString()
        // Listeners are called on the notify thread. CopyOnWriteArrayList lets them be added or
        // removed during iteration.
        notifyExecutor.execute(object : Runnable {
            override fun run() {
                for (listener in listeners) {
                    listener.onCookieChanged(newCookieData)
                }
            }
        })
    }

    /**
     * Split cookie string to list
     * @param str Cookie string
     */
    private fun parseCookieList(str: String): List<String> {
        // Splits on ";" and drops blank parts; whitespace inside the kept parts is not trimmed.
        return str.split(";").filter {
            it.trim().isNotEmpty()
        }
    }

    /**
     * Get the cookie data from shared preferences.
     * @param guid Account guid.
     * @return The ACookieData.
     */
    fun loadStoredCookie(guid: String): ACookieData? {
        val prefs = getCookiePreferences()
        if (prefs != null) {
            val cookies =
                prefs.getStringSet(getPrefsKey(guid), null)
            if (cookies != null) {
                var a1CookieString: String?  = null
                var a3CookieString: String?  = null
                // Elements are classified by prefix; if several share a prefix, set iteration
                // order decides which is kept.
                for (cookie in cookies) {
                    if (cookie.startsWith("A1")) {
                        a1CookieString = cookie
                    } else if (cookie.startsWith("A3")) {
                        a3CookieString = cookie
                    }
                }
                // Both halves must be present; a partial entry counts as no cookie.
                if (a1CookieString != null && a3CookieString != null) {
                    return ACookieData(a1CookieString, a3CookieString)
                }
            }
        }
        return null
    }

    /**
     * Save the cookie data to shared preferences.
     * @param guid Account guid.
     * @param cookieData The ACookieData.
     */
    fun saveCookie(guid: String, cookieData: ACookieData) {
        // apply() writes asynchronously, so a read right after may not see the change on disk,
        // though in-memory preferences reflect it.
        val prefs = getCookiePreferences()
        if (prefs != null) {
            val editor = prefs.edit()
            editor?.putStringSet(
                getPrefsKey(guid),
                HashSet(listOf(cookieData.a1CookieString, cookieData.a3CookieString))
            )
            editor?.apply()
        }
    }

    /**
     * Normalize the guid.
     * @param guid Account guid.
     * @return The normalized guid.
     */
    private fun normalizeGuid(guid: String?): String {
        return guid ?: "device"
    }

    /**
     * Stores a login cookie. This is invoked when we get login/account info.
     * @param acctGuid       Account guid.
     * @param a1CookieString The A1 cookie value.
     * @param a3CookieString The A3 cookie value.
     */
    @Synchronized
    fun storeCookies(acctGuid: String?, a1CookieString: String, a3CookieString: String) {
        // Process the Max-Age attribute of both cookie strings.
        val a1Cookie = ACookieData.convertAttribute(a1CookieString, "Max-Age")
        // Max-Age is converted by ACookieData.convertAttribute before the pair is cached or
        // persisted.
        val a3Cookie = ACookieData.convertAttribute(a3CookieString, "Max-Age")

        val acookieData = ACookieData(a1Cookie, a3Cookie)

        var msg: String =
            "Saving A Cookie of account: last_promoted. Cookie: " + acookieData.a1CookieString + ";" + acookieData.a3CookieString
        // Every stored pair is also kept under "last_promoted", regardless of account.
        saveCookie("last_promoted", acookieData)

        // Always store the cookies in the cache.
        cookieCache[normalizeGuid(acctGuid)] = acookieData
        // Always store the cookies in the shared preferences by requested account.
        saveCookie(normalizeGuid(acctGuid), acookieData)

        msg = "Saving A Cookie of account: " + normalizeGuid(acctGuid) + ". Cookie: " + acookieData.a1CookieString + "; " + acookieData.a3CookieString

        // Notify and sync the device account if current account is the requested account.
        if (normalizeGuid(acctGuid) == currentAccountGuid) {
            // Listeners are notified only for the active account; other accounts are saved
            // silently.
            notifyCookieChanged(acookieData)

            // If the current account is not the device account, store it in the device as well.
            if (currentAccountGuid != "device") {
                // The device slot mirrors the active account so logged-out fallbacks see the
                // latest cookie.
                cookieCache["device"] = acookieData
                saveCookie("device", acookieData)
                msg = "Sync device cookie with current account: $currentAccountGuid"
                msg = "Saving A Cookie of account: device. Cookie: " + acookieData.a1CookieString + "; " + acookieData.a3CookieString
            }

            // Clear our cached cookies.
            clearCaches()
        }
    }

    /**
     * Update Top Level Domains to generate domain cookie.
     */
    @Synchronized
    fun setTopLevelDomains(value: Set<String>) {
        // clear current caches and replace the current tlds when there is newer value come
        if (value.isNotEmpty() && value != topLevelDomains) {
            // An empty set or an unchanged set is ignored, so the domain list can never become
            // empty through this path.
            clearCaches()
            topLevelDomains = value

            val prefs = getDefaultPreferences()
            if (prefs != null) {
                val editor = prefs.edit()
                editor?.putStringSet(
                    COOKIE_DATA_TOP_LEVEL_DOMAINS,
                    value
                )
                editor?.apply()
            }
        }
    }

    class CookieCallbackRunnable(private val callback: CookieCallback?, private val cookieData: ACookieData) : Runnable {
        override fun run() {
            // A copy is handed out so the callback cannot share the cached instance.
            callback?.onCookie(ACookieData(cookieData.a1CookieString, cookieData.a3CookieString))
        }
    }

    class CookieSetCallbackRunnable(private val callback: CookiesCallback?, private val cookies: HashSet<ACookieData?>) : Runnable {
        override fun run() {
            callback?.onCookies(cookies.toList())
        }
    }
}
