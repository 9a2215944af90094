/*
 * Matches a weak activity reference that points at the given activity or has already been cleared;
 * a non-WeakReference argument throws ClassCastException.
 */
package com.dornenor.core.util

import android.app.Activity
import java.lang.ref.WeakReference

internal class SameActivityFilter(private val activity: Activity) : (Any) -> Boolean {
    override fun invoke(it: Any): Boolean {
        return it.let {
            @Suppress("UNCHECKED_CAST")
            val ref = it as WeakReference<Activity>
            ref.get() == activity || ref.get() == null
        }
    }
}
