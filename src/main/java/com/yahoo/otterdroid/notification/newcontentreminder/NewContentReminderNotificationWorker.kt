/*
 * Builds and posts the new-content reminder on an IO thread, but only while remote config enables
 * it. The pipeline picks videos from the playlist sections, builds a ReminderNotification, loads
 * its thumbnail, posts the notification and logs an analytics event. It then advances the stored
 * sequence and schedules the next reminder. The sequence kept in appRepository drives both which
 * sections are chosen and which strings are shown. It is read while building and incremented only
 * after posting, so consecutive reminders alternate between the trending and non-trending
 * variants.
 */
package com.yahoo.otterdroid.notification.newcontentreminder

import android.content.Context
import androidx.work.WorkerParameters
import app.notification.newcontent.BitmapToPairMapper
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
 * A Worker class that is responsible for presenting New Content videos in a notification.
 */
class NewContentReminderNotificationWorker(context: Context, workerParams: WorkerParameters) : BaseReminderNotificationWorker(context, workerParams) {

    override fun processSections(sectionsSingle: Single<List<VEPlaylistSection>>): Single<Any> {
        // When the reminder is switched off remotely, this emits an empty string without reading
        // sections, posting, advancing the sequence or scheduling another reminder.
        return if (!remoteConfig.shouldShowNewContentReminder) {
            Single.just("")
        } else
            sectionsSingle
                    .subscribeOn(Schedulers.io())
                    .doOnError(NewContentErrorLogger.errorLogger)
                    .map { sections: List<VEPlaylistSection> ->
                        val sequence = appRepository.getNewContentNotificationSequence()
                        // The parity of the sequence chooses the source. For example, sequence 3
                        // uses only trending sections, while sequence 4 uses every non-trending
                        // section. getNotificationText applies the same parity rule, so the text
                        // matches the videos.
                        val newContentSections = if(sequence % 2 != 0) {
                            filterTrendingSections(sections)
                        } else sections.filter { !trendingSectionIds.contains(it.type) }
                        // This count becomes the unwatched count shown in the title and logged as
                        // cpos.
                        val videos = collectPlayableVideos(newContentSections)
                        var firstVideo = videos.firstOrNull()
                        // If the chosen sections have no playable video, the first video of any
                        // section is used instead, while the count stays 0. If no section has
                        // videos, firstVideo stays null and the notification gets empty id and
                        // thumbnail strings.
                        if (firstVideo == null) {
                            firstVideo = sections.flatMap { it.videos }.firstOrNull()
                        }
                        val intent = createContentIntent(firstVideo, "notification-newcontent")
                        val pair = getNotificationText(context, videos.count(), sequence)
                        val contentTitle = pair.first
                        val contentText = pair.second
                        // The next step loads the thumbnail. An empty or failed load is turned
                        // into a pair with a null bitmap, so the notification is still posted,
                        // only without an image.
                        ReminderNotification(contentTitle, contentText, intent, firstVideo?.videoId ?: "", videos.count(), firstVideo?.thumbnailUrl ?: "")
                    }.flatMap { input: ReminderNotification -> loadNotificationImage(input.videoUuid, input.imageUrl).map (BitmapToPairMapper(input)).toSingle().onErrorReturnItem(Pair(input, null)) }
                    .map { bitmaps ->
                        // build and post notification
                        val (notificationData, bitmap) = bitmaps
                        // An image-less notification is built whenever the bitmap is null.
                        val builtNotification = buildNotification(context, notificationData, bitmap)
                        // Posting under the fixed notificationId means a newer reminder from this
                        // worker replaces an earlier one still shown.
                        notificationManager.notify(notificationId, builtNotification)
                        // track notification post
                        val params = mapOf("cpos" to notificationData.unwatchedCount)
                        val eventName = "new_content_notif_post"
                        val eventParams = HashMap<String, Any?>()
                        require(!eventName.isBlank()) { "Event name passed in was blank." }
                        if (params.isNotEmpty()) {
                            eventParams.putAll(params)
                        }
                        // Analytics failures are caught and reported here, so they cannot stop the
                        // sequence from advancing or the next reminder from being scheduled.
                        try {
                            val paramMap = EventParamMap.withDefaults().userInteraction(true)
                            if (eventParams.isNotEmpty()) {
                                paramMap.customParams(eventParams)
                            }
                            OathAnalytics.logEvent(eventName, EventType.STANDARD, EventTrigger.UNCATEGORIZED, paramMap)
                        } catch (e: Exception) {
                            PririTraManager.logHandledException(Error("Error while logging $eventName, error: $e"))
                        }
                        // The sequence is re-read from the repository and persisted before
                        // scheduling, which flips the parity for the next run. For example, 3
                        // becomes 4, so the next reminder uses non-trending sections and the vlc
                        // strings.
                        val sequence = appRepository.getNewContentNotificationSequence() + 1
                        appRepository.setNewContentNotificationSequence(sequence)
                        NewContentReminderScheduleHelper.scheduleNotificationForSequence(
                                    context = context,
                                    remoteConfig = remoteConfig,
                                    sequence = appRepository.getNewContentNotificationSequence()
                            )
                    }
                    .doOnError(NewContentErrorLogger.errorLoggerAlt)
                    .map(NewContentSuccessMapper.successMapper)
    }

    /**
     * This is the ID passed to notify, shared by every post from this worker.
     */
    override val notificationId = NotificationIDs.NEW_CONTENT_REMINDER_NOTIFICATION_ID

    /**
     * Odd sequences get the trending strings and even ones the vlc strings, with unwatchedCount
     * formatted into the title.
     */
    override fun getNotificationText(context: Context, unwatchedCount: Int, sequence: Int): Pair<String, String> {
        return if(sequence % 2 != 0) {
            Pair(context.getString(R.string.reminder_notification_title_trending, unwatchedCount),
                    context.getString(R.string.reminder_notification_desc_trending))
        } else {
            Pair(context.getString(R.string.reminder_notification_title_vlc, unwatchedCount),
                    context.getString(R.string.reminder_notification_desc_vlc))
        }
    }
}
