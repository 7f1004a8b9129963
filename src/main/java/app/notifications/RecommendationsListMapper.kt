/*
 * Hands the whole list of playlist sections to the worker's getSapiMediaItemsForRecommendations
 * and returns its stream of string/media item pairs unchanged. That pair type is exactly the input
 * SapiMediaItemMapper takes.
 */
package app.notifications

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.otterdroid.recommendations.NotificationRecommendationsUpdateWorker
import io.reactivex.Observable
import io.reactivex.functions.Function

class RecommendationsListMapper(
  val worker: NotificationRecommendationsUpdateWorker
) : Function<List<VEPlaylistSection>, Observable<Pair<String, SapiMediaItem>>> {
  override fun apply(t: List<VEPlaylistSection>): Observable<Pair<String, SapiMediaItem>> {
    return worker.getSapiMediaItemsForRecommendations(t)
  }

}
