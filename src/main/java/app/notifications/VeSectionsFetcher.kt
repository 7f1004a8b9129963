/*
 * Ignores the auth response it receives and returns worker.getVeSections(). Its input type matches
 * VeSectionsMapper's output, so it can follow that step in a chain.
 */
package app.notifications

import com.yahoo.otterdroid.model.remote.OtterAuthResponse
import com.yahoo.otterdroid.recommendations.RxVeModuleSectionsWorker
import io.reactivex.Single
import io.reactivex.functions.Function

class VeSectionsFetcher(val worker: RxVeModuleSectionsWorker) :
  Function<OtterAuthResponse, Single<*>> {
  override fun apply(t: OtterAuthResponse): Single<*> {
    return worker.getVeSections()
  }
}
