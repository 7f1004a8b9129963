/*
 * Gson model for the event_meta object nested in CyvaNoEventData, binding namespaced JSON keys
 * that start with oath:cms:, oath:video:, oath:sports: or tag: to Kotlin properties.
 */
package app.cyvano.data

import com.google.gson.annotations.SerializedName

/**
 * Every field is a nullable String that defaults to null, so callers must convert any value they
 * need as another type. Because every parameter has a default, Gson can build it through the
 * no-argument constructor and leave missing keys null. The property names do not always mirror
 * their keys, so look up a field by its SerializedName value.
 */
data class CyvaNoEventMetaData(

    @SerializedName("description")
    var description: String? = null,

    @SerializedName("oath:cms:hidefromplaylist")
    var hideFromPlaylist: String? = null,

    @SerializedName("oath:cms:post_slate")
    var postSlate: String? = null,

    @SerializedName("oath:cms:provider")
    var cmsProvider: String? = null,

    @SerializedName("oath:cms:provider:category")
    var providerCategory: String? = null,

    @SerializedName("oath:cms:ready")
    var cmsReady: String? = null,

    @SerializedName("oath:cms:scheduled_slate")
    var scheduledSlate: String? = null,

    @SerializedName("oath:cms:skip_reco")
    var cmsSkip: String? = null,

    @SerializedName("oath:cms:thumbnail")
    var cmsThumbnail: String? = null,

    @SerializedName("oath:cms:videoreco")
    var cmsVideoRecord: String? = null,

    @SerializedName("oath:sports:nflgamekey")
    var nflGameKey: String? = null,

    @SerializedName("oath:video:nielsen_beacons")
    var nielsenBeacons: String? = null,

    @SerializedName("oath:video:uat_zone")
    var videoUatZone: String? = null,

    @SerializedName("oath:video:url:expand")
    var urlExpand: String? = null,

    @SerializedName("oath:video:us-national")
    var usNational: String? = null,

    @SerializedName("oath:video:video_test")
    var videoTest: String? = null,

    @SerializedName("tag:_lang")
    var language: String? = null,

    @SerializedName("tag:cdns")
    var cdns: String? = null,

    @SerializedName("tag:premium")
    var premium: String? = null,

    @SerializedName("tag:secure")
    var secure: String? = null,
) {

}
