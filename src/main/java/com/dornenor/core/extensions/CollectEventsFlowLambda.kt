/*
 * Lets the event collectors take any flow by wrapping block in a FlowFunctionAdapter collector.
 */
package com.dornenor.core.extensions

import kotlinx.coroutines.flow.Flow

/**
 * 通过 [FlowFunctionAdapter] 收集事件 Flow。
 */
internal suspend fun Flow<*>.collectEventsFlowSuspend(block: suspend (Any?) -> Unit) {
    collect(FlowFunctionAdapter(block))
}
