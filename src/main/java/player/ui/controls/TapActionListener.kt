/*
 * Callback that receives a TapAction, either a tapped area or NoTapAction.
 */
package player.ui.controls

interface TapActionListener {
    fun onTapAction(action: TapAction)
}
