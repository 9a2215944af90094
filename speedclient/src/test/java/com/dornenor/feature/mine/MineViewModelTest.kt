/*
 * The Mine tab's view model refresh: after a login through the CProxClient stand-in, a forced
 * refresh fetches the profile from the stand-in and ends without an error. (What the tab shows is
 * tested through the fragment, MineFragmentTest.)
 */
package com.dornenor.feature.mine

import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.idleUntil
import com.dornenor.testing.logIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class MineViewModelTest {
    @Test
    fun aForcedRefreshFetchesTheProfile() {
        val phone = "13800000501"
        logIn(phone)

        val viewModel = MineViewModel()

        viewModel.refreshData(true)
        idleUntil { !viewModel.uiState.value.isLoading }
        assertEquals(phone, viewModel.uiState.value.user?.phone)
        assertNull(viewModel.uiState.value.errorMessage)
    }
}
