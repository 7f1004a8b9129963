/*
 * Takes the cookies from sign-in and checks the account's restriction with them off the main
 * thread. On success it builds a greeting, then syncs locally followed topics when the following
 * repo asks for it. It calls onPlaylistLoaded once the sync is done; if the sync fails, the error
 * is logged and the playlist still loads. If the restriction check fails, the sign-in error state
 * is shown instead. The restriction check and the sync Completable are both added to the
 * fragment's disposables.
 */
package com.yahoo.otterdroid.ui.fragment.welcome

import com.yahoo.otterdroid.util.OtterCookieManager
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.R
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.net.HttpCookie

internal class UserCookiesHandler(
        private val fragment: WelcomeFragment
) : (List<HttpCookie>) -> Unit {
    override fun invoke(cookies: List<HttpCookie>) {
        // Cookies are joined into one string for the check, which runs on io with results on the
        // main thread. The greeting uses the account email, or an empty name when there is no
        // account. On error, the detail names the user account if none exists, and otherwise the
        // cookies.
        fragment.disposables += fragment.authManager.checkRestriction(OtterCookieManager.formatCookiesString(cookies))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onSuccess = {
                            val name = fragment.userManager.getAccount()?.email ?: ""
                            val message = fragment.getString(if (fragment.isFirstTimeLaunch) R.string.welcome_greeting_first_time_member else R.string.welcome_greeting_returning_member, name)

                            // Sync locally followed topics before continuing
                            fragment.disposables += Completable.create { emitter ->
                                if (fragment.followingRepo.shouldSyncLocallyFollowedTopics()) {
                                    // The outer emitter completes only when this sync finishes, so
                                    // onPlaylistLoaded waits for it. A sync error is passed to the
                                    // outer onError, where it is logged.
                                    fragment.followingRepo.syncLocallyFollowedTopics()
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribeBy(onError = emitter::onError, onComplete = emitter::onComplete)
                                } else {
                                    // No sync is needed, so this completes at once and the
                                    // playlist loads without waiting.
                                    emitter.onComplete()
                                }
                            }.subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeBy(
                                            onComplete = { fragment.onPlaylistLoaded(cookies, message) },
                                            onError = {
                                                fragment.onPlaylistLoaded(cookies, message)
                                                PririTraManager.logHandledException(it)
                                            }
                                    )
                        },
                        onError = {
                            fragment.showErrorState(
                                    fragment.getString(R.string.error_generic_title),
                                    fragment.getString(R.string.sign_in_error_description),
                                    "Error in retrieving " + if (fragment.userManager.getAccount() == null) "user account" else "cookies after sign-in.",
                                    "welcome_error_sign_in"
                            )
                        }
                )
    }
}
