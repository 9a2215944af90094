/*
 * Click listener that picks stop or start at click time and swallows a repeat click toward the
 * same target within debounceMs. The last accepted time and target live in shared Ref holders, so
 * they persist across clicks.
 */
package com.dornenor.core.extensions

import android.os.SystemClock
import android.util.Log
import android.view.View
import com.dornenor.feature.speed.AccelerationStateCheck
import com.dornenor.feature.speed.StartClickListener
import com.dornenor.feature.speed.StopClickListener
import kotlin.jvm.internal.Ref

internal class ToggleClickListener(
    private val resolveWantStop: AccelerationStateCheck,
    private val lastClickTime: Ref.LongRef,
    private val lastWantStop: Ref.ObjectRef<Boolean?>,
    private val debounceMs: Long,
    private val onStop: StopClickListener,
    private val onStart: StartClickListener,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        val wantStop = resolveWantStop()
        // With debounceMs 500, a same-target click at 1200 after one accepted at 1000 gives
        // deltaMs 200 and is swallowed. While lastWantStop is null, no click matches, so it
        // passes.
        val deltaMs = now - lastClickTime.element
        // Only repeated clicks toward the same state are debounced
        val sameState = lastWantStop.element == wantStop
        if (sameState && deltaMs < debounceMs) {
            Log.w(
                "DebouncedClick",
                "accelerate click swallowed wantStop=$wantStop deltaMs=$deltaMs debounceMs=$debounceMs",
            )
            return
        }
        // Only accepted clicks update the refs, so swallowed clicks don't extend the window.
        lastClickTime.element = now
        lastWantStop.element = wantStop
        if (wantStop) onStop(v) else onStart(v)
    }
}
