/*
 * When invoked, sets both the loading and refreshing flags to true in the detail state.
 */
package com.dornenor.feature.speed

internal class MarkReadyAction(private val model: GameDetailViewModel) : () -> Unit {
    override fun invoke() { model._state.value = model._state.value.copy(isLoading = true, isRefreshing = true) }
}
