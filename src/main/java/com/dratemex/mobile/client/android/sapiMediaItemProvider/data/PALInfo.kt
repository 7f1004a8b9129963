package com.dratemex.mobile.client.android.sapiMediaItemProvider.data

/**
 * This data class is for saving the state of PAL related parameters.
 */
internal data class PALInfo(
    var nonceManagerInitMs: Long = -1,
    var palInit: Int = 0,
    var palErr: String = ""
) {
    /**
     * These mirror the constructor defaults, so compare fields against them to detect unset state.
     */
    companion object {
        const val DEFAULT_PALINIT = 0
        const val DEFAULT_PALINIT_ERROR = ""
        const val INVALID_INIT_MILLISECOND = -1L
    }
}
