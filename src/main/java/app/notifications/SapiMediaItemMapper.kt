/*
 * For each string/media item pair, takes a position from a shared counter and loads the item's
 * poster bitmap on the IO scheduler. The bitmap is fetched by the item's id (or null when the
 * identifier is absent) and its poster URL. The result is mapped through
 * MediaItemNotificationMapper with the item, that position, the pair's string, the worker context
 * and source.
 */
package app.notifications

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem
import com.yahoo.otterdroid.recommendations.NotificationRecommendationsUpdateWorker
import io.reactivex.Observable
import io.reactivex.functions.Function
import kotlin.jvm.internal.Ref

class SapiMediaItemMapper(
  val worker: NotificationRecommendationsUpdateWorker,
  val index: Ref.IntRef,
  val source: Boolean
) : Function<Pair<String, SapiMediaItem>, Observable<*>> {
  override fun apply(t: Pair<String, SapiMediaItem>): Observable<*> {
    // The post-increment keeps the current value as this item's position and advances the counter
    // for the next call, so with element at 0, three pairs get 0, 1 and 2. Positions are fixed in
    // apply order, not in the order the bitmaps finish loading.
    val position = index.element++
    return worker.loadPosterBitmap(t.second.mediaItemIdentifier?.id, t.second.metaData.posterUrl)
      .subscribeOn(io.reactivex.schedulers.Schedulers.io())
      .map(
        MediaItemNotificationMapper(
          worker,
          t.second,
          position,
          t.first,
          worker.context,
          source
        )
      )
      .toObservable()
  }
}
