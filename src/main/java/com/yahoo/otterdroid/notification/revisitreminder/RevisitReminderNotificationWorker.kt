/*
 * Builds and posts the revisit reminder on an IO thread whenever remote config enables it. Only
 * trending sections supply the videos and the count, and the text is always the trending variant.
 * After the notification is posted and the analytics event is logged, the stored revisit sequence
 * is incremented. The new value is then handed to the schedule helper, which decides whether to
 * schedule another reminder. Errors are reported both before the sections are processed and after
 * posting.
 */
package com.yahoo.otterdroid.notification.revisitreminder

import android.content.Context
import androidx.work.WorkerParameters
import app.notification.revisit.BitmapToPairMapper
import com.quatador.mobile.analytics.Config.EventTrigger
import com.quatador.mobile.analytics.Config.EventType
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.android.vemodule.models.VEPlaylistSection
import com.yahoo.mobile.client.share.crashmanager.PririTraManager
import com.yahoo.otterdroid.R
import com.yahoo.otterdroid.model.local.ReminderNotification
import com.yahoo.otterdroid.notification.BaseReminderNotificationWorker
import com.yahoo.otterdroid.notification.NotificationIDs
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * A Worker class that is responsible for presenting trending videos in a notification.
 */
class RevisitReminderNotificationWorker(context: Context, workerParams: WorkerParameters) : BaseReminderNotificationWorker(context, workerParams) {

    override fun processSections(sectionsSingle: Single<List<VEPlaylistSection>>): Single<Any> {
        // When disabled remotely, this emits an empty string and leaves the sequence and
        // scheduling untouched.
        return if (!remoteConfig.shouldShowRevisitReminder) {
            Single.just("")
        } else
            sectionsSingle
                    .subscribeOn(Schedulers.io())
                    .doOnError(RevisitErrorLogger.errorLogger)
                    .map { sections: List<VEPlaylistSection> ->
                        val trendingSections = filterTrendingSections(sections)
                        // The number of playable trending videos becomes the title count and the
                        // logged cpos value.
                        val videos = collectPlayableVideos(trendingSections)
                        var firstVideo = videos.firstOrNull()
                        // With no playable trending video, the first video of any section supplies
                        // the tap intent and thumbnail while the count stays 0. With no videos at
                        // all, the id and thumbnail fall back to empty strings.
                        if (firstVideo == null) {
                            firstVideo = sections.flatMap { it.videos }.firstOrNull()
                        }
                        val intent = createContentIntent(firstVideo, "notification-revisit")
                        // The sequence argument is ignored by this worker's getNotificationText,
                        // so 0 is passed.
                        val pair = getNotificationText(context, videos.count(), 0)
                        val contentTitle = pair.first
                        val contentText = pair.second
                        // The following step loads the thumbnail, and an empty or failed load
                        // becomes a null bitmap rather than an error.
                        ReminderNotification(contentTitle, contentText, intent, firstVideo?.videoId ?: "", videos.count(), firstVideo?.thumbnailUrl ?: "")
                    }.flatMap { input: ReminderNotification -> loadNotificationImage(input.videoUuid, input.imageUrl).map (BitmapToPairMapper(input)).toSingle().onErrorReturnItem(Pair(input, null)) }
                    .map { bitmaps ->
                        //build and post notification
                        val (notificationData, bitmap) = bitmaps
                        // A null bitmap produces a notification without an image.
                        val builtNotification = buildNotification(context, notificationData, bitmap)
                        // Every revisit reminder is posted under the same ID, so a new one
                        // replaces any still showing.
                        notificationManager.notify(notificationId, builtNotification)
                        // track notification post
                        val params = mapOf("cpos" to notificationData.unwatchedCount)
                        val eventName = "revisit_reminder_notif_post"
                        val eventParams = HashMap<String, Any?>()
                        require(!eventName.isBlank()) { "Event name passed in was blank." }
                        if (params.isNotEmpty()) {
                            eventParams.putAll(params)
                        }
                        // Analytics errors are swallowed after being reported, so the sequence
                        // still advances and the next reminder can still be scheduled.
                        try {
                            val paramMap = EventParamMap.withDefaults().userInteraction(true)
                            if (eventParams.isNotEmpty()) {
                                paramMap.customParams(eventParams)
                            }
                            OathAnalytics.logEvent(eventName, EventType.STANDARD, EventTrigger.UNCATEGORIZED, paramMap)
                        } catch (e: Exception) {
                            PririTraManager.logHandledException(Error("Error while logging $eventName, error: $e"))
                        }

                        // Set up the scheduling for the next reminder
                        val currentSequenceNumber = appRepository.getRevisitReminderNotificationSequence()
                        // The increment is stored before calling the helper, which reads it back.
                        // For example, a stored 2 becomes 3, and 3 is what the helper receives.
                        appRepository.setRevisitReminderNotificationSequence(currentSequenceNumber + 1)
                        // The maybe prefix reflects that the helper receives the new sequence and
                        // may schedule nothing.
                        RevisitReminderScheduleHelper.maybeScheduleNotification(
                                context = context,
                                remoteConfig = remoteConfig,
                                sequence = appRepository.getRevisitReminderNotificationSequence()
                        )
                    }
                    .doOnError(RevisitErrorLogger.errorLoggerAlt)
                    .map(RevisitSuccessMapper.successMapper)
    }

    /**
     * Used as the ID for notify.
     */
    override val notificationId = NotificationIDs.REVISIT_REMINDER_NOTIFICATION_ID

    /**
     * The text is the same for every sequence: only unwatchedCount varies, and it is formatted
     * into the title.
     */
    override fun getNotificationText(context: Context, unwatchedCount: Int, sequence: Int): Pair<String, String> {
        val contentTitle = context.getString(R.string.reminder_notification_title_trending, unwatchedCount)
        val contentText = context.getString(R.string.reminder_notification_desc_trending)
        return Pair(contentTitle, contentText)
    }
}
