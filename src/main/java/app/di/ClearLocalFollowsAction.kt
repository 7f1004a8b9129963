/*
 * Rx Action that wipes local follows: it deletes every table row, empties the repository's topic
 * cache and stores false for the forced local-account setting.
 */
package app.di

import com.yahoo.otterdroid.R

import io.reactivex.functions.Action

class ClearLocalFollowsAction(val repository: FollowingRepository) : Action {
    override fun run() {
        (repository.localDao).deleteAll()
        repository.getTopicCache().clear()
        repository.settings.valueStore[R.string.key_force_allow_local_account] = false
    }
}
