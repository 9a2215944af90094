/*
 * Sets the auto-agree boolean extra on the intent before the login activity starts.
 */
package com.dornenor.feature.home

import android.content.Intent

internal object LoginIntentInitializer : (Intent) -> Unit {
    override fun invoke(intent: Intent) {
        intent.putExtra("extra_login_auto_agree", true)
    }
}
