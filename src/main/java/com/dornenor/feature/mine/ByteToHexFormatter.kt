/*
 * Converts a number to a byte, masks it to 0–255, then formats it.
 */
package com.dornenor.feature.mine

internal object ByteToHexFormatter : (Number) -> String {
    override fun invoke(value: Number): String =
        "".format(value.toByte().toInt() and 0xff)
}
