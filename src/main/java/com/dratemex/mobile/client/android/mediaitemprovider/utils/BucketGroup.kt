/*
 * Two bucket groups, each tied to the lowercase string stored in value.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.utils

enum class BucketGroup(val value: String) {
    PROD("prod"),
    UNDEFINED("undefined"),
}
