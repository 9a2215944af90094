/*
 * Closed set of tool-list states; only Items carries data, and the other cases are singletons that
 * can be compared by identity.
 */
package com.dornenor.feature.speed

sealed class ToolsState {
    object IdleState : ToolsState()
    object LoadingState : ToolsState()
    object FailedState : ToolsState()
    data class Items(val items: List<ToolItem>) : ToolsState()
    object EmptyState : ToolsState()
}
