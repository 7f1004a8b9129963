/*
 * Unchecked exception with message "tag=<tag> msg=<msg>", keeping the cause.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui

class UnifiedPlayerSDKTopLevelException(tag: String, msg: String, e: Throwable) : RuntimeException("tag=$tag msg=$msg", e) {
}
