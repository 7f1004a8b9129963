/*
 * Turns a VAST XML string into a VrmItemsContainer that holds one result per Ad element, in
 * document order. invoke calls parse and maps pull-parser, IO and date-parse failures to a single
 * PARSING error. parse walks the document once with an XmlPullParser. It uses boolean flags to
 * track which InLine, Wrapper, Linear, TrackingEvents, VideoClicks, Icon and Verification elements
 * are open, and local accumulators to collect the current ad, icon and verification. Each closing
 * Ad tag passes the accumulated values to getVrmItemResult, which picks a content, wrapper or
 * error result, and then the per-ad accumulators are reset.
 */
package com.valsatec.mobile.vrm.redux.parsers

import android.net.Uri
import android.util.Xml
import com.valsatec.mobile.vrm.redux.state.Beacons
import com.valsatec.mobile.vrm.redux.state.Content
import com.valsatec.mobile.vrm.redux.state.Icon
import com.valsatec.mobile.vrm.redux.state.MediaFile
import com.valsatec.mobile.vrm.redux.state.Reason
import com.valsatec.mobile.vrm.redux.state.Size
import com.valsatec.mobile.vrm.redux.state.SkipOffset
import com.valsatec.mobile.vrm.redux.state.Verification
import com.valsatec.mobile.vrm.redux.state.VrmItemResult
import com.valsatec.mobile.vrm.redux.state.VrmItemsContainer
import com.valsatec.mobile.vrm.redux.state.Wrapper
import java.io.IOException
import java.io.StringReader
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.LinkedList
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Keeps no state between calls: every accumulator is local to parse, and parseTime builds its own
 * formatter, so one instance can be invoked repeatedly.
 */
class VastParser : (String) -> VrmItemsContainer {
    /**
     * Single forward pass over the pull-parser events. Container tags toggle nesting flags, leaf
     * tags are read with the trim extension, and each Ad end tag emits one result. Because trim()
     * without an index calls nextText, it leaves the parser on that element's END_TAG. That tag is
     * then skipped by the next() at the bottom of the loop, so leaf end tags never reach the
     * dispatch.
     */
    @Throws(Exception::class)
    @Suppress("ComplexMethod", "NestedBlockDepth", "LongMethod")
    private fun parse(vastXml: String?): VrmItemsContainer {
        // Only null or zero-length input takes this branch; whitespace-only input goes to the
        // parser and fails there as PARSING.
        if (vastXml.isNullOrEmpty()) {
            return VrmItemsContainer(
                VrmItemResult.Error(Reason.EMPTY_RESPONSE)
            )
        }

        // Per-ad accumulators are vars because they are replaced with fresh collections after each
        // Ad, not cleared. The collections already handed to an earlier result are therefore never
        // mutated afterwards.
        var beaconsMap = hashMapOf<String, List<String>>()
        var verifications = arrayListOf<Verification>()
        var jsResourceTrackers = arrayListOf<String>()
        var iconClickTrackers = arrayListOf<String?>()
        var iconViewTrackers = arrayListOf<String?>()
        var icons = arrayListOf<Icon>()

        // With namespace processing off, element names are compared as raw strings, prefix
        // included.
        val parser: XmlPullParser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(StringReader(vastXml))
        // nextTag moves to the first start tag. require then throws XmlPullParserException unless
        // that tag is VAST, which invoke reports as PARSING.
        parser.nextTag()
        parser.require(XmlPullParser.START_TAG, null, "VAST")

        var mediaFiles: ArrayList<MediaFile> = arrayListOf()

        val vrmItems: MutableList<VrmItemResult> = LinkedList()

        var id: String? = null
        var adSystem: String? = null
        var targetUrl: String? = null
        var redirectTargetUrl: String? = null
        var duration: Int? = null
        var sequence: Int? = null
        var skipOffset: SkipOffset? = null
        var placementId: String? = null

        // Icon accumulators are filled from Icon attributes and child elements, and reset at each
        // Icon end tag.
        var iconProgram: String? = null
        var iconXPosition: String? = null
        var iconYPosition: String? = null
        var iconApiFramework: String? = null
        var iconPxRatio: String? = null
        var iconStaticResource: String? = null
        var iconCreativeType: String? = null
        var iconClickThrough: String? = null
        var iconWidth = 0
        var iconHeight = 0
        var iconOffset = 0
        var iconDuration = 0

        // Verification accumulators are filled between the Verification start and end tags.
        var jsResource: String? = null
        var vendor: String? = null
        var params: String? = null

        // Nesting flags are set on a start tag and cleared on the matching end tag through
        // getNestingValue. Nested elements with the same name are not counted.
        var inLineTag = false
        var inVideoClicksTag = false
        var inTrackingEventsTag = false
        var inLinearTag = false
        var inWrapperTag = false
        var inIconTag = false
        var inVerificationTag = false

        var eventType = parser.next()

        while (eventType != XmlPullParser.END_DOCUMENT) {
            when (parser.name) {
                // Text and other unnamed events carry no name, so they are skipped here without
                // touching any flag.
                null -> {
                    eventType = parser.next()
                    continue
                }

                "InLine" -> {
                    // Container elements only toggle their flag and then move on. For example,
                    // START_TAG of InLine sets inLineTag to true and its END_TAG sets it back to
                    // false.
                    inLineTag = getNestingValue(eventType, inLineTag)
                    eventType = parser.next()
                    continue
                }

                "VideoClicks" -> {
                    inVideoClicksTag = getNestingValue(eventType, inVideoClicksTag)
                    eventType = parser.next()
                    continue
                }

                "TrackingEvents" -> {
                    inTrackingEventsTag = getNestingValue(eventType, inTrackingEventsTag)
                    eventType = parser.next()
                    continue
                }

                "Linear" -> {
                    inLinearTag = getNestingValue(eventType, inLinearTag)
                    // The skipoffset attribute must be read on the start tag, because an end tag
                    // has no attributes.
                    if (eventType == XmlPullParser.START_TAG) {
                        for (i in 0 until parser.attributeCount) {
                            val name = parser.getAttributeName(i)
                            when (name) {
                                "skipoffset" -> skipOffset = parseSkipOffset(parser.trim(i)!!)
                            }
                        }
                    }
                    eventType = parser.next()
                    continue
                }

                "Wrapper" -> {
                    inWrapperTag = getNestingValue(eventType, inWrapperTag)
                    eventType = parser.next()
                    continue
                }

                "Ad" -> {
                    // On an Ad start tag, id is stored untrimmed while sequence is trimmed and
                    // converted to Int. A non-numeric sequence raises NumberFormatException, which
                    // invoke does not map and rethrows.
                    when (eventType) {
                        XmlPullParser.START_TAG -> {
                            for (i in 0 until parser.attributeCount) {
                                val name = parser.getAttributeName(i)
                                when (name) {
                                    "id" -> id = parser.getAttributeValue(i)
                                    "sequence" -> sequence = parser.trim(i)?.toInt() ?: throw XmlPullParserException("sequence is empty")
                                }
                            }
                            eventType = parser.next()
                            continue
                        }

                        XmlPullParser.END_TAG -> {
                            // Every closing Ad yields exactly one entry, possibly an Error. One
                            // bad ad therefore does not drop its neighbours, and the list order
                            // matches the document.
                            vrmItems.add(
                                getVrmItemResult(
                                    id,
                                    adSystem,
                                    targetUrl,
                                    redirectTargetUrl,
                                    duration,
                                    mediaFiles,
                                    beaconsMap,
                                    sequence,
                                    skipOffset,
                                    icons,
                                    verifications,
                                    placementId
                                )
                            )
                            // Fresh collections are assigned so the result just built keeps its
                            // own lists, while the next Ad starts empty.
                            mediaFiles = arrayListOf()
                            verifications = arrayListOf()
                            beaconsMap = hashMapOf()
                            icons = arrayListOf()
                            adSystem = null
                            id = null
                            targetUrl = null
                            redirectTargetUrl = null
                            duration = null
                            sequence = null
                            skipOffset = null
                            placementId = null
                            // The flags are reset here in case the end tags were missing.
                            // inIconTag and inVerificationTag are not reset.
                            inLineTag = false
                            inVideoClicksTag = false
                            inLinearTag = false
                            inWrapperTag = false
                            inTrackingEventsTag = false
                            eventType = parser.next()
                            continue
                        }
                    }
                }
            }
            // Icon and Verification blocks are only recognised while an InLine or Wrapper is open,
            // so elements with these names elsewhere are ignored.
            if (inLineTag || inWrapperTag) {
                when (parser.name) {
                    "Icon" -> {
                        when (eventType) {
                            // Icon attributes are parsed on the start tag. width and height must
                            // be integers, offset and duration go through parseTime, and a missing
                            // or malformed value throws before the Icon is built.
                            XmlPullParser.START_TAG -> {
                                for (i in 0 until parser.attributeCount) {
                                    when (parser.getAttributeName(i)) {
                                        "program" -> iconProgram = parser.trim(i)
                                        "width" -> iconWidth = parser.trim(i)?.toInt()
                                            ?: throw XmlPullParserException("width is empty")
                                        "height" -> iconHeight = parser.trim(i)?.toInt()
                                            ?: throw XmlPullParserException("height is empty")
                                        "xPosition" -> iconXPosition = parser.trim(i)
                                            ?: throw XmlPullParserException("xPosition is empty")
                                        "yPosition" -> iconYPosition = parser.trim(i)
                                            ?: throw XmlPullParserException("yPosition is empty")
                                        "offset" -> iconOffset = parseTime(parser.trim(i)!!)
                                        "duration" -> iconDuration = parseTime(parser.trim(i)!!)
                                        "apiFramework" -> iconApiFramework = parser.trim(i)
                                        "pxratio" -> iconPxRatio = parser.trim(i)
                                    }
                                }
                                inIconTag = true
                                eventType = parser.next()
                                continue
                            }

                            // On the Icon end tag, the accumulated attributes, resource and
                            // trackers become one Icon in the current ad's list. Null tracker
                            // texts are dropped by filterNotNull.
                            XmlPullParser.END_TAG -> {
                                @Suppress("UNCHECKED_CAST")
                                icons.add(
                                    Icon(
                                        iconProgram,
                                        iconWidth,
                                        iconHeight,
                                        iconXPosition,
                                        iconYPosition,
                                        iconOffset,
                                        iconDuration,
                                        iconApiFramework,
                                        iconPxRatio,
                                        iconStaticResource,
                                        iconCreativeType,
                                        iconClickThrough,
                                        iconClickTrackers.filterNotNull(),
                                        iconViewTrackers.filterNotNull()
                                    )
                                )

                                // Icon state is reset field by field. The size and time defaults
                                // go back to 0, so an Icon that omits them is built with 0 rather
                                // than the previous icon's values.
                                iconClickTrackers = arrayListOf()
                                iconViewTrackers = arrayListOf()
                                iconProgram = null
                                iconXPosition = null
                                iconYPosition = null
                                iconApiFramework = null
                                iconPxRatio = null
                                iconStaticResource = null
                                iconCreativeType = null
                                iconClickThrough = null
                                inIconTag = false
                                iconWidth = 0
                                iconHeight = 0
                                iconOffset = 0
                                iconDuration = 0
                                eventType = parser.next()
                                continue
                            }

                            else -> inIconTag = true
                        }
                    }

                    "Verification" -> {
                        when (eventType) {
                            // Only the vendor attribute is read here; the resource, parameters and
                            // trackers come from child elements handled further down.
                            XmlPullParser.START_TAG -> {
                                for (i in 0 until parser.attributeCount) {
                                    when (parser.getAttributeName(i)) {
                                        "vendor" -> vendor = parser.trim(i)
                                    }
                                }
                                inVerificationTag = true
                                eventType = parser.next()
                                continue
                            }

                            XmlPullParser.END_TAG -> {
                                // A Verification without a JavaScriptResource is discarded along
                                // with its trackers and parameters.
                                if (jsResource != null) {
                                    verifications.add(
                                        Verification(
                                            jsResource,
                                            vendor,
                                            params,
                                            jsResourceTrackers
                                        )
                                    )
                                }
                                // A new tracker list is assigned so the list owned by the
                                // Verification just added is left as it was.
                                jsResourceTrackers = arrayListOf()
                                jsResource = null
                                vendor = null
                                params = null
                                inVerificationTag = false
                                eventType = parser.next()
                                continue
                            }
                        }
                    }
                }
            }
            // From here on only start tags are handled. Each leaf read below consumes the
            // element's text through nextText.
            if (eventType == XmlPullParser.START_TAG) {
                if (inLineTag || inWrapperTag) {
                    when (parser.name) {
                        "AdSystem" -> adSystem = parser.trim()
                        "Duration" -> {
                            // A Duration with no text becomes an empty string, and parseTime
                            // throws ParseException on it, so the whole document is reported as
                            // PARSING.
                            duration = parseTime(parser.trim() ?: "")
                        }
                        "Error" -> addTracker(parser.trim(), parser.name, beaconsMap)
                        "Impression" -> {
                            // The impression URL is stored first. It is then inspected to take a
                            // placement id from one fixed query parameter, but only for one
                            // specific host.
                            val impressionUrl = parser.trim()
                            addTracker(impressionUrl, parser.name, beaconsMap)
                            val uri = Uri.parse(impressionUrl)
                            val host = uri.host
                            if ("log.adaptv.advertising.com" == host) {
                                val parameterPlacement = uri.getQueryParameter("5")
                                // The first non-empty placement value within the current ad wins.
                                // Later impressions of the same ad cannot overwrite it, and it is
                                // reset at the ad's end tag.
                                placementId = if (placementId.isNullOrEmpty() && parameterPlacement.isNullOrEmpty().not()) {
                                    parameterPlacement
                                } else placementId
                            }
                        }
                    }
                    // Icon child elements are captured only between an Icon start and end tag.
                    // Repeated IconClickThrough elements overwrite each other, so the last one is
                    // kept.
                    if (inIconTag) {
                        when (parser.name) {
                            "IconViewTracking" -> iconViewTrackers.add(parser.trim())
                            "IconClickTracking" -> iconClickTrackers.add(parser.trim())
                            "IconClickThrough" -> iconClickThrough = parser.trim()
                            "StaticResource" -> {
                                // creativeType must be read before trim() below, because nextText
                                // moves the parser to the end tag, where no attributes are
                                // available.
                                for (i in 0 until parser.attributeCount) {
                                    when (parser.getAttributeName(i)) {
                                        "creativeType" -> iconCreativeType = parser.trim(i)
                                    }
                                }
                                iconStaticResource = parser.trim()
                            }
                        }
                    }
                    // Verification children are collected into the verification accumulators until
                    // the Verification end tag.
                    if (inVerificationTag) {
                        when (parser.name) {
                            "JavaScriptResource" -> {
                                jsResource = parser.trim()
                            }
                            "VerificationParameters" -> {
                                params = parser.trim()
                            }
                            "Tracking" -> {
                                // The event attribute is looked up by name in any position. A
                                // Tracking element without it is ignored.
                                if (parser.getAttributeValue(null, "event") == "verificationNotExecuted") {
                                    jsResourceTrackers.add(parser.trim()!!)
                                }
                                // Verification trackers are not linear tracking events
                                eventType = parser.next()
                                // continue skips the Linear checks below, which would otherwise
                                // see the same Tracking name and could record it a second time.
                                continue
                            }
                        }
                    }
                    if (inLinearTag) {
                        when (parser.name) {
                            "Tracking" -> if (inTrackingEventsTag) {
                                // The event attribute is looked up before trim(), since nextText
                                // leaves the parser on the end tag. A Tracking with a missing or
                                // empty event is skipped.
                                val trackName =
                                    (0 until parser.attributeCount).firstOrNull { "event" == parser.getAttributeName(it) }
                                        ?.let { parser.getAttributeValue(it) }
                                if (!trackName.isNullOrEmpty())
                                    addTracker(parser.trim(), trackName, beaconsMap)
                            }
                            "ClickTracking" -> if (inVideoClicksTag) {
                                addTracker(parser.trim(), parser.name, beaconsMap)
                            }
                        }
                    }
                }
                // ClickThrough and MediaFile are only taken from a Linear inside InLine. A
                // Wrapper's media files are ignored, and only the first ClickThrough of an ad is
                // kept.
                if (inLineTag && inLinearTag) {
                    when (parser.name) {
                        "ClickThrough" -> if (targetUrl == null) targetUrl =
                            parser.trim()
                        "MediaFile" -> {
                            var mediaFileType: String? = null
                            var mediaFileWidth = 0
                            var mediaFileHeight = 0
                            // The defaults are scalable true and aspect ratio false. The
                            // attributes use Kotlin's String?.toBoolean, so only a
                            // case-insensitive "true" counts: scalable="1" yields false.
                            var isScalable = true
                            var maintainAspectRatio = false
                            for (i in 0 until parser.attributeCount) {
                                when (parser.getAttributeName(i)) {
                                    "type" -> mediaFileType = parser.trim(i)
                                    "width" -> mediaFileWidth = parser.trim(i)?.toInt()
                                        ?: throw XmlPullParserException("width is empty")
                                    "height" -> mediaFileHeight = parser.trim(i)?.toInt()
                                        ?: throw XmlPullParserException("height is empty")
                                    "scalable" -> isScalable = parser.trim(i).toBoolean()
                                    "maintainAspectRatio" -> maintainAspectRatio = parser.trim(i).toBoolean()
                                }
                            }
                            // The URL is read after all attributes, for the same end-tag reason as
                            // above.
                            val mediaFileUrl = parser.trim()
                            val mediaFileSize = Size(
                                mediaFileWidth,
                                mediaFileHeight
                            )
                            // A MediaFile whose type attribute is absent throws
                            // NullPointerException at the !! below, which invoke rethrows rather
                            // than reporting as PARSING.
                            if (mediaFileUrl != null) {
                                val mediaFile = MediaFile(
                                    mediaFileSize,
                                    mediaFileUrl,
                                    mediaFileType!!,
                                    isScalable,
                                    maintainAspectRatio
                                )
                                mediaFiles.add(mediaFile)
                            }
                        }
                    }
                }
                // VASTAdTagURI counts only inside a Wrapper. The last one seen in the ad is kept,
                // and it is used only when the ad does not qualify as content.
                redirectTargetUrl =
                    if (inWrapperTag && "VASTAdTagURI" == parser.name) parser.trim() else redirectTargetUrl
            }
            // Advances past the current event, including the end tag left behind by any nextText
            // call above.
            eventType = parser.next()
        }
        // A VAST document with no Ad elements returns an empty list rather than an error.
        return VrmItemsContainer(vrmItems)
    }

    /**
     * Builds the Beacons from the tracker map and then chooses the result. It returns content when
     * media files, duration, adSystem and id are all present, otherwise a wrapper if a redirect
     * URL exists, otherwise a PARSING error.
     */
    @Suppress("LongParameterList")
    private fun getVrmItemResult(
        id: String?,
        adSystem: String?,
        targetUrl: String?,
        redirectTargetUrl: String?,
        duration: Int?,
        mediaFiles: List<MediaFile>,
        beaconsMap: HashMap<String, List<String>>,
        sequence: Int?,
        skipOffset: SkipOffset?,
        icons: List<Icon>,
        verifications: List<Verification>,
        placementId: String?
    ): VrmItemResult {
        // Exactly these twelve keys are read. Trackers collected under any other event name, such
        // as progress or mute, are dropped here.
        val beacons = Beacons(
            beaconsMap["Impression"] ?: emptyList(),
            beaconsMap["Error"] ?: emptyList(),
            beaconsMap["ClickTracking"] ?: emptyList(),
            beaconsMap["creativeView"] ?: emptyList(),
            beaconsMap["start"] ?: emptyList(),
            beaconsMap["firstQuartile"] ?: emptyList(),
            beaconsMap["midpoint"] ?: emptyList(),
            beaconsMap["thirdQuartile"] ?: emptyList(),
            beaconsMap["complete"] ?: emptyList(),
            beaconsMap["pause"] ?: emptyList(),
            beaconsMap["resume"] ?: emptyList(),
            beaconsMap["skip"] ?: emptyList()
        )
        // For example, an InLine ad with a MediaFile, Duration, AdSystem and id becomes content
        // even if it also carries a VASTAdTagURI.
        return if (mediaFiles.isNotEmpty() &&
            duration != null &&
            adSystem != null &&
            id != null
        ) {
            VrmItemResult.ContentSuccess(
                Content(
                    sequence,
                    adSystem,
                    id,
                    targetUrl,
                    mediaFiles,
                    beacons,
                    duration,
                    skipOffset,
                    icons,
                    verifications,
                    placementId
                )
            )
        } else {
            // An ad that fails the content checks and has no VASTAdTagURI, such as an InLine ad
            // missing Duration, becomes an Error entry.
            if (redirectTargetUrl == null) {
                return VrmItemResult.Error(Reason.PARSING)
            }
            VrmItemResult.WrapperSuccess(
                Wrapper(
                    sequence,
                    redirectTargetUrl,
                    beacons,
                    icons,
                    verifications,
                    placementId
                )
            )
        }
    }

    /**
     * Converts HH:mm:ss to whole seconds. For example, "00:01:30" gives 0*3600 + 1*60 + 30 = 90.
     * The default lenient SimpleDateFormat parses only the leading part, so "00:00:15.500" gives
     * 15.
     */
    private fun parseTime(value: String): Int {
        val sdf = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        // Parsing and Calendar both use the default time zone, so the hour, minute and second
        // fields read back match the text. Only time-of-day fields are read, so hours wrap within
        // one day.
        val parsed = Calendar.getInstance().apply { time = sdf.parse(value) }
        return parsed[Calendar.HOUR_OF_DAY] * 3600 +
                parsed[Calendar.MINUTE] * 60 +
                parsed[Calendar.SECOND]
    }

    /**
     * Appends a URL to the list stored under eventAttr, creating the list on first use. A null URL
     * leaves the map untouched.
     */
    private fun addTracker(
        trackingUrl: String?,
        eventAttr: String,
        beaconsMap: HashMap<String, List<String>>
    ) {
        val eventBeaconList = beaconsMap[eventAttr] ?: emptyList()
        if (trackingUrl != null) {
            // plus creates a new list each time, so lists stored in the map are replaced rather
            // than modified in place.
            beaconsMap[eventAttr] = eventBeaconList + trackingUrl
        }
    }

    /**
     * Entry point used through the function type. It never returns null, and empty input yields
     * EMPTY_RESPONSE from parse.
     */
    override fun invoke(xml: String): VrmItemsContainer =
        try {
            parse(xml)
        } catch (e: Exception) {
            // Only these three exception types become a PARSING container. Others, such as
            // NumberFormatException from toInt or NullPointerException from !!, propagate to the
            // caller.
            when (e) {
                is ParseException, is IOException, is XmlPullParserException -> {
                    VrmItemsContainer(VrmItemResult.Error(Reason.PARSING))
                }
                else -> throw e
            }
        }

    /**
     * A value containing % becomes a percentage, for example "25%" gives PERCENT 25. Anything else
     * is parsed as HH:mm:ss into seconds, for example "00:00:05" gives SECOND 5. A fractional
     * percentage such as "12.5%" throws NumberFormatException.
     */
    fun parseSkipOffset(skipOffset: String): SkipOffset {
        return if (skipOffset.contains("%")) {
            SkipOffset(SkipOffset.Type.PERCENT, skipOffset.replace("%", "").toInt())
        } else {
            SkipOffset(SkipOffset.Type.SECOND, parseTime(skipOffset))
        }
    }

    /**
     * With a valid attribute index it returns that attribute's value. Otherwise, including the
     * default -1, it reads the element text with nextText, which consumes the text and stops on
     * the element's END_TAG.
     */
    private fun XmlPullParser.trim(index: Int = -1): String? {
        val value = if (index >= 0 && index < attributeCount) getAttributeValue(index) else nextText()
        // Strips leading and trailing characters at or below the space character, so tabs,
        // newlines and other control characters are removed as well.
        return value?.trim { it <= ' ' }
    }

    /**
     * Maps a start tag to true and an end tag to false, and leaves the flag unchanged for any
     * other event.
     */
    private fun getNestingValue(eventType: Int, initialValue: Boolean): Boolean =
        when (eventType) {
            XmlPullParser.START_TAG -> true
            XmlPullParser.END_TAG -> false
            else -> initialValue
        }
}
