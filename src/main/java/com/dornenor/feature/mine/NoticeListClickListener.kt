/*
 * Opens NoticeListActivity when the bound view is tapped, with no login check.
 */
package com.dornenor.feature.mine

import android.content.Intent
import android.view.View

class NoticeListClickListener(private val fragment: MineFragment) : (View) -> Unit {
    override fun invoke(it: View) {
        fragment.startActivity(Intent(fragment.requireContext(), NoticeListActivity::class.java))
    }
}
