/*
 * Collects a flow only while the owner is at least STARTED, stopping below that state and
 * restarting from scratch on each return.
 */
package com.dornenor.core.extensions

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal suspend fun LifecycleOwner.collectFlowContinuation(
    flow: Flow<Any?>,
    collector: suspend (Any?) -> Unit,
) {
    repeatOnLifecycle(Lifecycle.State.STARTED) {
        // collectLatest cancels an unfinished collector call when a newer value arrives.
        flow.collectLatest(collector)
    }
}
