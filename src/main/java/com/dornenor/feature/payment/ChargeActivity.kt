/*
 * Hosts one ChargeFragment in the cl container and finishes the activity when chargeBack is clicked.
 */
package com.dornenor.feature.payment

import com.dornenor.core.base.BaseActivity
import com.dornenor.feature.payment.databinding.ActivityChargeBinding

class ChargeActivity : BaseActivity<ActivityChargeBinding>(ActivityChargeBinding::inflate) {
    override fun initView() {
        binding.chargeBack.setOnClickListener { finish() }
        // After recreation the fragment manager restores the existing fragment, so a new one is
        // added only when the container is empty; otherwise the restored fragment would be
        // replaced by a fresh one.
        if (supportFragmentManager.findFragmentById(R.id.cl) == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.cl, ChargeFragment())
                .commit()
        }
    }
}
