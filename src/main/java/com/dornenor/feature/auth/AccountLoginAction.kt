/*
 * Submits an account and password login. loggingIn blocks repeat submissions until something
 * resets it, the button is refreshed, and the app's version name from PackageInfo is passed to
 * loginByAccount.
 */
package com.dornenor.feature.auth

import com.dornenor.core.extensions.getPackageInfo

/**
 * 账号密码登录提交动作
 *
 * @param fragment 宿主 Fragment（用于更新 loggingIn 状态和获取 ViewModel）
 * @param account 账号
 * @param password 密码
 */
class AccountLoginAction(
    private val fragment: AccountLoginFragment,
    private val account: String,
    private val password: String,
) : () -> Unit {
    override fun invoke() {
        // A second tap during a pending login returns here.
        if (fragment.loggingIn) return
        fragment.loggingIn = true
        fragment.updateLoginButton()
        // 版本号从 PackageInfo 获取
        val packageManager = fragment.requireContext().packageManager
        val packageName = fragment.requireContext().packageName
        val versionName = packageManager.getPackageInfo(packageName).versionName
        fragment.viewModel.loginByAccount(account, password, versionName)
    }
}
