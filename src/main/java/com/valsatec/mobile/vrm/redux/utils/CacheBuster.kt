/*
 * Returns a fresh random decimal string from Math.random() on each call.
 */
package com.valsatec.mobile.vrm.redux.utils

class CacheBuster {

	fun get(): String {
		return Math.random().toString()
	}
}
