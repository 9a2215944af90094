/*
 * The project's own order check under a library package name (the build left it here): the
 * charge screen goes on with a new order only when the order carries a way to pay it.
 */
package com.bytedance.mtesttools.b

import com.dornenor.domain.model.PaymentOrder

object c {
    /** Whether [order] has a pay link, WeChat pay data or an Alipay order string. */
    @JvmStatic
    fun y(order: PaymentOrder): Boolean =
        order.payUrl.isNotBlank() || order.wechatPayInfo != null || !order.aliPayInfo.isNullOrBlank()
}
