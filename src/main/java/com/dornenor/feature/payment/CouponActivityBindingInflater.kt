/*
 * Function object that inflates ActivityCouponBinding from a LayoutInflater, for use wherever a
 * (LayoutInflater) -> ActivityCouponBinding factory is expected.
 */
package com.dornenor.feature.payment

import android.view.LayoutInflater
import com.dornenor.feature.payment.databinding.ActivityCouponBinding

internal object CouponActivityBindingInflater : (LayoutInflater) -> ActivityCouponBinding {
    override fun invoke(inflater: LayoutInflater): ActivityCouponBinding {
        return ActivityCouponBinding.inflate(inflater)
    }
}
