/*
 * Shows a fixed coupon screen: it sets the title and notice text, hides couponCodeInput,
 * couponDesc, couponList and couponUseButton, and finishes when couponBack is clicked.
 */
package com.dornenor.feature.payment

import androidx.core.view.isVisible
import com.dornenor.core.base.BaseActivity
import com.dornenor.feature.payment.databinding.ActivityCouponBinding

class CouponActivity : BaseActivity<ActivityCouponBinding>(ActivityCouponBinding::inflate) {
    override fun initView() {
        binding.couponBack.setOnClickListener { finish() }
        binding.couponTitle.text = "优惠券"
        binding.couponNotice.text = "优惠券暂不可用于 App 下单，订单将按套餐价结算"
        binding.couponCodeInput.isVisible = false
        binding.couponDesc.isVisible = false
        binding.couponList.isVisible = false
        binding.couponUseButton.isVisible = false
    }
}
