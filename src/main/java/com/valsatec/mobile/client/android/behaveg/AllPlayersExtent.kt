/*
 * Keeps a set of player extents in graph state, driven by two moments. A player pushed to the
 * added moment is attached to the graph and put into the set. A player pushed to the removed
 * moment is taken out of the set and then removed from the graph.
 */
package com.valsatec.mobile.client.android.behaveg

import bravelio.core.BraveLio
import bravelio.core.Extent
import bravelio.core.Moment
import bravelio.core.State

class AllPlayersExtent(graph: BraveLio) : Extent<AllPlayersExtent>(graph) {
    val allPlayersState = State(this, mutableSetOf<VDMSPlayerExtent>())
    val playerAddedFlow = Moment<VDMSPlayerExtent>(this)
    val playerRemovedFlow = Moment<VDMSPlayerExtent>(this)

    init {
        createBehavior(
            listOf(playerAddedFlow, playerRemovedFlow),
            listOf(allPlayersState)
        ) {
            // If both moments updated in the same pass, both branches run, with the addition
            // handled before the removal.
            if (playerAddedFlow.justUpdated) {
                val player = playerAddedFlow.value
                player.addToGraph()
                // The current set is mutated in place and then pushed back into the state
                val players = allPlayersState.value
                players.add(player)
                allPlayersState.update(players, false)
            }
            if (playerRemovedFlow.justUpdated) {
                val player = playerRemovedFlow.value
                val players = allPlayersState.value
                players.remove(player)
                allPlayersState.update(players, false)
                graph.removeExtent(player)
            }
        }
    }
}
