/*
 * Models one tracked entry as a sealed hierarchy of five immutable data classes that all expose
 * the same eight shared properties, so callers can read ruleId, source, vendor and the rest
 * without checking the subtype. The subtypes differ only in their extra fields: adSeq on every
 * one, retryUrl on the first three, startTime from Working on, wrappers on WrapperItem and
 * Finished, placementId on the last three, and finishTime with Content or Reason on the final two.
 */
package com.valsatec.mobile.vrm.redux.state

sealed class Item {
    abstract val ruleId: String?
    abstract val source: Source
    abstract val adEngineType: String?
    abstract val vendor: String
    abstract val vendorName: String?
    abstract val ruleCompanyId: String?
    abstract val name: String?
    abstract val pblobId: String?

    sealed class Source {
        // Source holds either inline XML text or a URL, and a when over Source needs only these
        // two branches.
        data class Xml(val xml: String) : Source()
        data class Url(val url: String) : Source()
    }

    data class Idle(
        override val ruleId: String?,
        override val source: Source,
        override val adEngineType: String?,
        override val vendor: String,
        override val vendorName: String?,
        override val ruleCompanyId: String?,
        override val name: String?,
        override val pblobId: String?,
        val adSeq: Int,
        val retryUrl: String?
    ) : Item()

    /**
     * copy() keeps the same subtype, so turning an Idle into a Working means building a new
     * instance and supplying startTime.
     */
    data class Working(
        override val ruleId: String?,
        override val source : Source,
        override val adEngineType: String?,
        override val vendor: String,
        override val vendorName: String?,
        override val ruleCompanyId: String?,
        override val name: String?,
        override val pblobId: String?,
        val adSeq: Int,
        val retryUrl: String?,
        val startTime: Long
    ) : Item()

    data class WrapperItem(
        override val ruleId: String?,
        override val source : Source,
        override val adEngineType: String?,
        override val vendor: String,
        override val vendorName: String?,
        override val ruleCompanyId: String?,
        override val name: String?,
        override val pblobId: String?,
        val adSeq: Int,
        val retryUrl: String?,
        val wrappers: List<Wrapper>,
        val startTime: Long,
        val placementId: String?
    ) : Item()

    /**
     * Finished has no retryUrl field, so that value is dropped when one is built.
     */
    data class Finished(
        override val ruleId: String?,
        override val source : Source,
        override val adEngineType: String?,
        override val vendor: String,
        override val vendorName: String?,
        override val ruleCompanyId: String?,
        override val name: String?,
        override val pblobId: String?,
        val adSeq: Int,
        val wrappers: List<Wrapper>,
        val content: Content,
        val startTime: Long,
        val finishTime: Long,
        val placementId: String?
    ) : Item()

    /**
     * Failed keeps neither wrappers nor retryUrl, and records reason with both timestamps.
     */
    data class Failed(
        override val ruleId: String?,
        override val source : Source,
        override val adEngineType: String?,
        override val vendor: String,
        override val vendorName: String?,
        override val ruleCompanyId: String?,
        override val name: String?,
        override val pblobId: String?,
        val adSeq: Int,
        val reason: Reason,
        val startTime: Long,
        val finishTime: Long,
        val placementId: String?
    ) : Item()
}
