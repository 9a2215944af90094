/*
 * A FlowCollector that hands each value to a suspending block, so the event collectors can collect
 * any flow with a plain function.
 */
package com.dornenor.core.extensions

import kotlinx.coroutines.flow.FlowCollector

internal class FlowFunctionAdapter(private val block: suspend (Any?) -> Unit) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) = block(value)
}
