/*
 * Launches FeedbackActivity through the fragment's feedbackLauncher, so the result comes back to
 * that launcher's callback.
 */
package com.dornenor.feature.mine

import android.content.Intent
import android.view.View

class FeedbackClickListener(private val fragment: MineFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        fragment.feedbackLauncher.launch(Intent(fragment.requireContext(), FeedbackActivity::class.java))
    }
}
