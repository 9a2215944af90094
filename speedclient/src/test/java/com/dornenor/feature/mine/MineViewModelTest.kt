/*
 * The Mine tab's view model refresh: after a login through the CProxClient stand-in, a forced
 * refresh fetches the profile from the stand-in and ends without an error. (What the tab shows is
 * tested through the fragment, MineFragmentTest.)
 */
package com.dornenor.feature.mine

import com.dornenor.testing.AppTestRunner
import com.dornenor.testing.idleUntil
import com.dornenor.testing.smsCodeFor
import android.content.Context
import com.dornenor.core.preference.AppPreferences
import com.dornenor.core.result.CallResult
import com.dornenor.data.di.ServiceLocator
import com.dornenor.domain.session.SessionManager
import kotlinx.coroutines.runBlocking
import launcher.AndroidKeyStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(AppTestRunner::class)
class MineViewModelTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun installHostParts() = AndroidKeyStoreProvider.install()
    }

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        AppPreferences.prefs = context.getSharedPreferences("dornenor_3_prefs", Context.MODE_PRIVATE)
    }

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
