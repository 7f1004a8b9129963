package com.valsatec.mobile.vrm.redux.state

/**
 * VrmItemResult is the type used to represent an item returned from VRM.
 */
sealed class VrmItemResult {
    /**
     * ContentSuccess is a VrmItem that represents a Content item
     *
     * @property content the data model for the content
     */
    data class ContentSuccess(val content: Content) : VrmItemResult()

    /**
     * WrapperSuccess is a VrmItem that represents a Wrapper item
     *
     * @property wrapper the data model for the wrapper
     */
    data class WrapperSuccess(val wrapper: Wrapper) : VrmItemResult()

    /**
     * Error is a VrmItem that represents an error that occurred when parsing an item returned from
     * VRM.
     *
     * @property reason the reason for the error
     */
    data class Error(val reason: Reason) : VrmItemResult()
}
