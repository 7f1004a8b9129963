/*
 * Holds the timestamps of one player's lifetime, from request to release, together with its
 * dimensions, and passes them between Android components as a Parcelable. Each timestamp stays at
 * -1 until it is set. Whenever an instance is created, including through copy or unparcelling, and
 * whenever playerSessionId changes, the session id is published as the crash-reporting tag.
 */
package com.dratemex.mobile.client.android.analytics

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import app.log.BreadcrumbSource
import app.log.TinyLoggerHub
import com.dratemex.mobile.client.android.mediaitemprovider.data.PlayerDimensions

/**
 * This class represents the usage span between when a MediaItem is requested
 * for playback for a player.
 */

@Keep
data class PlayerSession(private var _playerSessionId: String = TelemetryUtil.generatePlayerInstanceGUID(),
                         var timeRequested: Long = -1,
                         var timeInitialized: Long = -1,
                         var timePrepared: Long = -1,
                         var timeReleased: Long = -1,
                         var _timeLoaded: Long = -1,
                         var timeToLoad: Long = -1,
                         var playerDimensions: PlayerDimensions = PlayerDimensions(-1, -1)) : Session(), Parcelable, BreadcrumbSource {

    var playerSessionId: String
        get() = _playerSessionId
        set(playerSessionID) {
            _playerSessionId = playerSessionID
            logBreadcrumb()
        }

    /**
     * Set timeRequested first, because this setter derives timeToLoad from it: a request at 1000
     * and a load at 1450 give 450. Assigning _timeLoaded directly skips this step.
     */
    var timeLoaded: Long
        get() = _timeLoaded
        set(loadTime) {
            timeToLoad = loadTime - timeRequested
            _timeLoaded = loadTime
        }

    override val breadcrumb: String
        get() = "PlayerSession: $playerSessionId"

    init {
        logBreadcrumb()
    }

    private fun logBreadcrumb() {
        TinyLoggerHub.DEFAULT.crashTagManager.setCrashTag(breadcrumb)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel exactly: one string, six
     * longs, then the dimensions.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(_playerSessionId)
        parcel.writeLong(timeRequested)
        parcel.writeLong(timeInitialized)
        parcel.writeLong(timePrepared)
        parcel.writeLong(timeReleased)
        parcel.writeLong(_timeLoaded)
        parcel.writeLong(timeToLoad)
        parcel.writeParcelable(playerDimensions, flags)
    }

    companion object {
        @JvmField
        @Keep
        val CREATOR = object : Parcelable.Creator<PlayerSession> {
            override fun createFromParcel(parcel: Parcel): PlayerSession {
                return PlayerSession(
                        parcel.readString()!!,
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readLong(),
                        parcel.readParcelable<PlayerDimensions>(PlayerSession::class.java.classLoader)!!)
            }

            override fun newArray(size: Int): Array<PlayerSession?> {
                return arrayOfNulls(size)
            }
        }
    }
}
