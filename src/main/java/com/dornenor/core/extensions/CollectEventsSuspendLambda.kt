/*
 * Collection is cancelled when the owner drops below STARTED and begins afresh on the next start,
 * and the call returns only once the owner is destroyed.
 */
package com.dornenor.core.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

/**
 * 事件收集扩展：在生命周期处于 STARTED 时收集事件 Flow，并把每个值交给 [block]。
 */
suspend fun LifecycleOwner.collectEventsSuspend(
    flow: Flow<*>,
    block: suspend (Any?) -> Unit
) {
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        flow.collectEventsFlowSuspend(block)
    }
}
