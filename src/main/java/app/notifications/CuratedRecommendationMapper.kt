/*
 * For one curated recommendation, loads its poster bitmap on the IO scheduler and maps it through
 * CuratedNotificationMapper with the item, the worker's context and notifyEnabled, then exposes
 * the result as an Observable. Only the pair's second element is used, and null is passed in place
 * of a media id.
 */
package app.notifications

import com.yahoo.otterdroid.model.remote.CuratedRecommendation
import com.yahoo.otterdroid.recommendations.NotificationRecommendationsUpdateWorker
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class CuratedRecommendationMapper(
  val worker: NotificationRecommendationsUpdateWorker,
  val indexRef: Ref.IntRef,
  val notifyEnabled: Boolean

) : Function<Pair<String?, CuratedRecommendation>, Observable<*>> {
  override fun apply(t: Pair<String?, CuratedRecommendation>): Observable<*> {
    return worker.loadPosterBitmap(null, t.second.imageUrl)
      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .map(CuratedNotificationMapper(worker, t.second, worker.context, notifyEnabled))
      .toObservable()
  }
}
