/*
 * Pairs a luma value with a color held as a DoubleArray; the data-class equality compares that
 * array by reference.
 */
package com.dornenor.feature.float_.translate

internal data class LumaSample(val luma: Double, val color: DoubleArray)
