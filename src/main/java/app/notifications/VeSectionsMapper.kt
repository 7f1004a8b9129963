/*
 * Ignores the incoming list and returns the cookie manager's refresh stream, reached through
 * fetcher.owner.worker. Its OtterAuthResponse output is the input that VeSectionsFetcher expects.
 */
package app.notifications

import com.yahoo.otterdroid.model.remote.OtterAuthResponse
import com.yahoo.otterdroid.recommendations.VeSectionsFetch
import io.reactivex.Observable
import io.reactivex.functions.Function

class VeSectionsMapper(val fetcher: VeSectionsFetch) :
  Function<List<String>, Observable<OtterAuthResponse>> {
  override fun apply(t: List<String>): Observable<OtterAuthResponse> {
    return fetcher.owner.worker.cookieManager.refresh()
  }
}
