package app.ui.main

import com.yahoo.otterdroid.ui.activity.MainActivity
import io.reactivex.functions.Function

/**
 * Ignores the incoming boolean and maps every emission to a cookie fetch result.
 */
class CookieStatusMapper internal constructor(private val activity: MainActivity) : Function<Boolean, Any> {

    override fun apply(aBoolean: Boolean): Any {
        return activity.cookieManager.fetchCookies()
    }
}
