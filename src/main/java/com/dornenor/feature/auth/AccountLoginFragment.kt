/*
 * Handles account-and-password sign-in. Clicks on binding views close the activity, open
 * ForgetPasswordActivity, switch LoginActivity to phone mode, or start a password login through
 * the activity-scoped AuthViewModel. The loginState flow sets loggingIn, and updateLoginButton
 * re-renders the login button from that flag, so it is disabled and shows a busy label while a request
 * runs.
 */
package com.dornenor.feature.auth

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.blankj.utilcode.util.ToastUtils
import com.dornenor.core.base.BaseFragment
import com.dornenor.core.result.CallResult
import com.dornenor.core.extensions.collectFragmentStateFlow
import com.dornenor.core.extensions.setOnThrottledClickListener
import com.dornenor.feature.auth.databinding.FragmentAccountLoginBinding

class AccountLoginFragment : BaseFragment<FragmentAccountLoginBinding>(FragmentAccountLoginBinding::inflate) {
    companion object { const val DEFAULT_MODE = 0 }

    private val viewModel: AuthViewModel by activityViewModels()
    /**
     * Only loginState sets this flag, and updateLoginButton reads it.
     */
    var loggingIn = false

    fun updateLoginButton() {
        // Called from the view-lifecycle collectors, so the view exists whenever this runs.
        binding.tvLogin.apply {
            isEnabled = !loggingIn
            text = if (loggingIn) "登录中..." else "登录"
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rlClose.setOnThrottledClickListener { activity?.finish() }
        val loginActivity = activity as? LoginActivity

        // 默认未勾选协议
        binding.cbAgreements.isChecked = false
        // Toggling the box only re-renders the login button, because its enabled state comes from loggingIn.
        binding.cbAgreements.setOnCheckedChangeListener { _, isChecked -> updateLoginButton() }

        AgreementTextHelper.setAgreementText(this, binding.tvAgreement)

        binding.tvForgetPassword.setOnThrottledClickListener {
            startActivity(Intent(requireContext(), ForgetPasswordActivity::class.java))
        }

        binding.tvPhoneLogin.setOnThrottledClickListener {
            (activity as? LoginActivity)?.openPhoneLoginFragment()
        }

        binding.tvLogin.setOnThrottledClickListener {
            // Checks run in order: agreement first, then a non-empty trimmed account and password.
            // Either failure shows a toast and sends no request.
            if (!binding.cbAgreements.isChecked) {
                ToastUtils.showShort("请先同意会员服务协议和隐私保护政策")
                return@setOnThrottledClickListener
            }
            val account = binding.etUsername.text.toString().trim()
            val password = binding.etPassword.text.toString().trim()
            if (account.isEmpty() || password.isEmpty()) {
                ToastUtils.showShort("请输入账号和密码")
                return@setOnThrottledClickListener
            }
            // Success is handled by the loginState collector below.
            viewModel.loginByAccount(account, password, requireContext().packageManager.getPackageInfo(requireContext().packageName, 0).versionName ?: "")
        }

        // Loading disables the button, and Success and Error re-enable it. Success also shows a
        // toast and finishes the activity. Other states change nothing.
        collectFragmentStateFlow(viewModel.loginState) { state ->
            when (state) {
                is CallResult.Empty -> {
                    loggingIn = true
                    updateLoginButton()
                }
                is CallResult.Success<*> -> {
                    loggingIn = false
                    updateLoginButton()
                    ToastUtils.showShort("登录成功")
                    activity?.finish()
                }
                is CallResult.Failure -> {
                    loggingIn = false
                    updateLoginButton()
                }
                else -> null
            }
        }
    }
}
