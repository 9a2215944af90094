/*
 * When invoked, clears only the refreshing flag in the detail state.
 */
package com.dornenor.feature.speed

internal class ClearLoadingAction(private val model: GameDetailViewModel) : () -> Unit {
    override fun invoke() { model._state.value = model._state.value.copy(isRefreshing = false) }
}
