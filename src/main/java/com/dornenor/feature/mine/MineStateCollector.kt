/*
 * Passes each emitted UI state straight to the fragment's render method.
 */
package com.dornenor.feature.mine

import kotlinx.coroutines.flow.FlowCollector

private class MineStateCollector(private val fragment: MineFragment) : FlowCollector<MineUiState> {
    override suspend fun emit(state: MineUiState) {
        fragment.render(state)
    }
}
