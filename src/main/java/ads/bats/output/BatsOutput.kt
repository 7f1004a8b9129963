/*
 * Declares one method that implementors use to output a BatsEvent.
 */
package ads.bats.output

import app.bats.event.BatsEvent

interface BatsOutput {
    fun outputToBats(event : BatsEvent)
}
