/*
 * Dismisses the owning selector, then passes a non-null rectangle to its onRegionSelected
 * callback.
 */
package com.dornenor.feature.float_.translate

import android.graphics.Rect

internal class RectCallbackAdapter(private val owner: RegionSelector) : (Rect?) -> Unit {
    override fun invoke(it: Rect?) {
        owner.dismiss()
        it?.let(owner.onRegionSelected)
    }
}
