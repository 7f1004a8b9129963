/*
 * A string callback that ignores every value it gets.
 */
package com.yahoo.otterdroid.video

object EmptyStringHandler: Function1<String, Unit> {
    override fun invoke(value: String) {/*No-op*/
    }
}
