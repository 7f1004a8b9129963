/*
 * On any error it receives, writes false to the force-allow-local-account preference.
 */
package app.di

import com.yahoo.otterdroid.R
import io.reactivex.functions.Consumer

internal class ForceAllowLocalAccountConsumer(private val repo: FollowingRepository) : Consumer<Throwable> {

    @Throws(Exception::class)
    override fun accept(err: Throwable) {
        repo.settings.preferences.putBoolean(R.string.key_force_allow_local_account, false)
    }
}
