/*
 * A predicate that is true only when the given context is itself an Activity.
 */
package com.dornenor.core.ui

import android.app.Activity
import android.content.Context

class ActivityContextCheck : (Context) -> Boolean {
    override fun invoke(context: Context): Boolean {
        return context is Activity
    }
}
