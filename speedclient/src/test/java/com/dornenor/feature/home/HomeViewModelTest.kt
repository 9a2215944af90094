/*
 * The home tab's data job as the program joins it: HomeViewModel asks ServiceLocator's repositories
 * (ApiService -> NativeBridge -> the CProxClient stand-in) for the config, the ads and the banners,
 * and shows the games of the catalogue's first game type on top and of its second below.
 */
package com.dornenor.feature.home

import android.os.Looper
import com.dornenor.testing.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class HomeViewModelTest {
    /** Runs the main looper until the refresh has finished. */
    private fun refreshed(model: HomeViewModel): HomeUiState {
        model.refreshData()
        val deadline = System.currentTimeMillis() + 10_000
        while (model.state.value.isLoading && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return model.state.value
    }

    @Test
    fun homeShowsTheCatalogueGameTypesTheAdsAndTheBanners() {
        val state = refreshed(HomeViewModel())

        assertEquals(null, state.errorMessage)
        assertEquals("手游", state.topTitle)
        assertEquals(listOf("星海竞技场", "幻域传说"), state.topGames.map { it.name })
        assertEquals("主机", state.bottomTitle)
        assertEquals(listOf("枪火前线", "极速狂飙"), state.bottomGames.map { it.name })
        assertEquals(listOf("新人福利"), state.ads.map { it.title })
        assertEquals(listOf("新人福利", "新游上线"), state.banners.map { it.title })
    }
}
