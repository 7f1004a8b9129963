/*
 * Runnable that shows a short debug toast, using the repository's context, reporting a 401 error
 * on the entities request.
 */
package com.yahoo.otterdroid.following

import android.widget.Toast

internal class EntityGroupsErrorToast(private val repository: FollowingRepository) : Runnable {

    override fun run() {
        Toast.makeText(repository.context, "Debug msg: 401 error returned for getting entities.", Toast.LENGTH_SHORT).show()
    }
}
