/*
 * Describes a remote image by its URL and its width and height.
 */
package com.yahoo.otterdroid.model.remote

data class Image(val url: String?, val width: Int, val height: Int)
