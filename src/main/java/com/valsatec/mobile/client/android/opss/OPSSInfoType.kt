/*
 * Labels which kind of configuration map an info callback carries.
 */
package com.valsatec.mobile.client.android.opss

enum class OPSSInfoType {
    CONTEXT_CONFIG,
    PLAYER_CONFIG
}
