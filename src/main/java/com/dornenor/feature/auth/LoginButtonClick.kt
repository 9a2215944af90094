/*
 * Decides on a tap how to reach one-key login. A fast path reuses cached consent, init and auth
 * results; an unavailable one-key option falls back to the plain login fragment. Otherwise
 * transitionPending is set and consent and the SIM check are evaluated again. Cached or failed
 * results go to a LoginClickHandler through dispatchResults. When a fresh init is needed, the
 * handler is queued in pendingCallbacks under initLock, so taps made during an init share one
 * initSdk call.
 */
package com.dornenor.feature.auth

import android.view.View
import com.dornenor.core.preference.AppPreferences

/**
 * 登录按钮点击处理
 */
internal class LoginButtonClick(private val activity: LoginActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        // 防止重复点击
        if (activity.transitionPending || activity.verifying) return

        // 已确认闪验可用时直接走快速通道
        if (AppPreferences.isPrivacyAgreed()
            && OneKeyLoginHelper.isPrivacyAgreed()
            && OneKeyLoginHelper.sdkInitResult == true
            && OneKeyLoginHelper.lastAuthResult == true
        ) {
            // Every cached value must be true for this path; a null sdkInitResult or
            // lastAuthResult fails it.
            activity.autoLoginReady = true
            activity.showLoginWhenReady()
            return
        }

        // When one-key login is unavailable, the plain login fragment is shown and refreshed
        // without any SDK work.
        if (!activity.isOneKeyAvailable()) {
            activity.showLoginFragment()
            activity.refreshLoginFragment()
            return
        }

        // 标记切换中，避免重复触发
        activity.transitionPending = true
        val ctx = activity.applicationContext

        val handler = LoginClickHandler(
                activity = activity,
            )

        // Without app-level consent the handler is called directly with false, which clears
        // transitionPending and disables one-key login.
        if (!AppPreferences.isPrivacyAgreed()) {
            handler(false)
            return
        }

        // 用户已同意隐私协议，检查是否需要重新初始化 SDK
        val utils = OneKeyLoginHelper
        // The app has consent but the helper does not, so init is recorded as failed with a
        // consent message and false is dispatched.
        if (!utils.isPrivacyAgreed()) {
            utils.completeInit(
                startTimeMillis = null,
                success = false,
                message = "privacy_consent_required",
            )
            utils.dispatchResults(callback = com.alipay.a.b.a.D(handler), flag = false)
            return
        }

        val app = ctx.applicationContext
        val sim = utils.isSimNotReady(app)
        // The SIM check result is cached as sdkInitResult, which PhoneInfoListener reuses instead
        // of running the check again.
        OneKeyLoginHelper.sdkInitResult = sim
        if (!sim) {
            OneKeyLoginHelper.lastAuthResult = false
            utils.getSimStatusLabel(app)
            utils.dispatchResults(callback = com.alipay.a.b.a.D(handler), flag = false)
            return
        }

        // 已初始化成功时直接返回结果
        if (OneKeyLoginHelper.lastAuthResult == true) {
            utils.dispatchResults(callback = com.alipay.a.b.a.D(handler), flag = true)
            return
        }

        // 如果还没初始化或正在初始化，触发（或复用）闪验初始化
        val needInit = synchronized(OneKeyLoginHelper.initLock) {
            OneKeyLoginHelper.pendingCallbacks.add(handler)
            if (OneKeyLoginHelper.initializing) {
                false
            } else {
                OneKeyLoginHelper.lastAuthResult = false
                true
            }
        }
        if (needInit) utils.initSdk(app)
        // 如果 initializing=true，等待当前初始化完成自动回调，不重复发起
    }
}
