/*
 * Constructing this class only reads Random.Default into a local value.
 */
package app.display

import kotlin.random.Random

class RandomHolder {
    init {
        val random = Random.Default
    }
}
