/*
 * Ticks the fragment's agreement checkbox first, then runs the given onSuccess action.
 */
package com.dornenor.feature.auth

class PhoneLoginAgreeAction(
    private val fragment: PhoneLoginFragment,
    private val onSuccess: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        fragment.binding.checkBox.isChecked = true
        onSuccess.invoke()
    }
}
