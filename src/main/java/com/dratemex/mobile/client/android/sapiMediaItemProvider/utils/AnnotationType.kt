/*
 * Pairs each annotation kind with the lowercase attribute name it uses.
 */
package com.dratemex.mobile.client.android.sapiMediaItemProvider.utils

enum class AnnotationType(val attributeName: String) {
    SPORTSBET("sportsbet"),COMMERCE("commerce")
}
