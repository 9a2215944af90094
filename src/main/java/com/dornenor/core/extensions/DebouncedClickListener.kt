/*
 * Wraps a click action so it runs only once debounceMs have passed since the last accepted click.
 * The timestamp lives in a caller-supplied LongRef, so listeners sharing one ref debounce
 * together.
 */
package com.dornenor.core.extensions

import android.os.SystemClock
import android.util.Log
import android.view.View
import kotlin.jvm.internal.Ref

class DebouncedClickListener(
    private val lastClickTime: Ref.LongRef,
    private val debounceMs: Long,
    private val action: (View) -> Unit
) : View.OnClickListener {

    companion object {
        private const val TAG = "DebouncedClick"
    }

    override fun onClick(view: View) {
        val now = SystemClock.elapsedRealtime()
        val delta = now - lastClickTime.element
        // Swallowed clicks leave the timestamp untouched. For example, with 500 ms, clicks at 0,
        // 300 and 600 run the first and third, because 600 - 0 >= 500.
        if (delta >= debounceMs) {
            lastClickTime.element = now
            action(view)
        } else {
            val viewName = runCatching {
                if (view.id == View.NO_ID) view.javaClass.simpleName
                else view.resources.getResourceEntryName(view.id)
            }.getOrDefault(view.javaClass.simpleName)
            Log.w(TAG, "click swallowed view=$viewName deltaMs=$delta debounceMs=$debounceMs")
        }
    }
}
