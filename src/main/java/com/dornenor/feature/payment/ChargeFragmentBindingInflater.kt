/*
 * Function object that passes the inflater, the optional container and the attach flag straight to
 * FragmentChargeBinding.inflate, matching a (LayoutInflater, ViewGroup?, Boolean) factory type.
 */
package com.dornenor.feature.payment

import android.view.LayoutInflater
import android.view.ViewGroup
import com.dornenor.feature.payment.databinding.FragmentChargeBinding

internal object ChargeFragmentBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentChargeBinding {
    override fun invoke(inflater: LayoutInflater, container: ViewGroup?, attachToParent: Boolean): FragmentChargeBinding {
        return FragmentChargeBinding.inflate(inflater, container, attachToParent)
    }
}
