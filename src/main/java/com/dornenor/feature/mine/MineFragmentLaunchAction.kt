/*
 * Starts an activity with the intent built from the fragment's context, and does nothing once the
 * fragment is no longer added.
 */
package com.dornenor.feature.mine

class MineFragmentLaunchAction(private val fragment: MineFragment) : () -> Unit {
    override fun invoke() {
        if (!fragment.isAdded) return
        fragment.startActivity(com.blankj.utilcode.util.b.e(fragment.requireContext()))
    }
}
