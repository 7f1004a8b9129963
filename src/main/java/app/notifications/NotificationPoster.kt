/*
 * Merges a pair of notification lists into one ordered batch and replaces everything currently
 * posted with it. The first list is the base order, and each item of the second is inserted at its
 * own position. Afterwards the posted count is logged.
 */
package app.notifications

import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.share.logging.Log
import com.yahoo.otterdroid.recommendations.NotificationRecommendationsUpdateWorker
import io.reactivex.functions.Function

class NotificationPoster(private val worker: NotificationRecommendationsUpdateWorker) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        val pair = t as Pair<*, *>
        val list = ArrayList<NotificationData>()
        list.addAll(pair.first as Collection<NotificationData>)
        val positionedItems: Iterable<NotificationData> = pair.second as Iterable<NotificationData>
        // Insertions run in iteration order into the growing list. For example, base [A,B] with X
        // at 0 and then Y at 2 gives [X,A,Y,B]. A position past the current size throws
        // IndexOutOfBoundsException.
        for (data in positionedItems)
            list.add(data.position, data)

        // All earlier notifications are cancelled first, so recommendations missing from this
        // batch disappear.
        worker.notificationManager.cancelAll()

        for (data in list) {
            Log.sLogLevel

            // Notifications sharing an id replace one another, so only the later one in the list
            // stays.
            worker.notificationManager.notify(data.id, data.notification)
        }

        OathAnalytics.logTelemetryEvent(
            "rec_posted",
            mapOf("count" to list.size.toString()),
            false
        )

        return Unit
    }
}
