/*
 * Removes the stored observer from the lifecycle, clearing the reference first so any later call
 * finds null and returns early.
 */
package com.dornenor.core.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import kotlin.jvm.internal.Ref

class RemoveLifecycleObserver(
    private val observerRef: Ref.ObjectRef<LifecycleEventObserver?>,
    private val lifecycle: Lifecycle
) : () -> Unit {
    override fun invoke() {
        val obs = observerRef.element ?: return
        observerRef.element = null
        runCatching { lifecycle.removeObserver(obs) }
    }
}
