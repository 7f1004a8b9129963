package com.yahoo.mobile.client.android.pal

import android.content.Context
import ads.pal.DefaultPalRequestBuilder
import ads.pal.PalBuilderFactory
import ads.pal.PalRequestBuilder

/**
 * Stand-in for the PAL loader wrapper library (not served by the registry): the one class
 * UnifiedPlayerSdk builds. It hands out the app's no-op PAL request builder; no nonce is loaded.
 */
class RealLoaderWrapper(context: Context) : PalBuilderFactory {
    override fun createBuilder(): PalRequestBuilder = DefaultPalRequestBuilder()
}
