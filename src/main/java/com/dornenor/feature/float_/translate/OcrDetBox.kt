/*
 * Holds one detected text box as exactly four points plus a score, and throws at construction for
 * any other point count.
 */
package com.dornenor.feature.float_.translate

internal data class OcrDetBox(val points: List<OcrPoint>, val score: Double) {
    init { require(points.size == 4) { "OcrDetBox requires 4 points" } }
}
