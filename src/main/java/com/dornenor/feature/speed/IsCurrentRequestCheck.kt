/*
 * Returns true when the captured request id still equals the view model's current syncCounter
 * value.
 */
package com.dornenor.feature.speed

class IsCurrentRequestCheck(private val requestId: Long, private val viewModel: SpeedListViewModel) : () -> Boolean {
    override operator fun invoke(): Boolean = requestId == viewModel.syncCounter.get()
}
