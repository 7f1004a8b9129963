/*
 * Builds beacon definitions as pairs of an event name and a map from parameter name to value, with
 * one function per ad event from opportunity through call, delivery, view, progress, completion
 * and error. Every parameter defaults to null, so callers pass only what they know, and omitted
 * values stay in the map as null entries rather than being dropped. Some events add fixed entries:
 * all but ad_oppty and ad_callf set mtype to video/mp4, and ad_view also sets dur and dur_d to 2.
 * Keys are string literals that merely match the parameter names, so renaming a parameter leaves
 * the emitted key unchanged.
 */
package com.quatador.o2.android.vrmsdk.metrics

/**
 * Only event here with taken and without adSeq or mtype; for example ad_oppty(pos = "1") yields
 * pos mapped to "1" plus seven null entries.
 */
fun ad_oppty(pos: String? = null,
             ntwk: String? = null,
             medS: String? = null,
             taken: String? = null,
             vrmsdk: String? = null,
             vrmver: String? = null,
             pblob_id: String? = null,
             plcid: String? = null) = "ad_oppty" to mapOf(
    "pos" to pos,
    "ntwk" to ntwk,
    "medS" to medS,
    "taken" to taken,
    "vrmsdk" to vrmsdk,
    "vrmver" to vrmver,
    "pblob_id" to pblob_id,
    "plcid" to plcid)

/**
 * Carries both ad_sys and r_code plus the fixed mtype, giving eleven entries, ten of them from
 * parameters.
 */
fun ad_call(ntwk: String? = null,
            ad_sys: String? = null,
            medS: String? = null,
            pos: String? = null,
            adSeq: String? = null,
            r_code: String? = null,
            vrmsdk: String? = null,
            vrmver: String? = null,
            pblob_id: String? = null,
            plcid: String? = null) = "ad_call" to mapOf(
    "mtype" to "video/mp4",
    "ntwk" to ntwk,
    "ad_sys" to ad_sys,
    "medS" to medS,
    "pos" to pos,
    "adSeq" to adSeq,
    "r_code" to r_code,
    "vrmsdk" to vrmsdk,
    "vrmver" to vrmver,
    "pblob_id" to pblob_id,
    "plcid" to plcid)

/**
 * Unlike ad_call it has neither ad_sys nor mtype, leaving nine entries, all from parameters.
 */
fun ad_callf(ntwk: String? = null,
             medS: String? = null,
             pos: String? = null,
             adSeq: String? = null,
             r_code: String? = null,
             vrmsdk: String? = null,
             vrmver: String? = null,
             pblob_id: String? = null,
             plcid: String? = null) = "ad_callf" to mapOf(
    "ntwk" to ntwk,
    "medS" to medS,
    "pos" to pos,
    "adSeq" to adSeq,
    "r_code" to r_code,
    "vrmsdk" to vrmsdk,
    "vrmver" to vrmver,
    "pblob_id" to pblob_id,
    "plcid" to plcid)

/**
 * Same key set as ad_comp: the fixed mtype plus nine nullable parameters, ten entries whatever is
 * passed.
 */
fun ad_dlv(ntwk: String? = null,
           ad_sys: String? = null,
           medS: String? = null,
           pos: String? = null,
           adSeq: String? = null,
           vrmsdk: String? = null,
           vrmver: String? = null,
           pblob_id: String? = null,
           plcid: String? = null) = "ad_dlv" to mapOf(
    "mtype" to "video/mp4",
    "ntwk" to ntwk,
    "ad_sys" to ad_sys,
    "medS" to medS,
    "pos" to pos,
    "adSeq" to adSeq,
    "vrmsdk" to vrmsdk,
    "vrmver" to vrmver,
    "pblob_id" to pblob_id,
    "plcid" to plcid)

/**
 * Only event with fixed duration entries; dur and dur_d are always the string "2", giving twelve
 * entries in total.
 */
fun ad_view(ntwk: String? = null,
            ad_sys: String? = null,
            medS: String? = null,
            pos: String? = null,
            adSeq: String? = null,
            vrmsdk: String? = null,
            vrmver: String? = null,
            pblob_id: String? = null,
            plcid: String? = null) = "ad_view" to mapOf(
    "dur" to "2",
    "dur_d" to "2",
    "mtype" to "video/mp4",
    "ntwk" to ntwk,
    "ad_sys" to ad_sys,
    "medS" to medS,
    "pos" to pos,
    "adSeq" to adSeq,
    "vrmsdk" to vrmsdk,
    "vrmver" to vrmver,
    "pblob_id" to pblob_id,
    "plcid" to plcid)

/**
 * Adds q to the ad_comp key set, giving eleven entries.
 */
fun ad_prog(ntwk: String? = null,
            ad_sys: String? = null,
            medS: String? = null,
            pos: String? = null,
            adSeq: String? = null,
            q: String? = null,
            vrmsdk: String? = null,
            vrmver: String? = null,
            pblob_id: String? = null,
            plcid: String? = null) = "ad_prog" to mapOf(
    "mtype" to "video/mp4",
    "ntwk" to ntwk,
    "ad_sys" to ad_sys,
    "medS" to medS,
    "pos" to pos,
    "adSeq" to adSeq,
    "q" to q,
    "vrmsdk" to vrmsdk,
    "vrmver" to vrmver,
    "pblob_id" to pblob_id,
    "plcid" to plcid)

/**
 * Base shape shared by the delivery-style events: the fixed mtype plus nine nullable parameters,
 * ten entries.
 */
fun ad_comp(ntwk: String? = null,
            ad_sys: String? = null,
            medS: String? = null,
            pos: String? = null,
            adSeq: String? = null,
            vrmsdk: String? = null,
            vrmver: String? = null,
            pblob_id: String? = null,
            plcid: String? = null) = "ad_comp" to mapOf(
    "mtype" to "video/mp4",
    "ntwk" to ntwk,
    "ad_sys" to ad_sys,
    "medS" to medS,
    "pos" to pos,
    "adSeq" to adSeq,
    "vrmsdk" to vrmsdk,
    "vrmver" to vrmver,
    "pblob_id" to pblob_id,
    "plcid" to plcid)

/**
 * Adds a_dlv_err to the ad_comp key set, giving eleven entries.
 */
fun ad_err(ntwk: String? = null,
           ad_sys: String? = null,
           medS: String? = null,
           pos: String? = null,
           adSeq: String? = null,
           a_dlv_err: String? = null,
           vrmsdk: String? = null,
           vrmver: String? = null,
           pblob_id: String? = null,
           plcid: String? = null) = "ad_err" to mapOf(
    "mtype" to "video/mp4",
    "ntwk" to ntwk,
    "ad_sys" to ad_sys,
    "medS" to medS,
    "pos" to pos,
    "adSeq" to adSeq,
    "a_dlv_err" to a_dlv_err,
    "vrmsdk" to vrmsdk,
    "vrmver" to vrmver,
    "pblob_id" to pblob_id,
    "plcid" to plcid)
