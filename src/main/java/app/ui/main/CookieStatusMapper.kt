package app.ui.main

import com.yahoo.otterdroid.ui.activity.MainActivity
import io.reactivex.Single
import io.reactivex.functions.Function
import java.net.HttpCookie

/**
 * Ignores the incoming boolean and maps every emission to the guest (A and B) cookies.
 */
class CookieStatusMapper internal constructor(private val activity: MainActivity) : Function<Boolean, Single<List<HttpCookie>>> {

    override fun apply(aBoolean: Boolean): Single<List<HttpCookie>> {
        return activity.cookieManager.getABCookies()
    }
}
