/*
 * Receives label updates per key and the loaded keys with their selection.
 */
package player.card

interface PlaybackCallback {
    fun onTextUpdated(key: String, label: String)

    fun onItemsLoaded(keys: List<String>, selectedPosition: Int)
}
