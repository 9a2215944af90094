/*
 * Simulates a tap on the given activity's action button when invoked.
 */
package com.dornenor.feature.speed

class DetailButtonClick(private val activity: GameDetailActivity) : () -> Unit {
    override fun invoke() {
        GameDetailActivity.requireBinding(activity).actionButton.performClick()
    }
}
