/*
 * A predicate that is true when the context itself implements LifecycleOwner, with no unwrapping.
 */
package com.dornenor.core.ui

import android.content.Context
import androidx.lifecycle.LifecycleOwner

class LifecycleOwnerCheck : (Context) -> Boolean {
    override fun invoke(context: Context): Boolean {
        return context is LifecycleOwner
    }
}
