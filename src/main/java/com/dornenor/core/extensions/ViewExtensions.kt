/*
 * Ties UI work to Android lifecycles: two helpers collect a flow only while the owner is at least
 * STARTED, restarting collection on each return to STARTED, and one drops rapid repeat clicks on a
 * view.
 */
package com.dornenor.core.extensions

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Must be called while the fragment's view exists. collectLatest cancels an unfinished block when
 * a newer value arrives.
 */
fun <T> Fragment.collectFlow(flow: Flow<T>, block: suspend (T) -> Unit) {
    viewLifecycleOwner.lifecycleScope.launch {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            flow.collectLatest(block)
        }
    }
}

fun <T> LifecycleOwner.collectFlowOnOwner(flow: Flow<T>, block: suspend (T) -> Unit) {
    lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Unlike collectFlow, each value's block runs to completion before the next value is
            // taken.
            flow.collect {
                block(it)
            }
        }
    }
}

fun View.setThrottledClick(action: (View) -> Unit) {
    var lastClickTime = 0L
    val interval = 600L
    // Clicks arriving within the interval after the last accepted one are ignored
    setOnClickListener { view ->
        val now = System.currentTimeMillis()
        // The first click always passes because lastClickTime starts at 0. Clicks at 1000, 1400
        // and 1700 ms run, are skipped, then run (700 ≥ 600).
        if (now - lastClickTime >= interval) {
            lastClickTime = now
            action(view)
        }
    }
}
