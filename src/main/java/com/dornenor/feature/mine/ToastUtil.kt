/*
 * Short toasts for the Mine screens that show a message without holding a context
 * (EditNicknameActivity, ChangePhoneActivity): hands on to utilcode's ToastUtils, which uses the
 * application context.
 */
package com.dornenor.feature.mine

import com.blankj.utilcode.util.ToastUtils

object ToastUtil {
    fun show(message: String) {
        ToastUtils.showShort(message)
    }
}
