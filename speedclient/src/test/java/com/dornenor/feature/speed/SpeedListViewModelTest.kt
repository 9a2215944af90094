/*
 * The speed list's jobs through the real view model: a game the user picked in the catalogue (with
 * its area and method) is stored in the speed list, and the list's view model shows it with that
 * choice next to the hot games the CProxClient stand-in serves; auto-match adds the catalogue's
 * games whose packages are installed, once each.
 */
package com.dornenor.feature.speed

import android.content.pm.PackageInfo
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.model.Game
import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.idleUntil
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class SpeedListViewModelTest {
    @Test
    fun theSpeedListShowsTheGamesTheUserAddedWithTheirChoice() {
        val game: Game = runBlocking {
            (ServiceLocator.gameRepository().getGameInfo("", "1001", "") as CallResult.Success).value
        }
        assertTrue(game.areas.size > 1)
        val area = game.areas.last()
        SpeedSessionManager.cacheGameSelection(game, area.id, "1")

        val viewModel = SpeedListViewModel()
        viewModel.loadLocalAndEnsureInitialSync()
        idleUntil { viewModel.uiState.value.hotGames.isNotEmpty() }

        val state = viewModel.uiState.value
        assertEquals(listOf("1001"), state.speedGames.map { it.id })
        assertFalse(state.isEmpty)
        val row = state.speedGames.single()
        assertEquals(listOf(area.id, area.name, "1"), listOf(row.selectedAreaId, row.selectedAreaName, row.selectedAccMethodId))
        assertTrue(state.hotGames.isNotEmpty())
    }

    @Test
    fun autoMatchAddsTheCatalogueGamesThatAreInstalledOnce() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.example.stararena" })
        val viewModel = SpeedListViewModel()

        assertTrue(runBlocking { SpeedAutoMatchTask(viewModel, context.packageManager).run() })
        assertEquals(listOf("1001"), SpeedSessionManager.getSessions().map { it.id })
        assertTrue(SpeedSessionManager.getSessions().single().isInstalled)
        // A second run finds the game already listed and adds nothing.
        assertTrue(runBlocking { SpeedAutoMatchTask(viewModel, context.packageManager).run() })
        assertEquals(1, SpeedSessionManager.getSessions().size)
    }
}
