/*
 * Removes a lifecycle observer when its view leaves the window, so the observer lives only as long
 * as the view is attached.
 */
package com.dornenor.feature.speed

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver

internal class LifecycleDetachListener(
    private val lifecycle: Lifecycle,
    private val observer: LifecycleObserver
) : View.OnAttachStateChangeListener {

    override fun onViewAttachedToWindow(view: View) = Unit

    override fun onViewDetachedFromWindow(view: View) {
        // It unregisters itself first so the cleanup runs only once, and any error from removal is
        // swallowed.
        view.removeOnAttachStateChangeListener(this)
        runCatching { lifecycle.removeObserver(observer) }
    }
}
