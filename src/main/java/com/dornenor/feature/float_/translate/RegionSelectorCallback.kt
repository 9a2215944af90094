/*
 * Removes the selection overlay and always clears the owner's reference, even if removal throws,
 * then forwards only a non-null selected rectangle.
 */
package com.dornenor.feature.float_.translate

import android.graphics.Rect

internal class RegionSelectorCallback(private val owner: RegionSelector) : (Rect?) -> Unit {
    override fun invoke(rect: Rect?) {
        owner.selectionView?.runCatching { owner.windowManager.removeView(this) }
        owner.selectionView = null
        if (rect != null) owner.onRegionSelected.invoke(rect)
    }
}
