/*
 * Exercises BraveLio's reactive graph through a small Counter extent. A Moment feeds a behavior
 * that accumulates a State, a second behavior derives another State from it, and an effect logs
 * both after each action. Every change to the graph, including adding or removing the extent, has
 * to happen inside graph.action.
 */
package bravelio.core

import com.valsatec.bravelio.exception.BraveLioException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class BraveLioTest {
    class Counter(graph: BraveLio) : Extent<Counter>(graph) {
        val tap = Moment<Int>(this)
        val total = State(this, 0)
        val doubled = State(this, 0)
        val seen = mutableListOf<String>()

        init {
            // Declared before the behavior that supplies its input: the graph still runs it after.
            createBehavior(listOf(total), listOf(doubled)) {
                if (total.justUpdated()) doubled.update(total.value * 2, true)
            }
            createBehavior(listOf(tap), listOf(total)) {
                if (tap.justUpdated) total.update(total.value + tap.value, true)
                // Effects run after every behavior of the action, so the log already sees doubled
                // updated. A tap of 3 logs total=3 doubled=6, and a tap of 4 then logs total=7
                // doubled=14.
                addEffect("log") { seen += "total=${total.value} doubled=${doubled.value}" }
            }
        }
    }

    @Test
    fun anActionRunsBehaviorsInDependencyOrderThenEffects() {
        val graph = BraveLio()
        val counter = Counter(graph)
        // Adding the extent runs its behaviors once with no tap, which makes the first log line
        // total=0 doubled=0.
        graph.action("add") { counter.addToGraph() }
        graph.action("tap") { counter.tap.update(3) }
        graph.action("tap") { counter.tap.update(4) }

        assertEquals(listOf("total=0 doubled=0", "total=3 doubled=6", "total=7 doubled=14"), counter.seen)
        // previous holds the value from before the last update. Here that is 3, the total before
        // the tap of 4.
        assertEquals(3, counter.total.previous!!.value)
        // A Moment counts as justUpdated only during the action that set it.
        assertFalse(counter.tap.justUpdated)

        graph.action("remove") { counter.removeFromGraph() }
        // Once the extent is removed, its behaviors no longer run, so total stays at 7 after this
        // tap.
        graph.action("tap") { counter.tap.update(1) }
        assertEquals(7, counter.total.value)
    }

    @Test(expected = BraveLioException::class)
    fun addingOutsideAnEventFails() {
        // Calling addToGraph without an enclosing action throws BraveLioException.
        Counter(BraveLio()).addToGraph()
    }
}
