/*
 * Declares one callback that takes a key-down code and returns a Boolean.
 */
package com.yahoo.otterdroid.ui.fragment

interface KeyEventListener {
  fun onKeyDown(keyCode: Int): Boolean
}
