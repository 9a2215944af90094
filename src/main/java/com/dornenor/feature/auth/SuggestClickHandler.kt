/*
 * The box is ticked before onChecked runs, so the action already sees the agreement as accepted; a
 * detached fragment or a null binding drops the call silently.
 */
package com.dornenor.feature.auth

/**
 * Ticks the agreement box and runs the given action while the fragment still has its view.
 */
internal class SuggestClickHandler(
    private val fragment: PhoneLoginFragment,
    private val onChecked: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (!fragment.isAdded) return

        fragment.binding?.let { b ->
            b.checkBox.isChecked = true
            onChecked()
        }
    }
}
