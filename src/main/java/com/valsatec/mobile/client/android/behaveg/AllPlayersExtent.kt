package com.valsatec.mobile.client.android.behaveg

import h.l.a.d
import h.l.a.e
import h.l.a.f
import h.l.a.i

/**
 * Holds the set of live players and updates it from the added and removed flows.
 */
class AllPlayersExtent(graph: e) : d<AllPlayersExtent>(graph) {
    val allPlayersState = i(this, mutableSetOf<VDMSPlayerExtent>())
    val playerAddedFlow = f<VDMSPlayerExtent>(this)
    val playerRemovedFlow = f<VDMSPlayerExtent>(this)

    init {
        b(
            listOf(playerAddedFlow, playerRemovedFlow),
            listOf(allPlayersState)
        ) {
            if (playerAddedFlow.g) {
                val player = playerAddedFlow.b()
                player.a()
                // The current set is mutated in place and then pushed back into the state
                val players = allPlayersState.g.a
                players.add(player)
                allPlayersState.c(players, false)
            }
            if (playerRemovedFlow.g) {
                val player = playerRemovedFlow.b()
                val players = allPlayersState.g.a
                players.remove(player)
                allPlayersState.c(players, false)
                // The removed player is handed to the graph only after it has left the set.
                graph.h(player)
            }
        }
    }
}
