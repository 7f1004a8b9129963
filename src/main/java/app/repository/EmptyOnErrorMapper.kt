/*
 * Maps any Throwable to the value of one fixed call, ignoring the error; a single shared instance
 * is exposed.
 */
package app.repository

import io.reactivex.functions.Function

class EmptyOnErrorMapper private constructor() : Function<Throwable, Any> {
  override fun apply(t: Throwable): Any {

    return m.b.c0.c.E()
  }
  companion object {
    val instance = EmptyOnErrorMapper()
  }
}
