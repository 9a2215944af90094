/*
 * Handles account-and-password sign-in. Clicks on binding views close the activity, open
 * ForgetPasswordActivity, switch LoginActivity to phone mode, or start a password login through
 * the activity-scoped AuthViewModel. The loginState flow sets loggingIn, and updateLoginButton
 * re-renders binding.g from that flag, so g is disabled and shows a busy label while a request
 * runs.
 */
package com.dornenor.feature.auth

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.dornenor.core.base.BaseFragment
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
        // The safe call on binding means nothing happens when there is no view.
        binding?.g?.apply {
            isEnabled = !loggingIn
            text = if (loggingIn) "登录中..." else "登录"
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.e.setOnThrottledClickListener { activity?.finish() }
        val loginActivity = activity as? LoginActivity

        // 默认未勾选协议
        binding!!.b.isChecked = false
        // Toggling b only re-renders g, because g's enabled state comes from loggingIn.
        binding!!.b.setOnCheckedChangeListener { _, isChecked -> updateLoginButton() }

        AgreementTextHelper.setAgreementText(this, binding!!.i)

        binding!!.f.setOnThrottledClickListener {
            startActivity(Intent(requireContext(), ForgetPasswordActivity::class.java))
        }

        binding!!.h.setOnThrottledClickListener {
            (activity as? LoginActivity)?.switchMode(PhoneLoginFragment.DEFAULT_MODE)
        }

        binding!!.g.setOnThrottledClickListener {
            // Checks run in order: agreement first, then a non-empty trimmed account and password.
            // Either failure shows a toast and sends no request.
            if (!binding!!.b.isChecked) {
                ToastUtil.show("请先同意会员服务协议和隐私保护政策")
                return@setOnThrottledClickListener
            }
            val account = binding!!.c.text.toString().trim()
            val password = binding!!.d.text.toString().trim()
            if (account.isEmpty() || password.isEmpty()) {
                ToastUtil.show("请输入账号和密码")
                return@setOnThrottledClickListener
            }
            // The completion callback fetches sell info and closes the activity.
            viewModel.loginWithPassword(
                account = account,
                password = password,
                agreementChecked = binding!!.b.isChecked
            ) {
                viewModel.fetchSellInfo()
                activity?.finish()
            }
        }

        // Loading disables g, and Success and Error re-enable it. Success also shows a toast,
        // fetches sell info and finishes the activity. Other states change nothing.
        collectFragmentStateFlow(viewModel.loginState) { state ->
            when (state) {
                is LoginState.Loading -> {
                    loggingIn = true
                    updateLoginButton()
                }
                is LoginState.Success -> {
                    loggingIn = false
                    updateLoginButton()
                    ToastUtil.show("登录成功")
                    viewModel.fetchSellInfo()
                    activity?.finish()
                }
                is LoginState.Error -> {
                    loggingIn = false
                    updateLoginButton()
                }
                else -> null
            }
        }
    }
}
