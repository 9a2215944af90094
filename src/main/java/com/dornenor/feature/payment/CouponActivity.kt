/*
 * Shows a fixed coupon screen: it sets the title and notice text, hides c, g, d and e, and
 * finishes when b is clicked.
 */
package com.dornenor.feature.payment

import androidx.core.view.isVisible
import com.dornenor.core.base.BaseActivity
import com.dornenor.feature.payment.databinding.ActivityCouponBinding

class CouponActivity : BaseActivity<ActivityCouponBinding>(ActivityCouponBinding::inflate) {
    override fun initView() {
        binding.b.setOnClickListener { finish() }
        binding.h.text = "优惠券"
        binding.f.text = "优惠券暂不可用于 App 下单，订单将按套餐价结算"
        binding.c.isVisible = false
        binding.g.isVisible = false
        binding.d.isVisible = false
        binding.e.isVisible = false
    }
}
