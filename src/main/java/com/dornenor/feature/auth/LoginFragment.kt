/*
 * Shows the login method chooser. Close finishes LoginActivity, and the one-key, phone and account
 * entries call into LoginActivity to start one-key login or open the phone or account fragment.
 * The one-key entry is visible only while the activity reports it ready.
 */
package com.dornenor.feature.auth

import android.os.Bundle
import android.view.View
import com.dornenor.core.base.BaseFragment
import com.dornenor.core.extensions.setThrottledClick
import com.dornenor.feature.auth.databinding.FragmentLoginBinding

class LoginFragment : BaseFragment<FragmentLoginBinding>(FragmentLoginBinding::inflate) {
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // 关闭按钮 - 关闭 Activity
        binding.rlClose.setThrottledClick {
            (activity as? LoginActivity)?.let { it.finish() }
        }
        
        // This cast is taken once when the view is created and used by the one-key click; the
        // other clicks cast again at click time.
        val activity = activity as? LoginActivity
        
        // 更新可见性
        updateVisibility()
        
        // 隐藏第四个按钮
        binding.fourthTextView.visibility = View.GONE
        
        // 一键登录按钮点击事件
        binding.tvLocal.setThrottledClick { activity?.onOneKeyLoginClick() }
        
        // 手机号登录按钮点击事件
        binding.tvOther.setThrottledClick {
            (this@LoginFragment.activity as? LoginActivity)?.openPhoneLoginFragment()
        }
        
        // 账号密码登录按钮点击事件
        binding.tvAccount.setThrottledClick {
            (this@LoginFragment.activity as? LoginActivity)?.openAccountLoginFragment()
        }
    }
    
    /**
     * 根据一键登录是否就绪更新其入口的可见性。
     */
    fun updateVisibility() {
        // The early return lets this run at any point in the lifecycle without touching a view
        // that isn't there.
        if (!isAdded || view == null) return
        val activity = activity as? LoginActivity
        // A missing or non-LoginActivity host counts as not ready, so the entry stays hidden.
        val oneKeyReady = activity?.isOneKeyLoginReady() == true
        // 一键登录：只有在就绪时才显示
        binding.firstLinearLayout.visibility = if (oneKeyReady) View.VISIBLE else View.GONE
    }
}
