package app.notifications

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.yahoo.otterdroid.recommendations.NotificationRecommendationsUpdateWorker
import io.reactivex.Observable
import io.reactivex.functions.Function

class RecommendationsListMapper(
  val worker: NotificationRecommendationsUpdateWorker
) : Function<List<RecommendationEntry>, Observable<Pair<String, SapiMediaItem>>> {
  /**
   * Expands one batch of recommendation entries into one emission per resolved media item, each
   * still paired with its key.
   */
  override fun apply(t: List<RecommendationEntry>): Observable<Pair<String, SapiMediaItem>> {
    return worker.getSapiMediaItemsForRecommendations(t)
  }

}
