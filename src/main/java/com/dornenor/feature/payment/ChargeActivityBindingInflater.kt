/*
 * Function object that inflates ActivityChargeBinding from a LayoutInflater, for use wherever a
 * (LayoutInflater) -> ActivityChargeBinding factory is expected.
 */
package com.dornenor.feature.payment

import android.view.LayoutInflater
import com.dornenor.feature.payment.databinding.ActivityChargeBinding

internal object ChargeActivityBindingInflater : (LayoutInflater) -> ActivityChargeBinding {
    override fun invoke(inflater: LayoutInflater): ActivityChargeBinding {
        return ActivityChargeBinding.inflate(inflater)
    }
}
