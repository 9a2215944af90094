/*
 * Unregisters the stored activity callbacks. The shared reference is cleared before unregistering,
 * so repeat calls find null and return early.
 */
package com.dornenor.core.ui

import android.app.Application
import kotlin.jvm.internal.Ref

class UnregisterActivityCallbacks(
    private val observerRef: Ref.ObjectRef<Application.ActivityLifecycleCallbacks?>,
    private val application: Application
) : () -> Unit {
    override fun invoke() {
        val cb = observerRef.element ?: return
        observerRef.element = null
        runCatching { application.unregisterActivityLifecycleCallbacks(cb) }
    }
}
