/*
 * Each constant keeps its text in value, separate from its name().
 */
package com.dratemex.mobile.client.android.commondatautils

/**
 * Fixed values passed to the PAL nonce request.
 */
enum class PalConstants(val value: String) {
    DescURL("https://www.example.com/video"),
    PlType("otterdroid")
}
