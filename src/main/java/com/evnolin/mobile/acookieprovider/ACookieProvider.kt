package com.evnolin.mobile.acookieprovider

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.evnolin.mobile.acookieprovider.annotation.OpenForTesting
import java.lang.ref.WeakReference
import java.net.URI
import java.net.URISyntaxException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.json.JSONObject

@OpenForTesting
class ACookieProvider private constructor(pContext: Context) {

    @VisibleForTesting
    internal var aCookieChangeObservers: MutableList<ACookieChangeObserver> = ArrayList()

    private val tag = "ACookieProvider"

    private var context: WeakReference<Context> = WeakReference(pContext.applicationContext)

    private var currentAccountValue: String? = null

    private var topLevelDomainsValue: Set<String>

    private var aCookieCache = ConcurrentHashMap<String, ACookieData>()

    private var aCookieForDomainCache = ConcurrentHashMap<String, ACookieData>()

    private var aCookieForAllDomainsCache: HashSet<ACookieData> = HashSet()

    var currentAccount: String?
        get() = currentAccountValue

        @Synchronized
        set(account) {
            // Only a real change does work, so setting the same account twice sends no
            // notification and writes nothing to storage.
            if (account != currentAccountValue) {
                ACPLog.d(tag, "Current account changed. Before: $currentAccountValue. After: $account")
                if (account != null) {
                    // If this account has no stored cookie, it takes the device cookie and saves
                    // it under the account key. An account's first login therefore keeps the
                    // device's identity.
                    val aCookie = getACookieForAccount(account)
                    // Notify change.
                    notifyACookieDataChange(aCookie)
                    ACPLog.d(tag, "Sync device cookie with current account: $account")
                    ACPLog.d(tag, "Save A Cookie of account: $DEVICE. Cookie: ${aCookie.a1CookieString}; ${aCookie.a3CookieString}")
                    // Sync cookie for device with current account.
                    aCookieCache[DEVICE] = aCookie
                    saveCookieDataToStorage(DEVICE, aCookie) // Save to storage.
                }
                // Passing null removes the stored key, so init falls back to DEVICE on the next
                // launch.
                getACookieProviderSharedPreferences()?.edit()?.putString(SHARED_PREF_KEY_CURRENT_ACCOUNT, account)?.apply()
                // Domain-scoped copies were built from the previous account's cookie. They must be
                // dropped before the next getACookieByDomain or getACookieForAllTLDs call, or
                // those calls return stale values.
                clearACookieForDomainsCache()
                currentAccountValue = account
            }
        }

    @VisibleForTesting
    internal var topLevelDomains: Set<String>
        get() = topLevelDomainsValue

        @Synchronized
        set(domains) {
            // An empty set is ignored, so a config without the key (or with only blank entries)
            // keeps the current domains instead of matching nothing.
            if (domains.isNotEmpty() && domains != topLevelDomainsValue) {
                // The cache is cleared before the new set is installed, because the cached cookies
                // carry Domain values from the old set.
                clearACookieForDomainsCache()
                this.topLevelDomainsValue = domains
                getACookieProviderSharedPreferences()?.edit()?.putStringSet(SHARED_PREF_KEY_TOP_LEVEL_DOMAINS, domains)?.apply()
            }
        }

    init {
        val sharedPref = getACookieProviderSharedPreferences()
        // With no saved value, the provider starts on the device account, not null. getACookie
        // then resolves to the device cookie either way.
        currentAccountValue = sharedPref?.getString(SHARED_PREF_KEY_CURRENT_ACCOUNT, DEVICE) // Get from saved if exists.
        // A null here means the Context reference was already cleared, so construction fails
        // instead of running with no domains.
        topLevelDomainsValue = sharedPref?.getStringSet(SHARED_PREF_KEY_TOP_LEVEL_DOMAINS, DEFAULT_TLDS) ?: throw NullPointerException()
    }

    /**
     * Callback when YSDK's config changed by YConfig library.
     * ACookieProvider obtains top level domains from YConfig.
     *
     * @param config The new configuration of yahoo com. It's information
     * like hosts, top level domains.
     */
    @Synchronized
    fun onConfigurationChanged(config: JSONObject) {
        // LinkedHashSet keeps the config order. getACookieByDomain takes the first matching entry,
        // so this order decides which suffix wins when two match.
        val newDomainsSet: LinkedHashSet<String> = LinkedHashSet()

        val domainsKey = YCONFIG_KEY_TOP_LEVEL_DOMAINS
        val jsonArray = config.optJSONArray(domainsKey)
        var domain: String?
        if (jsonArray != null) {
            val numOfTLDs = jsonArray.length()
            for (i in 0 until numOfTLDs) {
                domain = jsonArray.optString(i)
                // optString returns "" for a missing or non-string entry. Those entries are
                // skipped so an empty domain never reaches endsWith, where ".$topDomain" would be
                // "." and match almost any host.
                if (domain.isNullOrEmpty()) {
                    continue
                }
                domain = jsonArray.optString(i)
                newDomainsSet.add(domain)
            }
        }

        topLevelDomains = newDomainsSet
    }

    /**
     * Returns the A Cookie for current account.
     * If current account is null, it returns the cookie for "device".
     *
     * @return A Cookie data
     */
    @Synchronized
    fun getACookie(): ACookieData {
        ACPLog.d(tag, "Getting A Cookie for current account: $currentAccountValue")
        return getACookieForAccount(currentAccountValue)
    }

    /**
     * Returns a set of A Cookies by top level domains.
     * Each A Cookie has the top level domain as the value of attribute "Domain".
     *
     * For example, {"A1:..,Domain=www.yahoo.com,....", "A1:...,Domain=www.flickr.com,...."}
     *
     * Note: For getting the A Cookie for certain domain, use [getACookieByDomain] or [getACookieByUrl].
     * This method will include cookies that have top level domains.
     *
     * @return A Cookie data by top level domains.
     */
    @Synchronized
    fun getACookieForAllTLDs(): Set<ACookieData> {
        // A non-empty cache is always complete, because it is replaced as a whole below. An empty
        // domain set leaves it empty and rebuilds it on every call.
        if (aCookieForAllDomainsCache.isNotEmpty()) {
            return aCookieForAllDomainsCache.toSet() // Return a copy of the cache in order to avoid concurrency problem.
        } else {
            val aCookieForAllDomain = HashSet<ACookieData>()
            val aCookie = getACookie()

            for (domain in topLevelDomains) {
                val a1Cookie = ACookieData.setAttribute(aCookie.a1CookieString.split(";"), COOKIE_DOMAIN, domain)
                val a3Cookie = ACookieData.setAttribute(aCookie.a3CookieString.split(";"), COOKIE_DOMAIN, domain)
                aCookieForAllDomain.add(ACookieData(a1Cookie, a3Cookie))
            }
            // The field is replaced with a new set rather than filled in place, so copies handed
            // to callers earlier are not changed.
            aCookieForAllDomainsCache = aCookieForAllDomain
            return aCookieForAllDomain.toSet() // Return a copy of the cache in order to avoid concurrency problem.
        }
    }

    /**
     * Returns the A Cookie by domain. If there is no matched cookie, null will return.
     *
     * \domain naked domain (without sub-domain and www).
     * Sub-domain will be ignored.
     * Pass only sub-domain and www will return null.
     *
     * For example:
     *
     * `getACookieByDomain("flickr.com")` ==> Cookie for "flickr.com"
     *
     * `getACookieByDomain("yahoo.com")` ==> Cookie for "yahoo.com"
     *
     * `getACookieByDomain("m.yahoo.com")` ==> Cookie for "yahoo.com"
     *
     * `getACookieByDomain("www.yahoo.com")` ==> Cookie for "yahoo.com"
     *
     * `getACookieByDomain("www.sub.my.yahoo.com")` ==> Cookie for "yahoo.com"
     *
     * `getACookieByDomain("sub.my.yahoo.com")` ==> Cookie for "yahoo.com"
     *
     * `getACookieByDomain("notListedDomain.com")` ==> null
     *
     * `getACookieByDomain("www.notListedDomain.com")` ==> null
     *
     * @return A Cookie data by naked domain.
     */
    @Synchronized
    fun getACookieByDomain(domain: String): ACookieData? {
        // The cache is keyed by the exact input string. "m.yahoo.com" and "yahoo.com" get separate
        // entries holding the same cookie.
        var aCookieForDomain = aCookieForDomainCache[domain]
        if (aCookieForDomain == null) {
            val aCookie = getACookie()
            for (topDomain in topLevelDomains) {
                // The check matches whole labels only. For "m.yahoo.com", ".yahoo.com" matches,
                // but "notyahoo.com" does not, because the dot is required.
                if (domain == topDomain || domain.endsWith(".$topDomain")) {
                    val a1Cookie = ACookieData.setAttribute(aCookie.a1CookieString.split(";"), COOKIE_DOMAIN, topDomain)
                    val a3Cookie = ACookieData.setAttribute(aCookie.a3CookieString.split(";"), COOKIE_DOMAIN, topDomain)
                    aCookieForDomain = ACookieData(a1Cookie, a3Cookie)
                    break
                }
            }
            // A miss is not cached, so an unlisted domain scans topLevelDomains again on every
            // call.
            if (aCookieForDomain != null) {
                aCookieForDomainCache[domain] = aCookieForDomain
            }
            return aCookieForDomain
        } else {
            return aCookieForDomain
        }
    }

    /**
     * Returns the A Cookie that match the input url. If there is no matched cookie, null will return.
     *
     * e.g. `getACookieByUrl("https://www.yahoo.com/recipes/snapshots/how-to-clean-mussels-311769")` ==> Cookie for "yahoo.com"
     *
     * @param url A string which is a valid URL.
     * Url with www or sub domains is valid.
     *
     * @return ACookie for the HOST in the URL.
     */
    @Synchronized
    fun getACookieByUrl(url: String): ACookieData? {
        var aCookie: ACookieData? = null
        try {
            // A URL without a host has no matching cookie.
            var host = URI(url).host ?: return null
            if (host.startsWith("www.")) {
                host = host.substring(4)
            }
            aCookie = getACookieByDomain(host)
        } catch (e: URISyntaxException) {
            ACPLog.d(tag, "Syntax error for URL: $url")
        }
        return aCookie
    }

    /**
     * Returns the A Cookie for the promotion flow.
     *
     * Note: If you called the setACookieForAccount API, use this API to get that A cookie back.
     *
     * @return The A Cookie for the promotion flow.
     */
    @Synchronized
    fun getACookieForPromotion(): ACookieData? {
        ACPLog.d(tag, "Getting A Cookie for account: $LAST_PROMOTED")
        return getACookieForAccountFromStorage(LAST_PROMOTED)
    }

    /**
     * Adds an A cookie change Observer.
     * ACookie change observer will observe the A Cookie change of device or account.
     *
     * Note: Will not be notified this time if the cookie has already changed before added to the list.
     *
     * @param observer ACookie change observer.
     */
    @Synchronized
    fun addACookieChangeObserver(observer: ACookieChangeObserver) {
        aCookieChangeObservers.add(observer)
    }

    /**
     * Removes an A cookie change Observer.
     */
    @Synchronized
    fun removeACookieChangeObserver(observer: ACookieChangeObserver) {
        aCookieChangeObservers.remove(observer)
    }

    /**
     * Save A cookie for promotion flow.
     *
     * Note: The Max-Age of input cookie will be removed if exist.
     *
     * @param guid The guid of an account, or null for the device.
     * @param a1CookieString The A1 cookie to be saved.
     * @param a3CookieString The A3 cookie to be saved.
     */
    @Synchronized
    fun setACookieForAccount(guid: String?, a1CookieString: String, a3CookieString: String) {
        // Max-Age is removed so the stored cookie never carries a lifetime that would be counted
        // again from each later read.
        val a1CookieWithoutMaxAge = ACookieData.removeAttribute(a1CookieString, COOKIE_MAX_AGE)
        val a3CookieWithoutMaxAge = ACookieData.removeAttribute(a3CookieString, COOKIE_MAX_AGE)
        val acookieData = ACookieData(a1CookieWithoutMaxAge, a3CookieWithoutMaxAge)
        ACPLog.d(tag, "Saving A Cookie of account: $LAST_PROMOTED. Cookie: ${acookieData.a1CookieString};${acookieData.a3CookieString}")
        // LAST_PROMOTED is written on every call, whatever the guid. getACookieForPromotion always
        // returns the most recent value, including a device-level one.
        saveCookieDataToStorage(LAST_PROMOTED, acookieData)
        aCookieCache[getGuid(guid)] = acookieData
        saveCookieDataToStorage(getGuid(guid), acookieData) // Save to storage.
        ACPLog.d(tag, "Saving A Cookie of account: ${getGuid(guid)}. Cookie: ${acookieData.a1CookieString}; ${acookieData.a3CookieString}")
        // A guid of null maps to DEVICE, so when the current account is the device this branch
        // runs and notifies observers.
        if (getGuid(guid) == getGuid(currentAccountValue)) {
            notifyACookieDataChange(acookieData) // Notify change.
            // When the current account is the device, the write above already updated the DEVICE
            // entry, so mirroring is skipped.
            if (currentAccountValue != DEVICE) {
                // Sync cookie for device with current account.
                aCookieCache[DEVICE] = acookieData
                saveCookieDataToStorage(DEVICE, acookieData) // Save to storage.
                ACPLog.d(tag, "Sync device cookie with current account: $currentAccountValue")
                ACPLog.d(tag, "Saving A Cookie of account: $DEVICE. Cookie: ${acookieData.a1CookieString}; ${acookieData.a3CookieString}")
            }
            clearACookieForDomainsCache()
        }
    }

    /**
     * Clears the A Cookie data of given account from the storage.
     *
     * If set account, you should call this API to clear the cookie.
     *
     * @param guid The guid of an account.
     */
    @Synchronized
    fun clearACookieDataForAccount(guid: String) {
        // Only storage is cleared. A copy already in aCookieCache still serves this guid until the
        // process restarts.
        getCookieDataSharedPreferences()?.edit()?.remove(getCookieDataStorageKey(guid))?.apply()
    }

    /**
     * Notify to A cookie change Observers.
     * Will notify on a single background thread.
     */
    @VisibleForTesting
    open internal fun notifyACookieDataChange(newCookieData: ACookieData) {
        ACPLog.d(tag, "Trying to notify cookie change. New A1 Cookie: ${newCookieData.a1CookieString}. " +
                "New A3 Cookie: ${newCookieData.a3CookieString}. New A1S Cookie: ${newCookieData.buildA1sCookieString()}")
        // All observers run one after another on one shared background thread, in the order of
        // notification, never on the caller's thread. A slow observer delays the ones after it.
        singleThreadExecutor.execute {
            // The list is read on the executor thread without the provider's lock, so adding or
            // removing an observer during delivery can interfere with the loop.
            for (observer in aCookieChangeObservers) {
                observer.onACookieChange(newCookieData)
            }
        }
    }

    /**
     * Get A cookie for current account or for a given account
     * by providing a guid.
     *
     * @return A cookie data(a1 + a3[+ a1s]) for the current or given account.
     */
    @VisibleForTesting
    internal open fun getACookieForAccount(guid: String?): ACookieData {
        var aCookie = aCookieCache[getGuid(guid)]
        if (aCookie == null) {
            aCookie = if (getGuid(guid) == DEVICE) {
                getACookieForDeviceFromStorage()
            } else {
                getACookieForAccountFromStorage(getGuid(guid))
            }
            aCookieCache[getGuid(guid)] = aCookie
        }
        // A fresh object holding only A1 and A3 is returned, so callers never share the cached
        // instance.
        return ACookieData(aCookie.a1CookieString, aCookie.a3CookieString)
    }

    private fun clearACookieForDomainsCache() {
        aCookieForAllDomainsCache.clear()
        aCookieForDomainCache.clear()
    }

    /**
     * Get A cookie for given account by providing a guid.
     * If no cookie for the given account existed,
     * the device's A cookie will be returned.
     * The returned A cookie will be saved to the storage if non existed for given account.
     *
     * @return A cookie data for the given account.
     */
    @VisibleForTesting
    internal open fun getACookieForAccountFromStorage(accountGuid: String): ACookieData {
        var aCookie = retrieveCookieDataFromStorage(accountGuid)
        if (aCookie == null) {
            // This fallback also saves the account entry, so later reads for this guid stay fixed
            // even if the device cookie changes.
            aCookie = getACookieForDeviceFromStorage()
            saveCookieDataToStorage(accountGuid, aCookie)
        }
        return aCookie
    }

    /**
     * Get A cookie for device from storage.
     * If no cookie for the device, a new cookie will be generated and saved to the local shared pref.
     *
     * @return A cookie data for the device.
     */
    @VisibleForTesting
    internal open fun getACookieForDeviceFromStorage(): ACookieData {
        var aCookie = retrieveCookieDataFromStorage(DEVICE)
        if (aCookie == null) {
            // This is the only place where new identity is created: it runs only when storage has
            // no device entry.
            aCookie = generateCookies()
            saveCookieDataToStorage(DEVICE, aCookie)
        }
        return aCookie
    }

    /**
     * Generates new cookies. This will be the device-wide A cookies (A1 and A3).
     */
    @VisibleForTesting
    internal open fun generateCookies(): ACookieData {
        // A1 and A3 are built from one shared ACookie instance.
        val aCookie = ACookie()
        val aCookieData = ACookieData(constructV0CookieString("A1", aCookie), constructV0CookieString("A3", aCookie))
        ACPLog.d(tag, "New V0 A Cookie generated: ${aCookieData.a1CookieString}; ${aCookieData.a3CookieString}")
        return aCookieData
    }

    private fun constructV0CookieString(name: String, acookie: ACookie): String {
        var cookieString = "$name=${acookie.serialize()}; "
        cookieString += "$COOKIE_PATH=/; "
        // Every generated cookie starts scoped to yahoo.com. Per-domain variants rewrite this
        // attribute later.
        cookieString += "$COOKIE_DOMAIN=yahoo.com; "
        cookieString += "$COOKIE_SECURE; "
        cookieString += COOKIE_HTTPONLY
        var sameSite: String? = null
        // Only names A1 and A3 receive SameSite. Any other name gets no SameSite attribute.
        if (name == "A1") {
            sameSite = COOKIE_SAMESITE_LAX
        } else if (name == "A3") {
            sameSite = COOKIE_SAMESITE_NONE
        }
        if (sameSite != null) {
            cookieString += "; $COOKIE_SAMESITE=$sameSite"
        }
        return cookieString
    }

    /**
     * Saves A cookie data for an account to local shared pref.
     */
    @VisibleForTesting
    internal open fun saveCookieDataToStorage(guid: String, cookieData: ACookieData) {
        getCookieDataSharedPreferences()?.edit()
                ?.putStringSet(getCookieDataStorageKey(guid), cookieData.toStringSet())
                ?.apply()
    }

    /**
     * Loads A cookie data for an account from local shared pref.
     *
     * @return A cookie data or null if not found in the storage.
     */
    @VisibleForTesting
    internal open fun retrieveCookieDataFromStorage(guid: String): ACookieData? {
        // getStringSet returns null both for a missing key and when the Context is gone. Either
        // case makes callers regenerate or fall back as if nothing were stored.
        val cookieDataStringSet = getCookieDataSharedPreferences()?.getStringSet(getCookieDataStorageKey(guid), null)
        return if (cookieDataStringSet != null) {
            ACookieData.fromStringSet(cookieDataStringSet)
        } else {
            null
        }
    }

    private fun getCookieDataStorageKey(guid: String) = "ACookieProvider_CookieData_$guid"

    /**
     * Cookie data is kept in a separate preference file from settings, so it can be cleared
     * without losing the current account or domains.
     */
    private fun getCookieDataSharedPreferences() = context.get()?.getSharedPreferences(SHARED_PREF_FILE_ACOOKIE_DATA, Context.MODE_PRIVATE)

    private fun getACookieProviderSharedPreferences() = context.get()?.getSharedPreferences(SHARED_PREF_FILE_ACOOKIEPROVIDER, Context.MODE_PRIVATE)

    /**
     * Null and the literal "device" both resolve to the same storage key.
     */
    private fun getGuid(guid: String?) = guid ?: DEVICE

    companion object {
        const val YCONFIG_SDK_NAME = "com.evnolin.mobile.acookieprovider" // For YConfig.
        private val ONE_YR_SECONDS = TimeUnit.DAYS.toSeconds(365)
        private const val DEFAULT_TLD = "yahoo.com"
        private const val DEVICE = "device"
        private const val LAST_PROMOTED = "last_promoted"
        const val COOKIE_MAX_AGE = "Max-Age"
        const val COOKIE_DOMAIN = "Domain"
        const val COOKIE_PATH = "Path"
        const val COOKIE_SECURE = "Secure"
        const val COOKIE_HTTPONLY = "HttpOnly"
        const val COOKIE_SAMESITE = "SameSite"
        const val COOKIE_SAMESITE_LAX = "Lax"
        const val COOKIE_SAMESITE_NONE = "None"
        private const val SHARED_PREF_FILE_ACOOKIEPROVIDER = "acookie_provider_default"
        private const val SHARED_PREF_FILE_ACOOKIE_DATA = "acookie_provider_cookie_data"
        private const val SHARED_PREF_KEY_CURRENT_ACCOUNT = "acookie_provider_current_account"
        private const val SHARED_PREF_KEY_TOP_LEVEL_DOMAINS = "acookie_provider_top_level_domains"
        private const val YCONFIG_KEY_TOP_LEVEL_DOMAINS = "top_level_domains"
        /**
         * The executor is shared by every instance, so notifications are ordered across the whole
         * process.
         */
        private val singleThreadExecutor: ExecutorService = Executors.newSingleThreadExecutor()

        @VisibleForTesting
        @Volatile
        internal var sInstance: ACookieProvider? = null

        @JvmStatic
        fun getInstance(context: Context): ACookieProvider? {
            // This is double-checked locking on a volatile field. The first check avoids taking
            // the lock once the instance exists.
            if (sInstance == null) {
                synchronized(ACookieProvider::class.java) {
                    // The debug flag is set before construction, so init's log calls already see
                    // it. It is set again on every call that finds sInstance null, including a
                    // losing race.
                    ACPLog.initDebugFlag(context)
                    if (sInstance == null) {
                        sInstance = ACookieProvider(context)
                    }
                }
            }
            return sInstance
        }

        /**
         * These defaults are used only when no set was saved. Once a config set is saved, it
         * replaces them across restarts.
         */
        private val DEFAULT_TLDS = setOf(
            DEFAULT_TLD,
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
    }
}
