/*
 * Enumerates the two gesture results, OPSS and SingleTap.
 */
package com.valsatec.mobile.client.android.opss.ui

enum class GestureOutcome {
    OPSS,
    SingleTap
}
