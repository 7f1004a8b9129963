/*
 * On each subscription, reads the following list from the fragment's repository and emits it
 * joined with commas, so [a, b] becomes "a,b".
 */
package app.curated.rx

import com.yahoo.otterdroid.ui.fragment.ExtrasMenuFragment
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

class JoinedExtrasSingle(private val fragment: ExtrasMenuFragment) : SingleOnSubscribe<String> {

    override fun subscribe(emitter: SingleEmitter<String>) {
        emitter.onSuccess(fragment.followingRepository.getFollowing().joinToString(","))
    }
}
