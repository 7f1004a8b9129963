/*
 * Maps each reason to a fixed code, kept as a string in rCode.
 */
package com.valsatec.mobile.vrm.redux.state

enum class Reason (val rCode : String){
    NO_ADS ("1"),
    TIMEOUT("102"),
    FETCHING("104"),
    PARSING("108"),
    PLAYBACK_ERROR("114"),
    INCOMPATIBLE_MEDIA_FILE("120"),
    EMPTY_RESPONSE("5122")
}
