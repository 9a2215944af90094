/*
 * An integer rectangle given by left, top, right and bottom edges, with clamped size, intersection
 * and bounding union.
 */
package com.dornenor.feature.float_.translate

import kotlin.math.max
import kotlin.math.min

internal data class OcrRect(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    /**
     * Clamped at 0, so an inverted rectangle such as left 10 and right 4 reports a width of 0, not
     * -6.
     */
    val width: Int get() = (right - left).coerceAtLeast(0)
    val height: Int get() = (bottom - top).coerceAtLeast(0)
    val isEmpty: Boolean get() = right <= left || bottom <= top

    fun intersect(other: OcrRect): OcrRect {
        val l = max(left, other.left); val t = max(top, other.top)
        val r = min(right, other.right); val b = min(bottom, other.bottom)
        // Touching or disjoint rectangles return EMPTY. For example, (0,0,10,10) with (10,0,20,10)
        // gives l=10 and r=10, so the result is EMPTY.
        return if (r > l && b > t) OcrRect(l, t, r, b) else EMPTY
    }

    /**
     * Empty inputs are not skipped, so a union with EMPTY stretches the result out to include the
     * origin.
     */
    fun union(other: OcrRect): OcrRect = OcrRect(
        min(left, other.left), min(top, other.top),
        max(right, other.right), max(bottom, other.bottom),
    )

    companion object { val EMPTY = OcrRect(0, 0, 0, 0) }
}
