/*
 * Uses viewLifecycleOwner, so it may be called only while the Fragment has a view; collection
 * stops with the view and restarts on the next start.
 */
package com.dornenor.core.extensions

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

/**
 * 在 Fragment 视图生命周期处于 STARTED 时收集事件 Flow。
 */
internal suspend fun Fragment.collectEventsSuspend(flow: Flow<*>, block: suspend (Any?) -> Unit) {
    viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        flow.collectEventsFragmentFlowSuspend(block)
    }
}
