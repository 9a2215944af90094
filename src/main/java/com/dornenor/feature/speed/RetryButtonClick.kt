/*
 * Retries by simulating a click on the detail screen's action button.
 */
package com.dornenor.feature.speed

class RetryButtonClick(
    private val activity: GameDetailActivity,
) : () -> Unit {
    override fun invoke() {
        activity.requireBinding().actionButton.performClick()
    }
}
