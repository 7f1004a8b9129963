/*
 * Lists two error kinds, playback and connection, with no attached data.
 */
package com.valsatec.mobile.vrm.redux.state

enum class Error {
    PLAYBACK_ERROR,
    CONNECTION_ERROR
}
