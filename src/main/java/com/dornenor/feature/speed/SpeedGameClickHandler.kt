/*
 * Turns a tap on a speed-list game into an acceleration options dialog. The dialog is pre-selected
 * with the game's resolved area and method and registered with the fragment.
 */
package com.dornenor.feature.speed

/** Opens the acceleration options dialog for a tapped speed-list game. */
internal class SpeedGameClickHandler(private val fragment: SpeedListFragment) : (SpeedGame) -> Unit {
    override fun invoke(game: SpeedGame) {
        // Taps that arrive after the fragment has lost its context or been detached are ignored.
        val ctx = fragment.context ?: return
        if (!fragment.isAdded) return

        val gameObj = com.alipay.security.mobile.module.d.d.G(game)
        val selection = game.resolveSelection()

        val dialog = AccelerationOptionsDialog(
            context = ctx,
            game = gameObj,
            initialAreaId = selection.areaId,
            initialMethodId = selection.methodId,
            onSelected = SpeedSelectionListener(fragment, game, gameObj)
        )
        // The dialog is registered with the fragment before it is shown.
        fragment.trackDialog(dialog)
        dialog.show()
    }
}
