/*
 * Result of a tap: either a ViewTapAction carrying the tapped area, or NoTapAction.
 */
package player.ui.controls

sealed class TapAction {
    class ViewTapAction(val area: TapArea): TapAction()
    object NoTapAction: TapAction()
}
