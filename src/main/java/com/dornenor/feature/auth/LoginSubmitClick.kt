/*
 * Handles the one-tap login submit. Taps are ignored while a request or login runs, and the click
 * goes straight to auto-login when consent, privacy, SIM and the last auth result all hold.
 * Otherwise it shows the login fragment or drives OneKeyLoginHelper, whose outcome reaches the
 * activity through a OneTapLoginCallback. That callback is delivered at once or queued in
 * pendingCallbacks.
 */
package com.dornenor.feature.auth

import android.view.View
import com.dornenor.core.preference.AppPreferences

class LoginSubmitClick(private val activity: LoginActivity?) : (View) -> Unit {
    override fun invoke(v: View) {
        val activity = activity ?: return
        if (activity.isRequesting || activity.isLoggingIn) return
        // simAvailable and lastAuthResult are compared with == true, so a null value counts as not
        // ready.
        val autoLoginReady = AppPreferences.instance.isPrivacyConsentGranted &&
            OneKeyLoginHelper.isPrivacyAgreed() &&
            OneKeyLoginHelper.simAvailable == true &&
            OneKeyLoginHelper.lastAuthResult == true
        if (autoLoginReady) {
            activity.autoLoginEnabled = true
            activity.tryAutoLogin()
            return
        }
        if (!activity.isOneKeyLoginReady()) {
            activity.showLoginFragment()
            activity.refreshLoginFragment()
            return
        }
        // This is set before any result path, so further taps are dropped by the check at the top.
        activity.isRequesting = true
        val appContext = activity.applicationContext
        val callback = OneTapLoginCallback(activity)

        // Without app-level consent the callback receives false directly, and OneKeyLoginHelper is
        // not touched.
        if (!AppPreferences.instance.isPrivacyConsentGranted) {
            callback(false)
            return
        }
        if (!OneKeyLoginHelper.isPrivacyAgreed()) {
            OneKeyLoginHelper.completeInit(null, false, "privacy_consent_required")
            OneKeyLoginHelper.dispatchResults(listOf(callback), false)
            return
        }
        val applicationContext = appContext.applicationContext
        // The returned value is stored as simAvailable; false records a failed auth and reports
        // failure to the callback.
        val hasSim = OneKeyLoginHelper.isSimNotReady(applicationContext)
        OneKeyLoginHelper.simAvailable = hasSim
        if (!hasSim) {
            OneKeyLoginHelper.lastAuthResult = false
            OneKeyLoginHelper.getSimStatusLabel(applicationContext)
            OneKeyLoginHelper.dispatchResults(listOf(callback), false)
            return
        }
        // A cached successful auth is reported immediately without starting the SDK again.
        if (OneKeyLoginHelper.lastAuthResult == true) {
            OneKeyLoginHelper.dispatchResults(listOf(callback), true)
            return
        }

        // Queue the callback; only the first caller starts the SDK initialisation
        val shouldInit = synchronized(OneKeyLoginHelper.initLock) {
            OneKeyLoginHelper.pendingCallbacks.add(callback)
            if (!OneKeyLoginHelper.initializing) {
                // The cached result is reset to false before a new initialisation starts.
                OneKeyLoginHelper.lastAuthResult = false
                true
            } else {
                false
            }
        }

        if (shouldInit) {
            OneKeyLoginHelper.initSdk(applicationContext)
        }
    }
}
