/*
 * Validates the package and plan ids, then either sends a signed-out user to the login screen or
 * starts the order task.
 */
package com.dornenor.speedclient

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.ToastUtils
import com.dornenor.core.preference.AppPreferences
import kotlinx.coroutines.launch

/**
 * 校验套餐参数；未登录时跳转登录页，否则在协程中下单。
 */
class CheckoutStarter(
    private val activity: WebActivity,
    private val packageId: String?,
    private val planId: String?,
    private val extraInfo: String?,
) : Runnable {
    override fun run() {
        val pkg = packageId.orEmpty()
        val plan = planId.orEmpty()
        val remark = extraInfo.orEmpty()
        // orEmpty turns null ids into empty strings, so null and blank both stop here, while an
        // empty remark is allowed.
        if (pkg.isBlank() || plan.isBlank()) {
            ToastUtils.a("\u5957\u9910\u4fe1\u606f\u5f02\u5e38")
            return
        }
        if (AppPreferences.instance.sessionId.isBlank()) {
            activity.needsReload = true
            activity.startActivity(
                Intent().setClassName(activity, "com.dornenor.feature.auth.LoginActivity")
                    .putExtra("extra_login_auto_agree", true),
            )
            return
        }
        // The task runs in the activity's lifecycleScope, so it is cancelled if the activity is
        // destroyed.
        activity.lifecycleScope.launch(block = OpenPackageChargeTask(activity, pkg, plan, remark))
    }
}
