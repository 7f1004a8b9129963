/*
 * Emits each curated recommendation found in the remote config's recommendations array, paired
 * with its possibly null id, and then completes.
 */
package app.notifications

import com.yahoo.otterdroid.model.remote.CuratedRecommendation
import com.yahoo.otterdroid.recommendations.NotificationRecommendationsUpdateWorker
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class RecommendationsEmitter(private val worker: NotificationRecommendationsUpdateWorker) :
    ObservableOnSubscribe<Pair<String?, CuratedRecommendation>> {
    override fun subscribe(emitter: ObservableEmitter<Pair<String?, CuratedRecommendation>>) {
        // The config's own lookup applies an override of the key before the fetched value.
        val jsonArray = worker.remoteConfig.config.getJsonArray("recommendations")
        // A missing array emits nothing, but the stream still completes normally.
        for (recommendation in jsonArray?.let { CuratedRecommendation.fromJson(it) }
            ?: emptyList()) {
            emitter.onNext(Pair(recommendation.id, recommendation))
        }
        emitter.onComplete()
    }

}
