/*
 * The Mine tab's view model refresh: after a login through the CProxClient stand-in, a forced
 * refresh fetches the profile from the stand-in and ends without an error. (What the tab shows is
 * tested through the fragment, MineFragmentTest.)
 */
package com.dornenor.feature.mine

import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.idleUntil
import com.dornenor.testing.smsCodeFor
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.session.SessionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

@RunWith(AppTestRunner::class)
class MineViewModelTest {
    @Test
    fun aForcedRefreshFetchesTheProfile() {
        val phone = "13800000501"
        val auth = ServiceLocator.authRepository()
        runBlocking {
            auth.sendSmsCode(phone)
            val code = smsCodeFor(phone)
            SessionManager.saveLoginResult((auth.login("1", phone, code, "1.0") as CallResult.Success).value, "phone")
        }

        val viewModel = MineViewModel()

        viewModel.refreshData(true)
        idleUntil { !viewModel.uiState.value.isLoading }
        assertEquals(phone, viewModel.uiState.value.user?.phone)
        assertNull(viewModel.uiState.value.errorMessage)
    }
}
