/*
 * Routes a toggle click to onStop or onStart by the current resolveWantStop result, debouncing
 * only repeats of the same action. The last accepted time and action live in caller-supplied refs.
 */
package com.dornenor.core.extensions

import android.os.SystemClock
import android.util.Log
import android.view.View
import kotlin.jvm.internal.Ref

class WantStopClickListener(
    private val resolveWantStop: () -> Boolean,
    private val lastClickTime: Ref.LongRef,
    private val lastWantStop: Ref.ObjectRef<Boolean?>,
    private val debounceMs: Long,
    private val onStop: (View) -> Unit,
    private val onStart: (View) -> Unit
) : View.OnClickListener {

    companion object {
        private const val TAG = "DebouncedClick"
    }

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        val wantStop = resolveWantStop()
        val delta = now - lastClickTime.element
        if (lastWantStop.element == wantStop && delta < debounceMs) {
            // 同一动作在防抖间隔内重复触发时丢弃，并记日志。
            Log.w(TAG, "accelerate click swallowed wantStop=$wantStop deltaMs=$delta debounceMs=$debounceMs")
            return
        }
        // Accepted clicks record both the time and the action. A changed action skips the
        // interval, so with 500 ms a start at 0 and a stop at 200 both run.
        lastClickTime.element = now
        lastWantStop.element = wantStop
        if (wantStop) onStop(view) else onStart(view)
    }
}
