/*
 * Runs a deferred order step for the web activity. It either sends a user with no token to login
 * or launches the charge coroutine on the activity's lifecycle scope. Activity flags and visible
 * dialogs gate the launch, so a repeat run while a flow is pending does nothing.
 */
package com.dornenor.speedclient

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.dornenor.core.preference.AppPreferences

class WebActivityCheckoutRunnable(
    private val activity: WebActivity,
    private val legacyPlanCode: String?,
    private val legacyPayChannel: String?,
    private val legacyReturnUrl: String?
) : Runnable {
    override fun run() {
        if (!WebActivity.needsOrderRecheck(activity)) return

        // Null values become empty strings, so a missing plan code or pay channel falls through to
        // the error toast at the end.
        val planCode = legacyPlanCode?.orEmpty().orEmpty()
        val payChannel = legacyPayChannel?.orEmpty().orEmpty()
        val returnUrl = legacyReturnUrl?.orEmpty().orEmpty()

        if (planCode.isNotBlank() && payChannel.isNotBlank()) {
            if (AppPreferences.getToken().isBlank()) {
                // Sets the reload flag for use after login; no order is started on this run.
                activity.pendingReloadAfterLogin = true
                activity.startActivity(
                    Intent().setClassName(activity, "com.dornenor.feature.auth.LoginActivity")
                        .putExtra("extra_login_auto_agree", true)
                )
                return
            }
            if (activity.paused || activity.finishRequested) return
            if (activity.progressDialog?.isShowing == true) return
            if (activity.paymentTask?.dialogView?.isShowing == true) return
            // Set before the launch, so a second run returns at the paused check above.
            activity.paused = true
            com.alipay.a.b.a.C(
                activity.lifecycleScope,
                null,
                0,
                PackageChargeCoroutine(activity, planCode, payChannel, returnUrl, null),
                3
            )
            return
        }

        ToastUtils.a("套餐信息异常")
    }
}
