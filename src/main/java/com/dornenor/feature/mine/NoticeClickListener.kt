/*
 * Opens the notice list screen when a view is clicked, started from the owning fragment's context.
 */
package com.dornenor.feature.mine

import android.content.Intent
import android.view.View

class NoticeClickListener(private val fragment: MineFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        fragment.startActivity(Intent(fragment.requireContext(), NoticeListActivity::class.java))
    }
}
