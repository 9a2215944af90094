/*
 * Click handler that finishes the activity hosting the given login fragment.
 */
package com.dornenor.feature.auth

import android.view.View

class FinishActivityAction(
    private val f: AccountLoginFragment
) : Function1<View, Unit> {
    override fun invoke(v: View) {
        this.f.requireActivity().finish()
    }
}
