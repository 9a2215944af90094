/*
 * Click handler for SettingsActivity. Action 0 chooses a phone page based on whether the loaded
 * user has a phone. Any other value opens WebActivity by class name, with url and title extras for
 * the account-cancellation notice.
 */
package com.dornenor.feature.mine

import android.content.Intent
import android.view.View

/**
 * `SettingsActivity` 的点击处理：已绑定手机号则跳 ChangePhoneActivity（换绑），未绑定则跳 BindPhoneActivity（绑定）；
 * 或打开账号注销须知页。
 */
class SettingsPhoneListener(
    private val activity: SettingsActivity,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val user = activity.userInfo
                // Turning a blank phone into null means a null user, a null phone and a blank
                // phone such as " " all lead to BindPhoneActivity.
                val phone = user?.phone?.ifBlank { null }
                if (phone != null) {
                    activity.startActivity(Intent(activity, ChangePhoneActivity::class.java))
                } else {
                    activity.startActivity(
                        Intent()
                            .setClassName(activity, "com.dornenor.feature.auth.BindPhoneActivity")
                    )
                }
            }
            else -> {
                // 账号注销须知页
                val intent = Intent()
                    .setClassName(activity, "com.dornenor.speedclient.WebActivity")
                // Extras are passed by string key, so the names url and title must match what the
                // receiving activity reads.
                intent.putExtra("url", "https://www.app.example/index/cancellation")
                intent.putExtra("title", "账号注销须知")
                activity.startActivity(intent)
            }
        }
    }
}
