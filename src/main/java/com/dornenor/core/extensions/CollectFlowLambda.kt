/*
 * Restarts collection of flow on every start of the owner, handing values to block through
 * collectFlowInnerLambda; stopping cancels the current pass.
 */
package com.dornenor.core.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

/**
 * 在生命周期处于 STARTED 时收集 Flow。
 */
suspend fun LifecycleOwner.collectSuspend(flow: Flow<*>, block: suspend (Any?) -> Unit) {
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        flow.collectFlowInnerLambda(block)
    }
}
