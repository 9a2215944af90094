/*
 * Intent setup that sets extra_login_auto_agree to true on the intent it receives.
 */
package com.dornenor.feature.home

import android.content.Intent

internal object LoginAutoAgreeExtra : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("extra_login_auto_agree", true)
    }
}
