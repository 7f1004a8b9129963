/*
 * Describes the JSON shape of a video playlist response as nested Kotlin data classes that Gson
 * fills in one pass. A CVideoModel holds a config, the config holds an experiment name and a
 * playlist, and each media item in the playlist carries instrument numbers, metadata and a publish
 * time. Every property is bound to its JSON key by @SerializedName, so a Kotlin property can be
 * renamed while its JSON key stays the same. The companion object adds three thumbnail tag
 * strings.
 */
package com.yahoo.otterdroid.model.remote

import com.google.gson.annotations.SerializedName

/**
 * The root object, which has only the "config" key.
 */
data class CVideoModel(
    @SerializedName("config")
    val config: CVConfig
) {

    data class CVConfig(
        @SerializedName("expName")
        val expName: String,
        @SerializedName("playlist")
        val playlist: CVPlaylist
    ) {
        /**
         * The videoRecommendations flag is read as a JSON boolean, next to the list of media
         * items.
         */
        data class CVPlaylist(
            @SerializedName("mediaItems")
            val mediaItems: List<CVMediaItem>,
            @SerializedName("videoRecommendations")
            val videoRecommendations: Boolean
        ) {
            /**
             * The JSON "id" key fills uuid, and "provider_publish_time" is kept as the raw string
             * from the JSON.
             */
            data class CVMediaItem(
                @SerializedName("id")
                val uuid: String,
                @SerializedName("instrument")
                val instrument: CVInstrument,
                @SerializedName("meta")
                val meta: CVMeta,
                @SerializedName("provider_publish_time")
                val providerPublishTime: String
            ) {
                /**
                 * Properties typed Any, such as liveState and the entries of entities, take
                 * whatever JSON shape arrives. Gson turns them into maps, lists, strings, doubles
                 * or booleans, so readers must check the type before using them. eventStart and
                 * eventEnd are Long, while duration is Int.
                 */
                data class CVMeta(
                    @SerializedName("description")
                    val description: String,
                    @SerializedName("duration")
                    val duration: Int,
                    @SerializedName("entities")
                    val entities: List<Any>,
                    @SerializedName("event_end")
                    val eventEnd: Long,
                    @SerializedName("event_start")
                    val eventStart: Long,
                    @SerializedName("header")
                    val header: CVHeader,
                    @SerializedName("live_state")
                    val liveState: Any,
                    @SerializedName("playlist_config")
                    val playlistConfig: CVPlaylistConfig,
                    @SerializedName("provider")
                    val provider: CVProvider,
                    @SerializedName("thumbnails")
                    val thumbnails: List<CVThumbnail>,
                    @SerializedName("title")
                    val title: String,
                    @SerializedName("url")
                    val url: String
                ) {
                    /**
                     * This header has only icons and label, and it is a different class from
                     * CVPlaylistConfig.CVHeader.
                     */
                    data class CVHeader(
                        @SerializedName("icons")
                        val icons: List<Any>,
                        @SerializedName("label")
                        val label: String
                    )

                    /**
                     * Four provider fields are typed Any, so their JSON can be any shape. The
                     * other fields are strings.
                     */
                    data class CVProvider(
                        @SerializedName("atlas_account_name")
                        val atlasAccountName: Any,
                        @SerializedName("name")
                        val name: String,
                        @SerializedName("provider_guid")
                        val providerGuid: String,
                        @SerializedName("provider_id")
                        val providerId: String,
                        @SerializedName("provider_object_ref")
                        val providerObjectRef: String,
                        @SerializedName("provider_url")
                        val providerUrl: String,
                        @SerializedName("secure_interval")
                        val secureInterval: Any,
                        @SerializedName("secure_key")
                        val secureKey: Any,
                        @SerializedName("serving_protocol")
                        val servingProtocol: Any
                    )

                    /**
                     * Holds one image size: tag is a text label, and width and height are numbers.
                     */
                    data class CVThumbnail(
                        @SerializedName("height")
                        val height: Int,
                        @SerializedName("tag")
                        val tag: String,
                        @SerializedName("url")
                        val url: String,
                        @SerializedName("width")
                        val width: Int
                    )

                    /**
                     * Inside this class, the name CVHeader resolves to the nested CVHeader below,
                     * which also has type, and not to CVMeta.CVHeader.
                     */
                    data class CVPlaylistConfig(
                        @SerializedName("header")
                        val header: CVHeader,
                        @SerializedName("is_bumper")
                        val isBumper: Boolean,
                        @SerializedName("section")
                        val section: CVSection,
                        @SerializedName("source")
                        val source: String
                    ) {
                        data class CVHeader(
                            @SerializedName("icons")
                            val icons: List<Any>,
                            @SerializedName("label")
                            val label: String,
                            @SerializedName("type")
                            val type: String
                        )

                        // The only data kept for the section is its type string.
                        data class CVSection(
                            @SerializedName("type")
                            val type: String
                        )
                    }
                }

                /**
                 * All five fields are integers except algo. The JSON keys "sec_index" and "sec_n"
                 * map to secIndex and secN.
                 */
                data class CVInstrument(
                    @SerializedName("algo")
                    val algo: String,
                    @SerializedName("index")
                    val index: Int,
                    @SerializedName("n")
                    val n: Int,
                    @SerializedName("sec_index")
                    val secIndex: Int,
                    @SerializedName("sec_n")
                    val secN: Int
                )
            }
        }
    }

    /**
     * These constants are reachable as CVideoModel.THUMBNAIL_TAG and so on, without any instance.
     */
    companion object {
        /**
         * This tag is a plain string in the same "widthxheight" form as a thumbnail's width and
         * height.
         */
        const val THUMBNAIL_TAG = "412x232"
        const val THUMBNAIL_TAG_BACKUP = "370x222"
        const val THUMBNAIL_TAG_ORIGINAL = "original"
    }
}
