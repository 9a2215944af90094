/*
 * Applies an area and method picked for one game in the speed list, persisting and caching the
 * choice before refreshing the view.
 */
package com.dornenor.feature.speed

import com.dornenor.core.preference.AppPreferences
import com.dornenor.domain.model.Game

internal class SpeedSelectionListener(
    private val fragment: SpeedListFragment,
    private val speedGame: SpeedGame,
    private val game: Game
) : (AccelerationSelection) -> Unit {

    override fun invoke(selection: AccelerationSelection) {
        // A callback that arrives after the fragment detaches is dropped, so nothing is saved or
        // shown.
        if (fragment.isAdded && fragment.context != null) {
            AppPreferences.saveSelection(
                speedGame.id,
                selection.areaId,
                selection.methodId
            )
            SpeedSessionManager.cacheGameSelection(
                game,
                selection.areaId,
                selection.methodId
            )
            fragment.viewModel.loadLocalAndEnsureInitialSync()
            // The saved ids are copied into the list item so the row shows the new selection.
            fragment.updateGame(
                speedGame.copy(
                    selectedAreaId = selection.areaId,
                    selectedAccMethodId = selection.methodId
                )
            )
        }
    }
}
