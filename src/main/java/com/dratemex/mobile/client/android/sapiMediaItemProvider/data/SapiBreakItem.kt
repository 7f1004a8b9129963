/*
 * Models one ad break as a parcelable break item. Fixed descriptive fields come from the Builder
 * or from a parcel. Per-ad runtime values, such as latencies, the resolved Ad, the beacon flag and
 * OM init info, live in one RuntimeSapiBreakItemData holder. Each runtime setter swaps that holder
 * for a copy. Asset and tracking getters derive everything from the current Ad and fall back to
 * empty or UNDEFINED values when no ad is set. writeToParcel and Creator.createFromParcel must
 * write and read fields in the same order.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

import android.os.Parcel
import android.os.Parcelable

import com.dratemex.mobile.ad.client.model.Ad
import com.dratemex.mobile.ad.client.model.AdType
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source

/**
 * Because this is a data class, equals, hashCode and copy cover every constructor parameter. That
 * includes the runtime holder and the mediator, so setting a runtime property changes equality.
 */
data class SapiBreakItem(
    private val id: String?,
    private val source: Source<*>?,
    private val type: String?,
    private var duration: Float,
    private val config: SapiInteractionConfig?,
    private val customInfo: Map<String, String> = mutableMapOf(),
    private var runtimeSapiBreakItemData: RuntimeSapiBreakItemData = RuntimeSapiBreakItemData(),
    private var adEventMediator: AdEventMediatorI? = null
) : BreakItem, RuntimeSapiBreakItemDataI {

    override fun getId(): String? {
        return id
    }

    override fun getSource(): Source<*>? {
        return source
    }

    override fun getType(): String? {
        return type
    }

    override fun getDuration(): Float {
        return duration
    }

    override fun getConfig(): SapiInteractionConfig? {
        return config
    }

    override fun getCustomInfo(): Map<String, String> {
        return customInfo
    }

    fun getAdEventMediator(): AdEventMediatorI? {
        return adEventMediator
    }

    /**
     * The Builder never supplies a mediator, so built items hold null until this is called. The
     * mediator is the last field written to the parcel.
     */
    fun setAdEventMediator(mediatorI: AdEventMediatorI) {
        adEventMediator = mediatorI
    }

    override var adInitializationLatencyMs: Long?
        get() = runtimeSapiBreakItemData.adInitializationLatencyMs
        set(value) {
            // This setter and every runtime setter below replace the whole holder with a copy
            // instead of changing it in place. A holder fetched earlier through runtimeData keeps
            // the values it had then.
            runtimeSapiBreakItemData = runtimeSapiBreakItemData.copy(adInitializationLatencyMs = value)
        }

    override var adResolutionLatencyMs: Long?
        get() = runtimeSapiBreakItemData.adResolutionLatencyMs
        set(value) {
            runtimeSapiBreakItemData = runtimeSapiBreakItemData.copy(adResolutionLatencyMs = value)
        }

    override var networkLatencyMs: Long?
        get() = runtimeSapiBreakItemData.networkLatencyMs
        set(value) {
            runtimeSapiBreakItemData = runtimeSapiBreakItemData.copy(networkLatencyMs = value)
        }

    override var isAdViewBeaconFired: Boolean
        get() = runtimeSapiBreakItemData.isAdViewBeaconFired
        set(value) {
            runtimeSapiBreakItemData = runtimeSapiBreakItemData.copy(isAdViewBeaconFired = value)
        }

    override var ad: Ad?
        get() = runtimeSapiBreakItemData.ad
        set(value) {
            runtimeSapiBreakItemData = runtimeSapiBreakItemData.copy(ad = value)
        }

    override var refId: String?
        get() = runtimeSapiBreakItemData.refId
        set(value) {
            runtimeSapiBreakItemData = runtimeSapiBreakItemData.copy(refId = value)
        }

    override var responseParseTimeMs: Long?
        get() = runtimeSapiBreakItemData.responseParseTimeMs
        set(value) {
            runtimeSapiBreakItemData = runtimeSapiBreakItemData.copy(responseParseTimeMs = value)
        }

    override var omInitInfo: OMInitInfo
        get() = runtimeSapiBreakItemData.omInitInfo
        set(value) {
            runtimeSapiBreakItemData = runtimeSapiBreakItemData.copy(omInitInfo = value)
        }

    /**
     * Returns the holder current at call time. A later runtime setter installs a new instance, so
     * this result does not track later changes.
     */
    val runtimeData: RuntimeSapiBreakItemData
        get() = runtimeSapiBreakItemData

    override fun getAssetURI(): String? {
        // Uses only the first media file's URL. Returns null when there is no ad, no media file
        // list, or an empty list.
        return ad?.mediaFiles?.getOrNull(0)?.url
    }

    val adType: AdType
        get() {
            // Items whose ad has not been set yet report UNDEFINED rather than null.
            return ad?.type ?: AdType.UNDEFINED
        }

    val loggingObject: Map<String, String>
        get() {
            // Returns an empty map when there is no ad, so callers can read keys without a null
            // check.
            return ad?.logging ?: mapOf()
        }

    val fallbackLoggingObject: List<Map<String, String>>
        get() {
            return ad?.fallbackLogging ?: emptyList()
        }

    val impressionTrackingUrls: List<String>
        get() {
            // Flattens every impression tracking entry into one new list, in entry order. For
            // example, entries with 2 and 1 URLs give a 3-URL list. Returns an empty list when
            // there is no ad.
            return ad?.let {
                mutableListOf<String>().apply {
                    it.adTracking.impression.forEach { s -> addAll(s.urls) }
                }
            } ?: emptyList()
        }

    /**
     * The tracking getters below repeat the same flattening for another event list of the ad.
     */
    val startTrackingUrls: List<String>
        get() {
            return ad?.let {
                mutableListOf<String>().apply {
                    it.adTracking.start.forEach { s -> addAll(s.urls) }
                }
            } ?: emptyList()
        }

    val firstQuartileTrackingUrls: List<String>
        get() {
            return ad?.let {
                mutableListOf<String>().apply {
                    it.adTracking.firstQuartile.forEach { s -> addAll(s.urls) }
                }
            } ?: emptyList()
        }

    /**
     * Reads the midpoint tracking list under the second-quartile name.
     */
    val secondQuartileTrackingUrls: List<String>
        get() {
            return ad?.let {
                mutableListOf<String>().apply {
                    it.adTracking.midpoint.forEach { s -> addAll(s.urls) }
                }
            } ?: emptyList()
        }

    val thirdQuartileTrackingUrls: List<String>
        get() {
            return ad?.let {
                mutableListOf<String>().apply {
                    it.adTracking.thirdQuartile.forEach { s -> addAll(s.urls) }
                }
            } ?: emptyList()
        }

    val completedTrackingUrls: List<String>
        get() {
            return ad?.let {
                mutableListOf<String>().apply {
                    it.adTracking.complete.forEach { s -> addAll(s.urls) }
                }
            } ?: emptyList()
        }

    val clickTrackingUrls: List<String>
        get() {
            return ad?.let {
                mutableListOf<String>().apply {
                    it.adTracking.click.forEach { s -> addAll(s.urls) }
                }
            } ?: emptyList()
        }

    val muteTrackingUrls: List<String>
        get() {
            return ad?.let {
                mutableListOf<String>().apply {
                    it.adTracking.mute.forEach { s -> addAll(s.urls) }
                }
            } ?: emptyList()
        }

    val unmuteTrackingUrls: List<String>
        get() {
            return ad?.let {
                mutableListOf<String>().apply {
                    it.adTracking.unmute.forEach { s -> addAll(s.urls) }
                }
            } ?: emptyList()
        }

    val opportunityTrackingUrls: List<String>
        get() {
            return ad?.let {
                mutableListOf<String>().apply {
                    it.adTracking.opportunity.forEach { s -> addAll(s.urls) }
                }
            } ?: emptyList()
        }

    val errorTrackingUrls: List<String>
        get() {
            return ad?.let {
                mutableListOf<String>().apply {
                    // Error tracking URLs, flattened in the same way as the other event lists.
                    it.adTracking.error.forEach { s -> addAll(s.urls) }
                }
            } ?: emptyList()
        }

    // The duration is kept in seconds.
    fun setDurationMs(durationMs: Long) {
        // Long divided by Float gives a Float, so 2500 ms becomes 2.5 seconds rather than a
        // truncated 2.
        duration = durationMs / 1000.0f
    }

    /**
     * Fluent builder for the descriptive fields only. The built item gets a default empty runtime
     * holder and a null mediator.
     */
    class Builder {
        private var id: String? = null
        private var source: Source<*>? = null
        private var type: String? = null
        /**
         * Duration defaults to 0 seconds when duration() is never called.
         */
        private var duration: Float = 0.0f
        private var config: SapiInteractionConfig? = null
        private var customInfo: Map<String, String> = mutableMapOf()

        fun id(id: String?): Builder {
            this.id = id
            return this
        }

        fun source(source: Source<*>?): Builder {
            this.source = source
            return this
        }

        fun type(type: String?): Builder {
            this.type = type
            return this
        }

        fun duration(duration: Float): Builder {
            this.duration = duration
            return this
        }

        fun config(config: SapiInteractionConfig?): Builder {
            this.config = config
            return this
        }

        fun customInfo(customInfo: MutableMap<String, String>): Builder {
            // Stores the caller's map reference without copying it, so the caller's later edits to
            // that map show through the built item.
            this.customInfo = customInfo
            return this
        }

        /**
         * Passes arguments positionally, so their order must match the data class constructor.
         */
        fun build(): SapiBreakItem {
            return SapiBreakItem(
                id,
                source,
                type,
                duration,
                config,
                customInfo
            )
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match createFromParcel: id, source, type, duration, config, pair
     * count with key/value pairs, runtime holder, then mediator.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(id)
            writeParcelable(source, flags)
            writeString(type)
            writeFloat(duration)
            writeParcelable(config, flags)
            // The pair count comes first so the reader knows how many key/value strings to read
            // back.
            writeInt(customInfo.size)
            customInfo.forEach {
                writeString(it.key)
                writeString(it.value)
            }
            // The holder is written inline with no class name. The reader therefore rebuilds it
            // with RuntimeSapiBreakItemData.CREATOR instead of readParcelable.
            runtimeData.writeToParcel(dest, 0)
            writeParcelable(adEventMediator, flags)
        }
    }

    class Creator : Parcelable.Creator<SapiBreakItem> {
        /**
         * Arguments are evaluated left to right, which matches the write order in writeToParcel.
         */
        override fun createFromParcel(source: Parcel): SapiBreakItem {
            return SapiBreakItem(
                source.readString(),
                source.readParcelable(SapiBreakItem::class.java.classLoader),
                source.readString(),
                source.readFloat(),
                source.readParcelable(SapiBreakItem::class.java.classLoader),
                @Suppress("UNCHECKED_CAST")
                (mutableMapOf<String?, String?>().apply {
                    // Reads the count, then that many key/value pairs. Each key is read before its
                    // value because put's arguments are evaluated in order. A repeated key keeps
                    // its last value.
                    repeat(source.readInt()) {
                        put(source.readString(), source.readString())
                    }
                } as Map<String, String>),
                RuntimeSapiBreakItemData.CREATOR.createFromParcel(source),
                source.readParcelable(SapiBreakItem::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<SapiBreakItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SapiBreakItem> = Creator()

        @JvmStatic
        fun builder() = Builder()
    }
}
