/*
 * Returns true for a weak activity reference whose activity is already collected or finishing;
 * other argument types throw ClassCastException.
 */
package com.dornenor.core.util

import android.app.Activity
import java.lang.ref.WeakReference

internal val FinishedActivityFilter: (Any) -> Boolean = {
    @Suppress("UNCHECKED_CAST")
    val ref = it as WeakReference<Activity>
    val activity = ref.get()
    !(activity != null && !activity.isFinishing)
}
