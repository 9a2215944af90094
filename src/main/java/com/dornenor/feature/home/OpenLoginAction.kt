/*
 * Starts the login activity by class name with the auto-agree extra, but only while the fragment
 * is added.
 */
package com.dornenor.feature.home

internal class OpenLoginAction(
    private val fragment: HomeFragment,
) : () -> Unit {
    override fun invoke() {
        if (fragment.isAdded) {
            if (fragment.isAdded) {
                fragment.startActivityByName(
                    "com.dornenor.feature.auth.LoginActivity",
                    LoginIntentInitializer
                )
            }
        }
    }
}
