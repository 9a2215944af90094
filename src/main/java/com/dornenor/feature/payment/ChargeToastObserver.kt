/*
 * Shows each incoming message as a short toast, and skips it when the fragment has no context.
 */
package com.dornenor.feature.payment

import android.widget.Toast

/**
 * 短提示观察者 —— 以 Toast 显示收到的提示消息。
 */
class ChargeToastObserver(private val fragment: ChargeFragment) {
    suspend operator fun invoke(message: String) {
        fragment.context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }
}
