/*
 * OcrItem records an OcrRect with its index, the value h and the wide flag.
 */
package com.dornenor.feature.float_.translate

internal data class OcrItem(val index: Int, val rect: OcrRect, val h: Double, val wide: Boolean)
