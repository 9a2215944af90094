/*
 * When invoked, clears only the accelerating game id in the detail state.
 */
package com.dornenor.feature.speed

internal class ResetStateAction(private val model: GameDetailViewModel) : () -> Unit { override fun invoke() { model._state.value = model._state.value.copy(acceleratingGameId = null) } }
