/*
 * A plain enum with three cases and no text form beyond name().
 */
package com.dratemex.mobile.client.android.comscore.data

/**
 * What a Comscore start reports: content, a client-side inserted ad or a server-side inserted ad.
 */
enum class ComscoreDataType {
    CONTENT,
    CSAI_AD,
    SSAI_AD
}
