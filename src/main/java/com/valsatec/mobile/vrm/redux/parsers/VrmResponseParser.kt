/*
 * Turns a response JSON string into a VrmResponse, and maps any JSONException to a parsing
 * Failure. Parsing reads the top-level fields first. It then descends through the schema's pods,
 * each pod's slots, each slot's groups (an array of arrays) and each group's items. Pods and slots
 * that don't qualify are dropped as null rather than failing, while a missing required field
 * anywhere throws and fails the whole response.
 */
package com.valsatec.mobile.vrm.redux.parsers

import com.valsatec.mobile.vrm.redux.state.vrm2.Schema
import com.valsatec.mobile.vrm.redux.state.vrm2.VrmResponse
import java.util.UUID
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class VrmResponseParser : (String) -> VrmResponse {

    override operator fun invoke(json: String): VrmResponse =
        try {
            parse(json)
        } catch (e: JSONException) {
            VrmResponse.Failure(VrmResponse.Failure.Error.PARSING)
        }

    @Throws(JSONException::class)
    private fun parse(data: String): VrmResponse.Success {
        val jsonObject = JSONObject(data)

        val pid = jsonObject.getString("pid")
        val bcid = jsonObject.getString("bcid")
        val vid = jsonObject.nullString("vid")
        val slot = jsonObject.getString("slot")
        val expn = jsonObject.nullString("expn")
        val bckt = jsonObject.nullString("bckt")
        val schema = parseSchema(jsonObject.getJSONObject("schema"))
        val version = jsonObject.getString("version")
        // A missing sid is replaced by a random UUID, so each such parse yields a different sid.
        val sid = jsonObject.nullString("sid") ?: UUID.randomUUID().toString()

        return VrmResponse.Success(pid, bcid, vid, slot, expn, bckt, schema, version, sid)
    }

    @Throws(JSONException::class)
    private fun parseSchema(schema: JSONObject): Schema {
        val pods = schema.getJSONArray("pods")
        val parsedPods = parsePods(pods)

        return Schema(parsedPods)
    }

    /**
     * Pods that don't qualify map to null and are removed after the list is built; a pods element
     * that is not an object throws.
     */
    @Throws(JSONException::class)
    private fun parsePods(pods: JSONArray) = pods.asSequence(JSONArray::getJSONObject)
        .map(::parsePod)
        .toList()
        .filterNotNull()

    @Throws(JSONException::class)
    private fun parsePod(pod: JSONObject): Schema.Pod? {
        // Only pods with slots and calculated true are considered; calculated is read only after
        // both keys are found, so a pod missing either is skipped rather than failing.
        if (pod.has("slots") && pod.has("calculated") && pod.getBoolean("calculated")) {
            // A calculated pod whose type is not PREROLL is dropped; getString throws if type is
            // absent.
            if (pod.getString("type") != "PREROLL") {
                return null
            }
            val slots = pod.getJSONArray("slots")
            val parsedSlots = parseSlots(slots)
            // A pod whose slots were all filtered out is dropped, so every kept pod has at least
            // one slot.
            if (parsedSlots.isNotEmpty()) {
                val id = pod.getString("id")

                return Schema.Pod(id, parsedSlots)
            }
        }
        return null
    }

    @Throws(JSONException::class)
    private fun parseSlots(slots: JSONArray) = slots.asSequence(JSONArray::getJSONObject)
        .map(::parseSlot)
        .toList()
        .filterNotNull()

    @Throws(JSONException::class)
    private fun parseSlot(slot: JSONObject): Schema.Pod.Slot? {
        // Slots without aeg are skipped before type is read, so such a slot needs no type.
        if (!slot.has("aeg")) {
            return null
        }
        val type = slot.getString("type")
        if ("PREROLL" != type &&
            "BUMPER" != type) {
            return null
        }
        val aeg = slot.getJSONArray("aeg")
        val groups = parseGroups(aeg)
        val txid = slot.getString("txid")
        val position = slot.getString("slot")

        return Schema.Pod.Slot(groups, txid, type, position)
    }

    @Throws(JSONException::class)
    private fun parseGroups(aeg: JSONArray): List<Schema.Pod.Slot.Group> {
        val groups = mutableListOf<Schema.Pod.Slot.Group>()
        // Each inner array becomes one group, in order, and each of its objects becomes one of
        // that group's items.
        aeg.asSequence(JSONArray::getJSONArray).forEach {
            val items = mutableListOf<Schema.Pod.Slot.Group.Item>()
            it.asSequence(JSONArray::getJSONObject).forEach { adEngineItem ->
                items += parseGroupItem(adEngineItem)
            }
            groups += Schema.Pod.Slot.Group(items)
        }
        return groups
    }

    @Throws(JSONException::class)
    internal fun parseGroupItem(adEngineItem: JSONObject): Schema.Pod.Slot.Group.Item {
        val rid = adEngineItem.nullString("rid")
        val source = parseSource(adEngineItem)
        val adEngineType = adEngineItem.nullString("adEngineType")
        // vendor is the only required field here; the others become null when absent.
        val vendor = adEngineItem.getString("vendor")
        val vendorName = adEngineItem.nullString("vendorName")
        val rcid = adEngineItem.nullString("rcid")
        val name = adEngineItem.nullString("name")
        val pblobId = adEngineItem.nullString("pblob_id")
        return Schema.Pod.Slot.Group.Item(
            rid,
            source,
            adEngineType,
            vendor,
            vendorName,
            rcid,
            name,
            pblobId
        )
    }

    @Throws(JSONException::class)
    private fun parseSource(item: JSONObject): Schema.Pod.Slot.Group.Item.Source =
        when {
            // When both url and vastXml are present, XmlUrl gets the xml first, then the url; if
            // neither is present, the throw fails the whole parse.
            item.has("url") && item.has("vastXml") -> Schema.Pod.Slot.Group.Item.Source.XmlUrl(item.getString("vastXml"), item.getString("url"))
            item.has("url") -> Schema.Pod.Slot.Group.Item.Source.Url(item.getString("url"))
            item.has("vastXml") -> Schema.Pod.Slot.Group.Item.Source.Xml(item.getString("vastXml"))
            else -> throw JSONException("xml and url fields are empty")
        }
}
