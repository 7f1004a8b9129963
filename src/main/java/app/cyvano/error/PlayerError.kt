/*
 * @JvmOverloads gives Java callers a three-argument constructor in which fatal is false.
 */
package app.cyvano.error

class PlayerError @JvmOverloads constructor(
    val code: Int,
    val errorCode: String,
    val errorMessage: String,
    val fatal: Boolean = false
)
