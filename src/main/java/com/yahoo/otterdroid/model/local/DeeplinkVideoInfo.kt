/*
 * Immutable value holder of six strings, with data-class equality and copy.
 */
package com.yahoo.otterdroid.model.local

data class DeeplinkVideoInfo(val uuid: String, val index: String, val contentType: String, val entityId: String, val location: String, val playlistId: String) {}
