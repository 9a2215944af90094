/*
 * Immutable value pairing an OcrRect with a Double h; equality compares both.
 */
package com.dornenor.feature.float_.translate

data class Item(val rect: OcrRect, val h: Double)
