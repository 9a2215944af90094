/*
 * Fragment-side twin of collectEventsFlowSuspend, collecting with a FlowFunctionAdapter built
 * around block.
 */
package com.dornenor.core.extensions

import kotlinx.coroutines.flow.Flow

/**
 * 通过 [FlowFunctionAdapter] 收集 Fragment 的事件 Flow。
 */
internal suspend fun Flow<*>.collectEventsFragmentFlowSuspend(block: suspend (Any?) -> Unit) {
    collect(FlowFunctionAdapter(block))
}
