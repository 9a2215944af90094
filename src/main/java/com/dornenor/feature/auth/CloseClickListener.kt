/*
 * Finishes the host activity on any click. The clicked view is ignored.
 */
package com.dornenor.feature.auth

import android.view.View

internal class CloseClickListener(private val fragment: PhoneLoginFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.requireActivity().finish()
    }
}
