package com.dornenor.feature.auth

import android.view.View
import com.dornenor.core.preference.AppPreferences

class LoginSubmitClick(private val activity: LoginActivity?) : (View) -> Unit {
    override fun invoke(v: View) {
        val activity = activity ?: return
        // Taps are ignored while a request or login is already running.
        if (activity.isRequesting || activity.isLoggingIn) return
        // This is the fast path: earlier checks already passed. A null simAvailable or lastResult
        // counts as not ready.
        val autoLoginReady = AppPreferences.instance.isPrivacyConsentGranted &&
            OneKeyLoginHelper.utils.isPrivacyConsented() &&
            OneKeyLoginHelper.simAvailable == true &&
            OneKeyLoginHelper.lastResult == true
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
        // This is set before any outcome is dispatched, so the guard above blocks repeat taps.
        activity.isRequesting = true
        val appContext = activity.applicationContext
        val callback = OneTapLoginCallback(activity)

        if (!AppPreferences.instance.isPrivacyConsentGranted) {
            callback(false)
            return
        }
        if (!OneKeyLoginHelper.utils.isPrivacyConsented()) {
            OneKeyLoginHelper.utils.finishPreLogin(null, false, "privacy_consent_required")
            OneKeyLoginHelper.utils.dispatchResult(com.alipay.security.mobile.module.d.d.K(callback), false)
            return
        }
        val applicationContext = appContext.applicationContext
        val hasSim = OneKeyLoginHelper.utils.hasReadySim(applicationContext)
        // The SIM state is cached so the fast path can read it on the next tap.
        OneKeyLoginHelper.simAvailable = hasSim
        if (!hasSim) {
            OneKeyLoginHelper.lastResult = false
            OneKeyLoginHelper.utils.getSimUnavailableReason(applicationContext)
            OneKeyLoginHelper.utils.dispatchResult(com.alipay.security.mobile.module.d.d.K(callback), false)
            return
        }
        // A cached success is reported at once, without initialising again.
        if (OneKeyLoginHelper.lastResult == true) {
            OneKeyLoginHelper.utils.dispatchResult(com.alipay.security.mobile.module.d.d.K(callback), true)
            return
        }

        // Queue the callback; only the first caller starts the SDK initialisation
        val shouldInit = synchronized(OneKeyLoginHelper.lock) {
            OneKeyLoginHelper.pendingCallbacks.add(callback)
            if (!OneKeyLoginHelper.inProgress) {
                // lastResult is reset so the fast path cannot reuse an old success.
                OneKeyLoginHelper.lastResult = false
                true
            } else {
                false
            }
        }

        if (shouldInit) {
            // initSdk is called outside the lock, so other callers can still queue meanwhile.
            OneKeyLoginHelper.utils.initSdk(applicationContext)
        }
    }
}
