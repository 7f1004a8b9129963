package app.notifications

import app.config.fetch.ConfigOverrides
import app.config.fetch.PropertyKey
import com.yahoo.otterdroid.model.remote.CuratedRecommendation
import com.yahoo.otterdroid.recommendations.NotificationRecommendationsUpdateWorker
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class RecommendationsEmitter(private val worker: NotificationRecommendationsUpdateWorker) :
    ObservableOnSubscribe<Pair<String?, CuratedRecommendation>> {
    override fun subscribe(emitter: ObservableEmitter<Pair<String?, CuratedRecommendation>>) {
        val config = worker.remoteConfig.getConfig()

        val namespacePrefix = config.namespace
        val propKey = "recommendations"

        val extra = config.holder.extra
        val propertyKey = PropertyKey(namespacePrefix, propKey)
        val overrides = extra?.overrides

        // an override, when present, is used even if it holds no array
        val jsonArray =
            if (overrides != null && overrides.containsKey(propertyKey)) {
                ConfigOverrides.findOverride(propertyKey, overrides)
            } else {
                config.getJsonArray(propKey)
            }

        // A null array emits nothing and just completes.
        for (recommendation in jsonArray?.let { CuratedRecommendation.fromJson(it) }
            ?: emptyList()) {
            // Ids may be null, so the key of each pair may be null.
            emitter.onNext(Pair(recommendation.id, recommendation))
        }
        emitter.onComplete()
    }

}
