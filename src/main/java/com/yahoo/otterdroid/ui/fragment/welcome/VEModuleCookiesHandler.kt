package com.yahoo.otterdroid.ui.fragment.welcome

import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.net.HttpCookie

internal class VEModuleCookiesHandler(private val fragment: WelcomeFragment) : (List<HttpCookie>) -> Unit {

    override fun invoke(cookies: List<HttpCookie>) {
        // Local-account users send their followed topics, joined by commas, to initialize. If
        // reading them fails, this falls back to initialize with cookies only. In every path, section order is
        // applied before the module starts.
        if (fragment.userManager.allowsLocalAccount()) {
            // This Single is not added to fragment.disposables.
            Single.create<String> { emitter ->
                val topicsJson = fragment.followingRepo.getFollowedTopicsDbSync().joinToString(",")
                emitter.onSuccess(topicsJson)
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                            onSuccess = { topicsJson ->
                                fragment.onSectionOrderReady()
                                fragment.veModule.initialize(cookies, topicsJson)
                            },
                            onError = {
                                fragment.onSectionOrderReady()
                                fragment.veModule.initialize(cookies)
                                PririTraManager.logHandledException(it)
                            }
                    )
        } else {
            // Without a local account there is no topic read. Section order is applied at once and
            // the module starts with cookies only.
            fragment.applySectionOrder()
            fragment.veModule.initialize(cookies)
        }
    }
}
