/*
 * Ticks the account login fragment's agreement checkbox, then runs the given success callback.
 */
package com.dornenor.feature.auth

private class AccountLoginChecked(
    private val fragment: AccountLoginFragment,
    private val onSuccess: () -> Unit
) : () -> Unit {

    override fun invoke() {
        fragment.binding.checkBox.isChecked = true
        onSuccess()
    }
}
